/*
 * Pairs the login view with its presenter. The presenter takes a phone number and reports
 * progress, a Login on success, or an error message back through the view.
 */
package com.obbeno.bundatexttalk.mvp.login

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.Login

interface LoginContract {
    interface View : BaseView<Presenter> {
        fun showProgress()
        fun hideProgress()
        fun onLoginSuccess(data: Login)
        fun onFailed(errorMessage: String)
    }
    interface Presenter : BasePresenter {
        fun postLogin(phoneNumber: String)
        fun clearDisposable()
    }

}
