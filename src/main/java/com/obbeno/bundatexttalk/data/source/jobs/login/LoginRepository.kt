/*
 * Implements the login contract by passing every call to the remote source given at construction,
 * and relays its success or failure to the caller through a new wrapper callback.
 */
package com.obbeno.bundatexttalk.data.source.jobs.login

import com.obbeno.bundatexttalk.data.model.Login

class LoginRepository(val loginRemoteDataSource: LoginDataSource,
                      val loginLocalDataSource: LoginDataSource ):LoginDataSource{

    companion object{
        /**
         * Holds the one shared repository; after the first getInstance call, later calls return it
         * and ignore their arguments.
         */
        private var INSTANCE: LoginRepository? = null

        @JvmStatic
        fun getInstance(loginRemoteDataSource: LoginDataSource,
                        loginLocalDataSource: LoginDataSource ): LoginRepository {
            if (INSTANCE == null) {
                INSTANCE = LoginRepository(loginRemoteDataSource,loginLocalDataSource)
            }

            return INSTANCE!!
        }
    }

    override fun sendPhoneNumber(
        phoneNumber: String,
        callback: LoginDataSource.PostPhoneNumberCallback
    ) {
        loginRemoteDataSource.sendPhoneNumber(phoneNumber,object:LoginDataSource.PostPhoneNumberCallback{
            override fun onSuccessLogin(data: Login) {
                callback.onSuccessLogin(data)
            }

            override fun onFailed(errorMessage: String) {
                callback.onFailed(errorMessage)
            }

        })
    }

    /**
     * Only the remote source is asked to clear its disposables.
     */
    override fun clearDisposable() {
        loginRemoteDataSource.clearDisposable()
    }


}
