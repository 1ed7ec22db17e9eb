/*
 * Contract for the baby list: the view shows progress, a list or an error, and the presenter
 * fetches children by phone, key and member id.
 */
package com.obbeno.bundatexttalk.mvp.baby

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.DataBaby

interface BabyContract {
    interface View : BaseView<Presenter> {
        fun showProgress(message: String)
        fun hideProgress()
        fun showBabyList(data: List<DataBaby>)
        fun failedMessage(errorMessage: String)
    }

    interface Presenter : BasePresenter {
        fun getBaby(phone: String, key: String, idMember: String)
        fun clearDisposable()
    }
}
