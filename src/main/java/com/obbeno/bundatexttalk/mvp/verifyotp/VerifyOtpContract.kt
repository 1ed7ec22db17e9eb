/*
 * Pairs the OTP screen's presenter and view. The presenter sends a phone number, or a phone number
 * with a code, and reports back through the view's progress, success and failure calls.
 */
package com.obbeno.bundatexttalk.mvp.verifyotp

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp

interface VerifyOtpContract {
    interface Presenter : BasePresenter {
        fun postLogin(phoneNumber: String)
        fun postVerifyOtp(phoneNumber: String, otpCode: String)
        fun clearDisposable()
    }

    interface View : BaseView<Presenter> {
        fun onLoginSuccess(data: Login)
        fun onVerifySuccess(data: VerifyOtp.Companion.Data)
        fun showProgress()
        fun hideProgress()
        fun onFailed(errorMessage: String)
    }
}
