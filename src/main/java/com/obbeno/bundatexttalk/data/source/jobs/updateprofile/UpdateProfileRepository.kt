/*
 * Implements UpdateProfileDataSource by passing each update and cleanup call to the remote source.
 * The remote source's success data or error message is relayed unchanged to the caller's callback.
 */
package com.obbeno.bundatexttalk.data.source.jobs.updateprofile

import com.obbeno.bundatexttalk.data.model.UpdateProfile

class UpdateProfileRepository(val remoteDataSource: UpdateProfileDataSource,
                              val localDataSource: UpdateProfileDataSource) : UpdateProfileDataSource {
    /**
     * memberName and memberPhone follow type in the same positions the remote method expects.
     * Swapping them would still compile, because all five are strings.
     */
    override fun sendUpdateProfile(phone: String, key: String, type: String, memberName: String, memberPhone: String, callback: UpdateProfileDataSource.UpdateProfileCallback) {
        remoteDataSource.sendUpdateProfile(phone, key, type, memberName, memberPhone, object : UpdateProfileDataSource.UpdateProfileCallback{
            override fun onSuccessUpdateProfile(data: UpdateProfile) {callback.onSuccessUpdateProfile(data)}
            override fun onFailed(errorMessage: String) {callback.onFailed(errorMessage)}
        })
    }

    /**
     * Cleanup reaches only the remote source, which handles all requests.
     */
    override fun clearDisposable() {
        return remoteDataSource.clearDisposable()
    }
}
