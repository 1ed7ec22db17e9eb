/*
 * Declares the contract between a profile screen and its presenter: the presenter accepts a phone
 * and key to fetch or update a profile, and the view exposes progress, failure and success
 * callbacks for reporting each outcome.
 */
package com.obbeno.bundatexttalk.mvp.profile

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ProfileContract{
    interface View: BaseView<Presenter> {
        fun showProgress()
        fun hideProgress()
        fun onFailed(errorMessage: String)
        fun onProfileSuccess(data: Profile)
        fun onUpdateProfileSuccess(data: UpdateProfile)
    }

    interface Presenter: BasePresenter{
        fun postProfile(phone: String, key: String)
        fun clearDisposable()
        fun sendUpdateProfile(phone: String, key: String, type: String, client_name: String, client_phone: String)
        /**
         * Multipart overload of the update, taking every text field as a RequestBody plus a
         * separate photo part.
         */
        fun sendUpdateProfile(phone: RequestBody,
                              key: RequestBody,
                              type: RequestBody,
                              client_name: RequestBody,
                              client_phone: RequestBody,
                              client_photo: MultipartBody.Part
        )
    }}
