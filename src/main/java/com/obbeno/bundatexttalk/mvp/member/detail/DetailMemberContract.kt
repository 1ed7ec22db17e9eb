/*
 * Defines the two sides of the member detail screen: the presenter loads one member by phone, key
 * and id, and reports progress, failure or the loaded DetailMember back through the view.
 */
package com.obbeno.bundatexttalk.mvp.member.detail

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.DetailMember

interface DetailMemberContract {
    interface View : BaseView<Presenter> {
        fun showProgress(message: String)
        fun hideProgress()
        fun failedMessage(errorMessage: String)
        fun successDetailGetMembers(data: DetailMember)
    }

    interface Presenter : BasePresenter {
        fun getDetailMembers(phone: String, key: String, idMember: String)
        fun clearDisposable()
    }
}
