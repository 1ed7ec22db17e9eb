/*
 * Declares a text-only profile update for a member, sent with phone and key. Its outcome arrives
 * through UpdateProfileCallback's success or failure method rather than as a return value.
 */
package com.obbeno.bundatexttalk.data.source.jobs.updateprofile

import com.obbeno.bundatexttalk.data.model.UpdateProfile

interface UpdateProfileDataSource {
    interface UpdateProfileCallback {
        fun onSuccessUpdateProfile(data : UpdateProfile)
        fun onFailed(errorMessage : String)
    }

    fun sendUpdateProfile(phone : String, key : String,
        type : String,
        memberName : String,
        memberPhone : String,
        callback: UpdateProfileCallback)

    fun clearDisposable()
}
