/*
 * Drives the OTP screen by forwarding requests to the repository and relaying each callback
 * outcome to the view, with every request wrapped between showProgress and hideProgress. Login
 * goes out at once, but verification is posted through a Handler one second later. clearDisposable
 * cancels both the pending post and the repository's work, so the view should call it when it goes
 * away.
 */
package com.obbeno.bundatexttalk.mvp.verifyotp

import android.os.Handler
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpDataSource
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpRepository

class VerifyOtpPresenter(
    val verifyOtpRepository: VerifyOtpRepository,
    val verifyOtpView: VerifyOtpContract.View
) : VerifyOtpContract.Presenter {
    init {
        // The view gets its presenter here, so constructing the presenter is all the activity has
        // to do to wire the two together.
        verifyOtpView.presenter = this
    }

    /**
     * Created with the presenter, so its posts run on the looper of the thread that constructed
     * it.
     */
    private val handler = Handler()

    override fun postLogin(phoneNumber: String) {
        verifyOtpView.showProgress()
        verifyOtpRepository.sendPhoneNumber(
            phoneNumber,
            object : VerifyOtpDataSource.PostPhoneNumberCallback {
                override fun onSuccessLogin(data: Login) {
                    verifyOtpView.hideProgress()
                    verifyOtpView.onLoginSuccess(data)
                }

                override fun onFailed(errorMessage: String) {
                    verifyOtpView.hideProgress()
                    verifyOtpView.onFailed(errorMessage)
                }

            }
        )
    }

    override fun postVerifyOtp(phoneNumber: String, otpCode: String) {
        verifyOtpView.showProgress()
        val verifyDelayed = Runnable {
            verifyOtpRepository.sendVerifyOtp(
                phoneNumber,
                otpCode,
                object : VerifyOtpDataSource.VerifyOtpCallback {
                    override fun onSuccessVerify(data: VerifyOtp.Companion.Data) {
                        // Here the view hears the result before the progress is hidden, which is
                        // the reverse of the order in postLogin.
                        verifyOtpView.onVerifySuccess(data)
                        verifyOtpView.hideProgress()
                    }

                    override fun onFailed(errorMessage: String) {
                        verifyOtpView.onFailed(errorMessage)
                        verifyOtpView.hideProgress()
                    }

                }
            )
        }
        handler.postDelayed(verifyDelayed, 1000)
    }

    override fun clearDisposable() {
        // A verification still waiting for its delay is dropped with the requests.
        handler.removeCallbacksAndMessages(null)
        verifyOtpRepository.clearDisposable()
    }
}
