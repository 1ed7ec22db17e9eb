/*
 * Declares the profile operations a data source offers: fetching a profile and sending a profile
 * update, as plain strings or as multipart bodies with a photo. No operation returns its result.
 * Each one reports back through a callback's success method or onFailed, so callers must handle
 * the outcome there.
 */
package com.obbeno.bundatexttalk.data.source.jobs.profile

import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ProfileDataSource {

    interface UpdateProfileCallback {
        fun onSuccessUpdateProfile(data : UpdateProfile)
        fun onFailed(errorMessage : String)
    }

    /**
     * Multipart update: each text field comes already wrapped as a RequestBody, and client_photo
     * carries the image as a MultipartBody.Part.
     */
    fun sendUpdateProfile(phone : RequestBody, key : RequestBody, type : RequestBody,
        client_name : RequestBody,
        client_phone : RequestBody,
        client_photo : MultipartBody.Part,
        callback: UpdateProfileCallback)

    /**
     * Text-only update with no photo part.
     */
    fun sendUpdateProfile(phone : String, key : String,
        type : String,
        client_name : String,
        client_phone : String,
        callback: UpdateProfileCallback)

    interface ProfileCallback {
        fun onSuccessProfile(data : Profile)
        fun onFailed(errorMessage : String)
    }

    fun getProfile(phone : String, key : String,
        callback: ProfileCallback)

    fun clearDisposable()
}
