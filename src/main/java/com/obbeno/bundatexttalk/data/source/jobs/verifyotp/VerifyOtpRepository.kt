/*
 * Repository that fronts the OTP flow by delegating each request to the remote data source. It
 * wraps the caller's callback in an anonymous callback that forwards success and failure
 * unchanged. Lifecycle cleanup is forwarded the same way. A companion object keeps one shared
 * instance.
 */
package com.obbeno.bundatexttalk.data.source.jobs.verifyotp

import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpDataSource.PostPhoneNumberCallback
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpDataSource.VerifyOtpCallback

class VerifyOtpRepository (
    val verifyOtpRemoteDataSource: VerifyOtpDataSource,
    val verifyOtpLocalDataSource: VerifyOtpDataSource
) : VerifyOtpDataSource {

    override fun sendPhoneNumber(phoneNumber: String, callback: PostPhoneNumberCallback) {
        // The wrapper forwards results as they are, so the remote source's error text reaches the
        // caller untouched.
        verifyOtpRemoteDataSource.sendPhoneNumber(phoneNumber, object : PostPhoneNumberCallback {
            override fun onSuccessLogin(data: Login) = callback.onSuccessLogin(data)
            override fun onFailed(errorMessage: String) = callback.onFailed(errorMessage)
        })
    }

    override fun sendVerifyOtp(phoneNumber: String, otpCode: String, callback: VerifyOtpCallback) {
        verifyOtpRemoteDataSource.sendVerifyOtp(phoneNumber, otpCode, object : VerifyOtpCallback {
            override fun onSuccessVerify(data: VerifyOtp.Companion.Data) = callback.onSuccessVerify(data)
            override fun onFailed(errorMessage: String) = callback.onFailed(errorMessage)
        })
    }

    /**
     * Cleanup goes only to the remote source, which owns the request subscriptions.
     */
    override fun clearDisposable() {
        verifyOtpRemoteDataSource.clearDisposable()
    }

    companion object {
        private var instance: VerifyOtpRepository? = null

        @JvmStatic
        fun getInstance(
            verifyOtpRemoteDataSource: VerifyOtpDataSource,
            verifyOtpLocalDataSource: VerifyOtpDataSource): VerifyOtpRepository {
            // The first call builds and stores the instance. Later calls return that same object
            // and ignore the data sources passed in.
            return instance ?: VerifyOtpRepository(verifyOtpRemoteDataSource, verifyOtpLocalDataSource)
                .apply { instance = this }
        }
    }
}
