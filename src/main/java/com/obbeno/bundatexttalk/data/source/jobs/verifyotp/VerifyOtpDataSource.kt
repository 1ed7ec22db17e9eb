/*
 * Declares the two-step phone login contract: submit a phone number, then verify the OTP code sent
 * for it. Results arrive through callbacks, each with its own success method and a shared
 * onFailed.
 */
package com.obbeno.bundatexttalk.data.source.jobs.verifyotp

import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp

interface VerifyOtpDataSource {
    fun sendPhoneNumber(phoneNumber: String, callback: PostPhoneNumberCallback)
    fun sendVerifyOtp(phoneNumber: String, otpCode: String, callback: VerifyOtpCallback)
    /**
     * Lets callers drop pending requests so their callbacks no longer fire.
     */
    fun clearDisposable()
    interface VerifyOtpCallback {
        fun onSuccessVerify(data: VerifyOtp.Companion.Data)
        fun onFailed(errorMessage: String)
    }
    interface PostPhoneNumberCallback {
        fun onSuccessLogin(data: Login)
        fun onFailed(errorMessage: String)
    }
}
