package com.obbeno.bundatexttalk.util

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ScheduleUtils {
    /**
     * The request runs on an IO thread and its result is delivered on Android's main thread.
     */
    fun <T> set(): ObservableTransformer<T, T> = ObservableTransformer {
        // Views may only be touched on the main thread, so results must arrive there. Apply this
        // with compose().
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
