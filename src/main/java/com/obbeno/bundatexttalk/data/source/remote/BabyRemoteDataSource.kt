/*
 * Singleton remote source for baby records that turns each ApiService call into an Rx
 * subscription. Results are reported through the matching BabyDataSource callback. Each request
 * applies the ScheduleUtils transformer, then subscribes with a success handler and an error
 * handler. The error handler passes the throwable's message, or its toString when the message is
 * null, to failedMessage. Every subscription is stored in one lazily created CompositeDisposable
 * so that clearDisposable can cancel all pending requests together.
 */
package com.obbeno.bundatexttalk.data.source.remote

import android.annotation.SuppressLint
import com.obbeno.bundatexttalk.data.source.ApiService
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource.AddBabyCallback
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource.GetBabyCallback
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource.UpdateBabyCallback
import com.obbeno.bundatexttalk.util.ScheduleUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object BabyRemoteDataSource : BabyDataSource {
  /**
   * Stays null until the first request and is shared by all three calls, because this object is a
   * process-wide singleton.
   */
  private var compositeDisposable: CompositeDisposable? = null
  private val apiService = ApiService.create()

  @SuppressLint("CheckResult")
  override fun addBaby(
      phone: String,
      key: String,
      name: String,
      birth_date: String,
      child_number: Int,
      sex: String,
      member_id: Int,
      callback: AddBabyCallback
  ) {
    // For example, a failure whose message is null still yields non-empty text, because toString
    // includes at least the exception class name.
    val disposable =
        apiService.addBaby(
                phone = phone,
                key = key,
                name = name,
                birth_date = birth_date,
                child_number = child_number,
                sex = sex,
                member_id = member_id
            )
            .compose(ScheduleUtils.set())
            .subscribe({ model -> callback.successAddBaby(model.data) }
            ) { throwable -> callback.failedMessage(throwable.message ?: throwable.toString()) }
    // Tracking the disposable lets clearDisposable stop the callback from firing after the caller
    // has gone.
    addSubscribe(disposable)
  }

  @SuppressLint("CheckResult")
  override fun updateBaby(
      phone: String,
      key: String,
      name: String,
      birth_date: String,
      child_number: Int,
      sex: String,
      baby_id: Int,
      callback: UpdateBabyCallback
  ) {
    val disposable =
        apiService.updateBaby(
                phone = phone,
                key = key,
                name = name,
                birth_date = birth_date,
                child_number = child_number,
                sex = sex,
                baby_id = baby_id
            )
            .compose(ScheduleUtils.set())
            .subscribe({ model -> callback.successUpdateBaby(model.data) }
            ) { throwable -> callback.failedMessage(throwable.message ?: throwable.toString()) }
    addSubscribe(disposable)
  }

  @SuppressLint("CheckResult")
  override fun getBaby(
      phone: String,
      key: String,
      idMember: String,
      callback: GetBabyCallback
  ) {
    // getBaby hands the caller the inner dataBabies list, not the whole response model.
    val disposable =
        apiService.getBaby(
                phone = phone,
                key = key,
                idMember = idMember
            )
            .compose(ScheduleUtils.set())
            .subscribe({ model ->
              // An empty list is reported as a failure only.
              if (model.data.dataBabies.isEmpty()){
                // Callers receive the same failedMessage callback for an empty result as for a
                // network error, told apart only by this fixed text.
                callback.failedMessage("Data baby empty")
              } else {
                callback.successGetBaby(model.data.dataBabies)
              }
            }
            ) { throwable -> callback.failedMessage(throwable.message ?: throwable.toString()) }
    addSubscribe(disposable)
  }

  override fun clearDisposable() {
    clearSubscribe()
  }

  /**
   * The container is created on first use, so requests made after clearDisposable are tracked
   * again in the same container.
   */
  private fun addSubscribe(disposable: Disposable) {
    if (compositeDisposable == null) {
      compositeDisposable = CompositeDisposable()
    }
    compositeDisposable?.add(disposable)
  }

  /**
   * CompositeDisposable.clear disposes every stored subscription but leaves the container usable,
   * so this object can keep issuing requests afterwards.
   */
  private fun clearSubscribe() {
    if (compositeDisposable != null) {
      compositeDisposable?.clear()
    }
  }
}
