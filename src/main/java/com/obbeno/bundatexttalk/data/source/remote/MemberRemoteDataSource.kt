/*
 * Sends member requests to the backend and hands the results to caller-supplied callbacks. Each
 * public method builds a call on the shared apiService, applies ScheduleUtils.set(), and
 * subscribes. A success passes response.data to the callback's success method, and an error passes
 * a text message to failedMessage. Every subscription is stored in one lazily created
 * CompositeDisposable. Because this is an object, that container is shared by all callers, and
 * clearDisposable cancels everything still pending for all of them.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberDataSource
import com.obbeno.bundatexttalk.util.ScheduleUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import okhttp3.MultipartBody
import okhttp3.RequestBody

object MemberRemoteDataSource : MemberDataSource {

    /**
     * Built once, when the object is first used, and reused by every request below.
     */
    private val apiService = ApiService.create()
    /**
     * Stays null until the first request subscribes; afterwards the same container is kept and
     * reused.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun getMembers(phone: String, key: String, callback: MemberDataSource.GetMembersCallback) {

        // The error text is the throwable's message, or toString() when the message is null, so
        // the callback never gets a null string. This pattern repeats in every method below.
        val disposable = apiService.getMembers(phone, key)
            .compose(ScheduleUtils.set())
            .subscribe({ response ->
                callback.successGetMembers(response.data)
            }, { throwable ->
                callback.failedMessage(throwable.message ?: throwable.toString())
            })

        // Registering the subscription lets clearDisposable cancel it, so the callback does not
        // fire after the caller has gone away.
        addSubscribe(disposable)

    }

    override fun getDetailMember(
        phone: String,
        key: String,
        idMember: String,
        callback: MemberDataSource.GetDetailMembersCallback
    ) {

        val disposable = apiService.getDetailMembers(phone, key, idMember)
            .compose(ScheduleUtils.set())
            .subscribe({ response ->
                callback.successGetDetailMembers(response.data)
            }, { throwable ->
                callback.failedMessage(throwable.message ?: throwable.toString())
            })

        addSubscribe(disposable)

    }

    /**
     * Every field is sent as a multipart RequestBody, and the photo is a required
     * MultipartBody.Part, so callers must always supply a part.
     */
    override fun addMember(
        key: RequestBody,
        phone: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history: RequestBody,
        member_pregnancy_week: RequestBody,
        member_partner_name: RequestBody,
        member_partner_phone: RequestBody,
        birth_date: RequestBody,
        pregnancies: RequestBody,
        pregnancy_week_register: RequestBody,
        member_photo: MultipartBody.Part,
        callback: MemberDataSource.AddMembersCallback
    ) {

        val disposable =
            apiService.addMember(
                key,
                phone,
                member_name,
                member_phone,
                history,
                member_pregnancy_week,
                member_partner_name,
                member_partner_phone,
                birth_date,
                pregnancies,
                pregnancy_week_register,
                member_photo
            )
                .compose(ScheduleUtils.set())
                .subscribe({ response ->
                    callback.successPostMember(response.data)
                }, { throwable ->
                    callback.failedMessage(throwable.message ?: throwable.toString())
                })

        addSubscribe(disposable)

    }

    /**
     * Same as addMember, plus member_id, and it reports through
     * UpdateCallback.successUpdateMembers.
     */
    override fun updateMember(
        key: RequestBody,
        phone: RequestBody,
        member_id: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history: RequestBody,
        member_pregnancy_week: RequestBody,
        member_partner_name: RequestBody,
        member_partner_phone: RequestBody,
        birth_date: RequestBody,
        pregnancies: RequestBody,
        pregnancy_week_register: RequestBody,
        member_photo: MultipartBody.Part,
        callback: MemberDataSource.UpdateCallback
    ) {

        val disposable = apiService.updateMember(
            key,
            phone,
            member_id,
            member_name,
            member_phone,
            history,
            member_pregnancy_week,
            member_partner_name,
            member_partner_phone,
            birth_date,
            pregnancies,
            pregnancy_week_register,
            member_photo
        )
            .compose(ScheduleUtils.set())
            .subscribe({ response ->
                callback.successUpdateMembers(response.data)
            }, { throwable ->
                callback.failedMessage(throwable.message ?: throwable.toString())
            })

        addSubscribe(disposable)


    }

    /**
     * Takes plain strings and sends no photo part. It shares UpdateCallback with updateMember, so
     * callers handle both the same way.
     */
    override fun updateMemberWithoutPhoto(
        key: String,
        phone: String,
        member_id: String,
        member_name: String,
        member_phone: String,
        history: String,
        member_pregnancy_week: String,
        member_partner_name: String,
        member_partner_phone: String,
        birth_date: String,
        pregnancies: String,
        pregnancy_week_register: String,
        callback: MemberDataSource.UpdateCallback
    ) {

        // The argument order must match the positional parameters of
        // apiService.updateMemberWithoutPhoto.
        val disposable =
            apiService.updateMemberWithoutPhoto(
                key,
                phone,
                member_id,
                member_name,
                member_phone,
                history,
                member_pregnancy_week,
                member_partner_name,
                member_partner_phone,
                birth_date,
                pregnancies,
                pregnancy_week_register
            ).compose(ScheduleUtils.set())
                .subscribe({ response ->
                    callback.successUpdateMembers(response.data)
                }, { throwable ->
                    callback.failedMessage(throwable.message ?: throwable.toString())
                })

        addSubscribe(disposable)

    }

    /**
     * Clearing, rather than disposing, leaves the container reusable, so later requests can still
     * be tracked after this call.
     */
    override fun clearDisposable() {

        clearSubscribe()

    }


    /**
     * Creates the container on first use. The !! cannot fail here because the field was assigned
     * just above when it was null.
     */
    private fun addSubscribe(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    /**
     * If nothing has ever subscribed, the container is still null and there is nothing to cancel.
     */
    private fun clearSubscribe() {
        if (compositeDisposable != null) {
            // clear() disposes every stored subscription and empties the set. Callbacks for
            // requests still in flight will then not be invoked.
            compositeDisposable!!.clear()
        }
    }

}
