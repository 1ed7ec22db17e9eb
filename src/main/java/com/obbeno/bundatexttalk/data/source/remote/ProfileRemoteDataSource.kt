/*
 * Sends profile fetch and update requests through the ApiService client and reports each result to
 * a callback that the caller supplies. Each method builds its request, applies ScheduleUtils.set()
 * as a transformer and subscribes. It passes the response's data field to the success method, or
 * the error text to onFailed. Every subscription goes into one lazily created CompositeDisposable
 * that all callers of this singleton share, so clearDisposable cancels every pending profile
 * request at once.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.profile.ProfileDataSource
import com.obbeno.bundatexttalk.util.ScheduleUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody
import okhttp3.RequestBody

object ProfileRemoteDataSource : ProfileDataSource {

    /**
     * Created on the first request and kept for the object's lifetime; it is null until then,
     * which is why clearSubscribe checks it first.
     */
    private var compositeDisposable: CompositeDisposable?= null
    private val apiService = ApiService.create()

    override fun sendUpdateProfile(
        phone: String,
        key: String,
        type: String,
        client_name: String,
        client_phone: String,
        callback: ProfileDataSource.UpdateProfileCallback
    ) {
        // Failure text falls back to the throwable's toString when its message is null, so
        // onFailed never receives null.
        addSubscribe(apiService.updateProfile(phone,key,type,client_name,client_phone)
            .compose(ScheduleUtils.set())
            .subscribe(
                {updateprofile ->
                    callback.onSuccessUpdateProfile(updateprofile.data)
                }, {error ->
                    callback.onFailed(error.message ?: error.toString())
                }
            ))
    }

    /**
     * Same flow as the plain-string overload, but the fields go out as multipart parts together
     * with a photo part.
     */
    override fun sendUpdateProfile(
        phone: RequestBody,
        key: RequestBody,
        type: RequestBody,
        client_name: RequestBody,
        client_phone: RequestBody,
        client_photo: MultipartBody.Part,
        callback: ProfileDataSource.UpdateProfileCallback
    ) {
        addSubscribe(apiService.updateProfile(phone,key,type,client_name,client_phone,client_photo)
            .compose(ScheduleUtils.set())
            .subscribe(
                {updateprofile ->
                    callback.onSuccessUpdateProfile(updateprofile.data)
                }, {error ->
                    callback.onFailed(error.message ?: error.toString())
                }
            ))
    }

    /**
     * Only the response's data field reaches the callback; the rest of the response body is
     * dropped.
     */
    override fun getProfile(phone: String, key: String, callback: ProfileDataSource.ProfileCallback) {
        addSubscribe(apiService.postProfile(phone, key)
            .compose(ScheduleUtils.set())
            .subscribe(
                {profile ->
                    callback.onSuccessProfile(profile.data)
                }, {error ->
                    callback.onFailed(error.message ?: error.toString())
                }
            ))
    }

    /**
     * Clearing stops pending requests from calling back for every caller, since this object is
     * shared.
     */
    override fun clearDisposable() {
        clearSubscribe()
    }

    private fun addSubscribe(disposable: Disposable){
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        // clear() never disposes the composite itself, so subscriptions added after a clear still
        // run instead of being disposed on arrival.
        compositeDisposable!!.add(disposable)
    }

    private fun clearSubscribe(){
        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
        }
    }
}
