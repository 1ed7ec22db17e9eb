/*
 * Presenter for the profile screen. Each request first shows the view's progress and then calls
 * the repository with a callback. On success or failure the callback hands the result or the error
 * message to the view, and only then hides the progress. The text-only and photo update overloads
 * share one callback object, so both end the same way. clearDisposable passes through to the
 * repository so the view can drop pending work.
 */
package com.obbeno.bundatexttalk.mvp.profile

import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import com.obbeno.bundatexttalk.data.source.jobs.profile.ProfileDataSource
import com.obbeno.bundatexttalk.data.source.jobs.profile.ProfileRepository
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfilePresenter(
    private val profileRepository: ProfileRepository,
    private val profileView: ProfileContract.View
) : ProfileContract.Presenter {

    /**
     * Registers itself on the view during construction, so the view has its presenter as soon as
     * this object exists.
     */
    init {
        profileView.presenter = this
    }

    override fun postProfile(phone: String, key: String) {
        profileView.showProgress()
        profileRepository.getProfile(phone, key, object : ProfileDataSource.ProfileCallback {
            override fun onSuccessProfile(data: Profile) {
                profileView.onProfileSuccess(data)
                profileView.hideProgress()
            }

            override fun onFailed(errorMessage: String) {
                profileView.onFailed(errorMessage)
                profileView.hideProgress()
            }
        })
    }

    /**
     * Plain-string variant with no photo; the overload below sends multipart parts that include
     * the photo.
     */
    override fun sendUpdateProfile(phone: String, key: String, type: String, client_name: String, client_phone: String) {
        profileView.showProgress()
        profileRepository.sendUpdateProfile(phone, key, type, client_name, client_phone, updateProfileCallback)
    }

    override fun sendUpdateProfile(phone: RequestBody, key: RequestBody, type: RequestBody, client_name: RequestBody,
                                   client_phone: RequestBody, client_photo: MultipartBody.Part) {
        profileView.showProgress()
        profileRepository.sendUpdateProfile(phone, key, type, client_name, client_phone, client_photo, updateProfileCallback)
    }

    /**
     * Initialised during construction, after the init block, so it is in place before any caller
     * can reach the update methods.
     */
    private val updateProfileCallback = object : ProfileDataSource.UpdateProfileCallback {
        override fun onSuccessUpdateProfile(data: UpdateProfile) {
            profileView.onUpdateProfileSuccess(data)
            profileView.hideProgress()
        }

        override fun onFailed(errorMessage: String) {
            profileView.onFailed(errorMessage)
            profileView.hideProgress()
        }
    }

    override fun clearDisposable() {
        profileRepository.clearDisposable()
    }
}
