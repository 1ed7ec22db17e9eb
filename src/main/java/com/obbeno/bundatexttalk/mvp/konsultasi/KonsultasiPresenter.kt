/*
 * Connects the consultation view to the repository. Each request can open a progress dialog, calls
 * the repository with the user's phone, key and recipient id, and sends the callback result back
 * to the view. The constructor registers this object as the view's presenter, so the view can use
 * it as soon as the presenter is built. Every callback branch ends with hideProgressDialog, even
 * when no dialog was opened.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi

import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.SendConsultation
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationDataSource
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationRepository

class KonsultasiPresenter(
    val consultationRepository: ConsultationRepository,
    val konsultasiView: KonsultasiContract.View
) : KonsultasiContract.Presenter {

    init {
        konsultasiView.presenter = this
    }

    override fun getKonsultasis(
        dialogMessage: String,
        phone: String,
        key: String,
        to_id: Int,
        isShowingDialog: Boolean
    ) {
        // isShowingDialog is also passed on to showKonsultasis as isProgress, where false turns on
        // the new-message toast.
        if (isShowingDialog) konsultasiView.showProgressDialog(dialogMessage)

        consultationRepository.getConsultation(
            phone,
            key,
            to_id,
            object : ConsultationDataSource.GetConsultationCallback {
                override fun onSuccessConsultation(data: Consultation) {
                    // An empty result shows the empty state; the dialog closes on both branches.
                    if (data.dataConsult.isEmpty()) {
                        konsultasiView.showEmptyState(true, 0)
                        konsultasiView.hideProgressDialog()
                    } else {
                        // The scroll target is the last index, so 8 messages give position 7.
                        konsultasiView.showEmptyState(false, data.dataConsult.size - 1)
                        konsultasiView.showKonsultasis(data, isShowingDialog)
                        konsultasiView.hideProgressDialog()
                    }
                }

                override fun onFailed(errorMessage: String) {
                    // A failure also scrolls to the top before the error is shown.
                    konsultasiView.showEmptyState(true, 0)
                    konsultasiView.errorProcess(errorMessage)
                    konsultasiView.hideProgressDialog()
                }

            })
    }

    override fun sendMessage(
        dialogMessage: String,
        phone: String,
        key: String,
        message: String,
        to_id: Int
    ) {
        // Sending always shows the dialog, unlike loading, which depends on isShowingDialog.
        konsultasiView.showProgressDialog(dialogMessage)
        consultationRepository.sendConsultationMessage(
            phone, key, message, to_id,
            object : ConsultationDataSource.SendConsultationCallback {
                override fun onSuccessSendMessage(data: SendConsultation) {
                    // The view is told of success before the dialog closes, so it can already
                    // start a reload that opens its own dialog.
                    konsultasiView.successSendConsultation(data)
                    konsultasiView.hideProgressDialog()
                }

                override fun onFailed(errorMessage: String) {
                    konsultasiView.errorProcess(errorMessage)
                    konsultasiView.hideProgressDialog()
                }
            })
    }

    override fun clearDisposable() {
        consultationRepository.clearDisposable()
    }
}
