/*
 * Connects the member detail view to MemberRepository. The init block registers this presenter
 * with the view. Each load shows progress, asks the repository for the member, and on either
 * outcome first passes the result or error to the view, then hides progress. clearDisposable
 * simply forwards to the repository.
 */
package com.obbeno.bundatexttalk.mvp.member.detail

import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberDataSource
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberRepository

class DetailMemberPresenter(val memberRepository: MemberRepository,
                            val memberView: DetailMemberContract.View) : DetailMemberContract.Presenter {

    init {
        memberView.presenter = this
    }

    override fun getDetailMembers(phone: String, key: String, idMember: String) {
        memberView.showProgress("Loading...")
        memberRepository.getDetailMember(phone = phone, key = key, idMember = idMember, callback = object: MemberDataSource.GetDetailMembersCallback{
            override fun successGetDetailMembers(data: DetailMember) {
                // The data is shown before the progress is hidden, so the view is filled by the
                // time the dialog closes.
                memberView.successDetailGetMembers(data)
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
