/*
 * Implements ProfileDataSource by sending every call to the remote source and passing its outcome
 * back. Each method wraps the caller's callback in a new one that forwards the success data or
 * error message unchanged, so callers see exactly what the remote source reports. The companion
 * object hands out one shared repository.
 */
package com.obbeno.bundatexttalk.data.source.jobs.profile

import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileRepository(val profileRemoteDataSource: ProfileDataSource,
                        val profileLocalDataSource: ProfileDataSource) : ProfileDataSource {
    override fun sendUpdateProfile(phone: String, key: String, type: String, client_name: String, client_phone: String, callback: ProfileDataSource.UpdateProfileCallback) {
        // All five fields are plain strings, so the argument order must match the remote signature
        // exactly or values silently land in the wrong fields.
        profileRemoteDataSource.sendUpdateProfile(phone, key, type, client_name, client_phone, object : ProfileDataSource.UpdateProfileCallback{
            override fun onSuccessUpdateProfile(data: UpdateProfile) {callback.onSuccessUpdateProfile(data)}
            override fun onFailed(errorMessage: String) {callback.onFailed(errorMessage)}
        })
    }

    override fun sendUpdateProfile(phone: RequestBody, key: RequestBody, type: RequestBody, client_name: RequestBody, client_phone: RequestBody, client_photo: MultipartBody.Part, callback: ProfileDataSource.UpdateProfileCallback) {
        profileRemoteDataSource.sendUpdateProfile(phone, key, type, client_name, client_phone, client_photo, object : ProfileDataSource.UpdateProfileCallback{
            override fun onSuccessUpdateProfile(data: UpdateProfile) {callback.onSuccessUpdateProfile(data)}
            override fun onFailed(errorMessage: String) {callback.onFailed(errorMessage)}
        })
    }

    /**
     * The fetch goes straight to the remote source. The local source is neither read nor written
     * here.
     */
    override fun getProfile(phone: String, key: String, callback: ProfileDataSource.ProfileCallback) {
        profileRemoteDataSource.getProfile(phone, key, object : ProfileDataSource.ProfileCallback{
            override fun onSuccessProfile(data: Profile) {callback.onSuccessProfile(data)}
            override fun onFailed(errorMessage: String) {callback.onFailed(errorMessage)}
        })
    }

    /**
     * Cleanup is delegated to the remote source, the same one that receives every request.
     */
    override fun clearDisposable() {
        return profileRemoteDataSource.clearDisposable()
    }

    companion object {

        /**
         * Shared repository held by the companion, null until getInstance first runs.
         */
        private var instance: ProfileRepository? = null

        @JvmStatic
        fun getInstance(profileRemoteDataSource: ProfileDataSource,
                        profileLocalDataSource: ProfileDataSource): ProfileRepository {
            // Only the first call builds the repository. A later call with a different pair of
            // sources still gets the repository built from the first pair.
            if (instance == null) {
                instance = ProfileRepository(profileRemoteDataSource, profileLocalDataSource)
            }
            return instance!!
        }
    }
}
