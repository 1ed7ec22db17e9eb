/*
 * Wraps three remote consultation calls, fetching a conversation, sending a message and listing
 * experts, so each hands its result to a callback instead of returning it. Every method starts a
 * request through the shared service, passes the response's data to the matching success method or
 * a text to onFailed, and keeps the subscription in one container. Because this is a singleton,
 * clearDisposable cancels outstanding requests started by any caller.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationDataSource
import com.obbeno.bundatexttalk.util.ScheduleUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object ConsultationRemoteDataSource : ConsultationDataSource {

    private val apiService = ApiService.create()

    /**
     * Stays null until the first request, and clear() leaves it usable, so requests made after
     * clearDisposable are tracked in the same container.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun getConsultation(
        phone: String,
        key: String,
        to_id: Int,
        callback: ConsultationDataSource.GetConsultationCallback
    ) {
        val d = apiService.getConsultation(
            phone, key, to_id
        ).compose(ScheduleUtils.set()).subscribe({
            callback.onSuccessConsultation(it.data)
        }, {
            // An error that carries no message is reported by its type instead.
            callback.onFailed(it.message ?: it.toString())
        })
        addSubscribe(d)
    }

    override fun sendConsultationMessage(
        phone: String,
        key: String,
        message: String,
        to_id: Int,
        callback: ConsultationDataSource.SendConsultationCallback
    ) {
        // The service takes message before to_id, with key last, which differs from this method's
        // own parameter order.
        val d = apiService.sendConsultationMessage(
            phone, message, to_id, key
        ).compose(ScheduleUtils.set()).subscribe({
            callback.onSuccessSendMessage(it.data)
        }, {
            callback.onFailed(it.message ?: it.toString())
        })
        addSubscribe(d)
    }

    override fun getListExpert(
        phone: String,
        key: String,
        callback: ConsultationDataSource.GetListExpertCallback
    ) {
        val d = apiService.getListExpert(
            phone, key
        ).compose(ScheduleUtils.set()).subscribe({
            callback.onSuccessGetListExpert(it.data)
        }, {
            callback.onFailed(it.message ?: it.toString())
        })
        addSubscribe(d)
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
        // Calling clearDisposable before any request finds null here and does nothing.
        if (compositeDisposable != null)
            compositeDisposable!!.clear()
    }
}
