/*
 * Declares the interfaces linking the expert list fragment and its presenter: the presenter
 * fetches the list by phone and key, and the view shows progress, the result or an error.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.ListExpert

interface ExpertListContract {
    interface View : BaseView<Presenter> {
        fun showProgress(message: String)
        fun hideProgress()
        fun showListExpert(data: ListExpert)
        fun errorProcess(errorMessage: String)
    }

    interface Presenter : BasePresenter {
        fun getListExpert(dialogMessage: String, phone: String, key: String)
        fun clearDisposable()
    }
}
