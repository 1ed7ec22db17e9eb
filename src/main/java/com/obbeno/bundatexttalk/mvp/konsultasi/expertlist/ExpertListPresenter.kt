/*
 * Links the expert list view to ConsultationRepository: it shows progress, requests the list by
 * phone and key, and forwards the outcome to the view through an anonymous callback. Its init
 * block registers it as the view's presenter, so constructing it is all the wiring the screen
 * needs.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import com.obbeno.bundatexttalk.data.model.ListExpert
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationDataSource
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationRepository

class ExpertListPresenter(
    val consultationRepository: ConsultationRepository,
    val expertListView: ExpertListContract.View
): ExpertListContract.Presenter{
    /**
     * Both paths hide the progress.
     */
    override fun getListExpert(dialogMessage: String, phone: String, key: String) {
        expertListView.showProgress(dialogMessage)
        // On success the list is shown before the progress is hidden; on failure the progress is
        // hidden before the error is shown.
        consultationRepository.getListExpert(phone, key, object : ConsultationDataSource.GetListExpertCallback{
            override fun onSuccessGetListExpert(data: ListExpert) {
                expertListView.showListExpert(data)
                expertListView.hideProgress()
            }

            override fun onFailed(errorMessage: String) {
                expertListView.hideProgress()
                expertListView.errorProcess(errorMessage)
            }
        })
    }

    override fun clearDisposable() {
        consultationRepository.clearDisposable()
    }

    /**
     * Runs during construction, so the view holds this instance as soon as it exists.
     */
    init {
        expertListView.presenter = this
    }

}
