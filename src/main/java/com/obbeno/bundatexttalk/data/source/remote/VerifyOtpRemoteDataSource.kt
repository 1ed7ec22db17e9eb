/*
 * Sends the phone number for login, then the OTP check, through ApiService, and hands each
 * response's data or error text to the given callback. Both kinds of request are kept in one
 * lazily created CompositeDisposable shared across this singleton, so clearDisposable drops
 * pending results of either call.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpDataSource
import com.obbeno.bundatexttalk.util.ScheduleUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object VerifyOtpRemoteDataSource: VerifyOtpDataSource {

    /**
     * Stays null until the first request; clearSubscribe skips the clear while it is null.
     */
    private var compositeDisposable: CompositeDisposable?= null
    private val apiService = ApiService.create()

    override fun sendPhoneNumber(
        phoneNumber: String,
        callback: VerifyOtpDataSource.PostPhoneNumberCallback
    ) {
        // The login response's data goes to onSuccessLogin, and errors reach onFailed as text,
        // using toString when the message is null.
        addSubscribe(apiService.postLogin(phoneNumber)
            .compose(ScheduleUtils.set())
            .subscribe(
                {login ->
                    callback.onSuccessLogin(login.data)
                }, {error ->
                    callback.onFailed(error.message ?: error.toString())
                }
            ))
    }

    override fun sendVerifyOtp(
        phoneNumber: String,
        otpCode: String,
        callback: VerifyOtpDataSource.VerifyOtpCallback
    ) {
        // Phone number and code are passed through unchanged; only the response's data field
        // reaches onSuccessVerify.
        addSubscribe(apiService.postVerifyOtp(phoneNumber, otpCode)
            .compose(ScheduleUtils.set())
            .subscribe(
                {verifyOtp ->
                    callback.onSuccessVerify(verifyOtp.data)
                }, {error ->
                    callback.onFailed(error.message ?: error.toString())
                }
            ))
    }

    /**
     * Clearing rather than disposing keeps the collection reusable, so a new login or verification
     * can start afterwards.
     */
    override fun clearDisposable() {
        clearSubscribe()
    }

    private fun addSubscribe(disposable: Disposable){
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    private fun clearSubscribe(){
        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
        }
    }
}
