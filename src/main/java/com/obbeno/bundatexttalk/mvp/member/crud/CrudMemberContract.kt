/*
 * Defines the two sides of the member create/edit screen. The View receives progress, success and
 * error calls, and the Presenter exposes add, update with a photo, update without a photo, and
 * clearing of pending work. The photo variants take each text field as an OkHttp RequestBody plus
 * a MultipartBody.Part, so they can be sent as one multipart upload. The photo-less update takes
 * plain strings instead.
 */
package com.obbeno.bundatexttalk.mvp.member.crud

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.AddMember

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface CrudMemberContract {
    interface View : BaseView<Presenter> {

        fun showProgress(message: String)

        fun hideProgress()

        /**
         * The presenter calls this after a successful add and after either kind of update, always
         * with the returned AddMember.
         */
        fun successAddMembers(data: AddMember)

        fun failedMessage(errorMessage: String)
    }

    interface Presenter : BasePresenter {

        /**
         * Has no photo part, so the current photo can be left unchanged.
         */
        fun updateMemberWithoutPhoto(
            key: String, phone: String,
            member_id: String, member_name: String, member_phone: String, history: String,
            member_pregnancy_week: String, member_partner_name: String, member_partner_phone: String,
            birth_date: String, pregnancies: String, pregnancy_week_register: String
        )

        /**
         * Takes no member_id, unlike both update methods, because the member does not exist yet.
         */
        fun addMember(
            key: RequestBody, phone: RequestBody,
            member_name: RequestBody, member_phone: RequestBody, history: RequestBody,
            member_pregnancy_week: RequestBody, member_partner_name: RequestBody,
            member_partner_phone: RequestBody, birth_date: RequestBody,
            pregnancies: RequestBody, pregnancy_week_register: RequestBody, member_photo: MultipartBody.Part
        )

        fun updateMember(
            key: RequestBody, phone: RequestBody, member_id: RequestBody,
            member_name: RequestBody, member_phone: RequestBody, history: RequestBody,
            member_pregnancy_week: RequestBody, member_partner_name: RequestBody,
            member_partner_phone: RequestBody, birth_date: RequestBody,
            pregnancies: RequestBody, pregnancy_week_register: RequestBody, member_photo: MultipartBody.Part
        )

        /**
         * Lets the view drop pending repository work when it no longer needs the results.
         */
        fun clearDisposable()
    }

}
