/*
 * Sends a phone number to the login endpoint and reports the response's data or an error text
 * through the given callback. The subscription is kept in a lazily created CompositeDisposable
 * shared by every caller of this singleton, and clearDisposable disposes it, which stops callbacks
 * for requests still in flight.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.login.LoginDataSource
import com.obbeno.bundatexttalk.util.ScheduleUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object LoginRemoteDataSource : LoginDataSource {

    private val apiService = ApiService.create()

    private var compositeDisposable: CompositeDisposable? = null

    override fun sendPhoneNumber(
        phoneNumber: String,
        callback: LoginDataSource.PostPhoneNumberCallback
    ) {
        apiService.postLogin(phoneNumber)
            .compose(ScheduleUtils.set())
            .subscribe({
                callback.onSuccessLogin(it.data)
            }, {
                // A failure with no message is reported by its type instead.
                callback.onFailed(it.message ?: it.toString())
            })
            .let {
                addSubscribe(it)
            }
    }

    override fun clearDisposable() {
        clearSubscribe()
    }

    private fun addSubscribe(d: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(d)
    }

    private fun clearSubscribe() {
        if (compositeDisposable != null)
            compositeDisposable!!.clear()
    }
}
