/*
 * Pairs the consultation view and presenter. The presenter's sendMessage and getKonsultasis take a
 * dialog message, phone, key and to_id. Results come back through the view as a sent consultation,
 * a loaded consultation list, progress dialog calls, an empty-state flag or an error message.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.SendConsultation

interface KonsultasiContract {
    interface View : BaseView<Presenter> {
        fun successSendConsultation(data: SendConsultation)
        fun showEmptyState(isShow: Boolean, position: Int)
        fun showKonsultasis(data: Consultation, isProgress : Boolean)
        fun showProgressDialog(message: String)
        fun hideProgressDialog()
        fun errorProcess(errorMessage: String)
    }

    interface Presenter : BasePresenter {
        fun sendMessage(dialogMessage: String, phone: String, key: String, message: String, to_id: Int)
        fun getKonsultasis(dialogMessage: String, phone: String, key: String, to_id: Int, isShowingDialog: Boolean)
        fun clearDisposable()
    }
}
