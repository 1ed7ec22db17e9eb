/*
 * Connects the member create/edit view to the member repository. Each of the three operations
 * follows the same steps: it shows "Loading..." progress, calls the matching repository method
 * with an anonymous callback, and then hides progress before passing either the AddMember result
 * or the error message to the view. On construction the presenter registers itself with the view.
 * No request state is kept here, and clearing work is left to the repository.
 */
package com.obbeno.bundatexttalk.mvp.member.crud

import com.obbeno.bundatexttalk.data.model.AddMember
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberDataSource
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberRepository

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The view must expose a settable presenter property; init assigns it as soon as the presenter is
 * built.
 */
class CrudMemberPresenter(val memberRepository: MemberRepository, val memberView: CrudMemberContract.View) : CrudMemberContract.Presenter {

    override fun updateMemberWithoutPhoto(
        key: String, phone: String, member_id: String, member_name: String, member_phone: String,
        history: String, member_pregnancy_week: String, member_partner_name: String, member_partner_phone: String, birth_date: String,
        pregnancies: String, pregnancy_week_register: String
    ) {
        // Progress is shown before the repository call so it is already up if the callback returns
        // quickly.
        memberView.showProgress("Loading...")
        // Uses the same UpdateCallback type as updateMember, so both update paths report results
        // identically.
        memberRepository.updateMemberWithoutPhoto(
            key, phone, member_id, member_name, member_phone,
            history, member_pregnancy_week, member_partner_name, member_partner_phone, birth_date,
            pregnancies, pregnancy_week_register, object : MemberDataSource.UpdateCallback {
                override fun successUpdateMembers(data: AddMember) {
                    // Progress is hidden first on both outcomes, so the view never shows the
                    // dialog while reacting to the result.
                    memberView.hideProgress()
                    memberView.successAddMembers(data)
                }

                override fun failedMessage(errorMessage: String) {
                    memberView.hideProgress()
                    memberView.failedMessage(errorMessage)
                }
            }
        )
    }

    /**
     * Kotlin runs this after the constructor properties are set, so memberView is usable even
     * though the block sits mid-class.
     */
    init {
        memberView.presenter = this
    }

    override fun addMember(
        key: RequestBody, phone: RequestBody, member_name: RequestBody, member_phone: RequestBody,
        history: RequestBody, member_pregnancy_week: RequestBody, member_partner_name: RequestBody, member_partner_phone: RequestBody,
        birth_date: RequestBody, pregnancies: RequestBody, pregnancy_week_register: RequestBody, member_photo: MultipartBody.Part
    ) {
        memberView.showProgress("Loading...")
        // The photo part goes after pregnancy_week_register and the callback goes last, following
        // the repository's parameter order.
        memberRepository.addMember(
            key, phone, member_name, member_phone,
            history, member_pregnancy_week, member_partner_name, member_partner_phone, birth_date,
            pregnancies, pregnancy_week_register, member_photo, object : MemberDataSource.AddMembersCallback {
                override fun successPostMember(data: AddMember) {
                    memberView.hideProgress()
                    memberView.successAddMembers(data)
                }

                // Failure hides progress just as success does, so a failed request does not leave
                // the loading state visible.
                override fun failedMessage(errorMessage: String) {
                    memberView.hideProgress()
                    memberView.failedMessage(errorMessage)
                }
            }
        )
    }

    /**
     * Differs from addMember only by member_id and by routing results through UpdateCallback.
     */
    override fun updateMember(
        key: RequestBody,
        phone: RequestBody,
        member_id: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history: RequestBody,
        member_pregnancy_week: RequestBody,
        member_partner_name: RequestBody,
        member_partner_phone: RequestBody,
        birth_date: RequestBody,
        pregnancies: RequestBody,
        pregnancy_week_register: RequestBody,
        member_photo: MultipartBody.Part
    ) {
        memberView.showProgress("Loading...")
        memberRepository.updateMember(
            key, phone, member_id, member_name, member_phone,
            history, member_pregnancy_week, member_partner_name, member_partner_phone, birth_date,
            pregnancies, pregnancy_week_register, member_photo, object : MemberDataSource.UpdateCallback {
                override fun successUpdateMembers(data: AddMember) {
                    memberView.hideProgress()
                    memberView.successAddMembers(data)
                }

                override fun failedMessage(errorMessage: String) {
                    memberView.hideProgress()
                    memberView.failedMessage(errorMessage)
                }
            }
        )
    }

    /**
     * Delegates entirely to the repository, because this presenter holds no subscriptions of its
     * own.
     */
    override fun clearDisposable() {
        memberRepository.clearDisposable()
    }
}
