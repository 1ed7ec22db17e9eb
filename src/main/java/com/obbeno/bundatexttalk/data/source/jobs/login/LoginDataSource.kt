/*
 * Declares the login contract: a phone number is submitted and the result arrives later through a
 * success-or-failure callback.
 */
package com.obbeno.bundatexttalk.data.source.jobs.login

import com.obbeno.bundatexttalk.data.model.Login

interface LoginDataSource {

    fun sendPhoneNumber(phoneNumber:String,
                        callback: PostPhoneNumberCallback)
    fun clearDisposable()

    // all subscriber
    interface PostPhoneNumberCallback{
        fun onSuccessLogin(data:Login)
        fun onFailed(errorMessage:String)
    }
}
