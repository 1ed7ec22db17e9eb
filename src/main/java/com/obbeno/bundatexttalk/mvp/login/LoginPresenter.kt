/*
 * Links the login view to the repository. The constructor registers itself as the view's
 * presenter. postLogin shows progress, sends the number, and routes the callback to the view's
 * success or failure method, while clearDisposable passes straight through to the repository.
 */
package com.obbeno.bundatexttalk.mvp.login

import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.source.jobs.login.LoginDataSource
import com.obbeno.bundatexttalk.data.source.jobs.login.LoginRepository

class LoginPresenter (
        private val loginRepository: LoginRepository,
        private val loginView: LoginContract.View
) : LoginContract.Presenter {

    init {
        loginView.presenter = this
    }


    override fun postLogin(phoneNumber: String) {
        loginView.showProgress()
        loginRepository.sendPhoneNumber(phoneNumber,object :
                LoginDataSource.PostPhoneNumberCallback{
            override fun onSuccessLogin(data: Login) {
                // The result is delivered before hideProgress. On success the view has already
                // finished its activity when the dialog is hidden.
                loginView.onLoginSuccess(data)
                loginView.hideProgress()
            }

            override fun onFailed(errorMessage: String) {
                loginView.onFailed(errorMessage)
                loginView.hideProgress()
            }



        })
    }

    override fun clearDisposable() {
        loginRepository.clearDisposable()
    }




}
