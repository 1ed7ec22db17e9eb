/*
 * Loads baby records through the repository and reports them to the view. Constructing it
 * registers itself as the view's presenter, so it must exist before the view calls getBaby. Each
 * load shows progress first and hides it after the success or failure callback has updated the
 * view.
 */
package com.obbeno.bundatexttalk.mvp.baby

import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyRepository

class BabyPresenter(
    val babyRepository: BabyRepository,
    val babyView: BabyContract.View
) :
    BabyContract.Presenter {

    init {
        babyView.presenter = this
    }

    override fun getBaby(phone: String, key: String, idMember: String) {
        babyView.showProgress("Loading...")
        babyRepository.getBaby(phone, key, idMember,
            object : BabyDataSource.GetBabyCallback {
                override fun successGetBaby(data: List<DataBaby>) {
                    babyView.showBabyList(data)
                    babyView.hideProgress()
                }

                override fun failedMessage(errorMessage: String) {
                    babyView.failedMessage(errorMessage)
                    babyView.hideProgress()
                }
            })
    }

    /**
     * Forwards cleanup to the repository; the presenter holds no other state.
     */
    override fun clearDisposable() {
        babyRepository.clearDisposable()
    }

}
