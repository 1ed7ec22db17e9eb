/*
 * Pairs the member list view, which receives results, errors and progress calls, with a presenter
 * that loads members for a phone and key and offers clearDisposable for teardown.
 */
package com.obbeno.bundatexttalk.mvp.member

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.Member

interface MemberContract {
    interface View: BaseView<Presenter> {
        fun successGetMembers(data: Member)

        fun failedMessage(errorMessage: String)

        fun showProgress(message: String)

        fun hideProgress()
    }

    interface Presenter: BasePresenter {
        fun getMembers(phone: String, key: String)

        fun clearDisposable()
    }
}
