/*
 * Connects the member view to the repository. The constructor makes itself the view's presenter.
 * getMembers shows progress, asks the repository for members, and passes either the result or the
 * error message to the view.
 */
package com.obbeno.bundatexttalk.mvp.member

import com.obbeno.bundatexttalk.data.model.Member
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberDataSource
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberRepository

class MemberPresenter(
    val memberRepository: MemberRepository,
    val memberView: MemberContract.View): MemberContract.Presenter {
    init {
        memberView.presenter = this
    }
    override fun getMembers(phone: String, key: String) {
        memberView.showProgress("Loading...")
        memberRepository.getMembers(phone, key, object : MemberDataSource.GetMembersCallback{
            override fun successGetMembers(data: Member) {
                // The view receives the data or error before hideProgress, so its handler runs
                // while any progress dialog is still shown.
                memberView.successGetMembers(data)
                memberView.hideProgress()
            }

            override fun failedMessage(errorMessage: String) {
                memberView.failedMessage(errorMessage)
                memberView.hideProgress()
            }

        })
    }

    override fun clearDisposable() {
        memberRepository.clearDisposable()
    }
}
