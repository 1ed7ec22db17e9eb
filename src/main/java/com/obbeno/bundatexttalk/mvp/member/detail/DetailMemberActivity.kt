/*
 * Hosts the member detail screen. It reads the member id from the launching intent, puts a
 * DetailMemberFragment in the container unless one is already there, and ties a new
 * DetailMemberPresenter to it.
 */
package com.obbeno.bundatexttalk.mvp.member.detail

import android.os.Bundle

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.AppHelper.Const
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity
import com.obbeno.bundatexttalk.util.Injection

class DetailMemberActivity: BaseActivity() {

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        val idMember = intent.getStringExtra(Const.MEMBER_ID)
        initFragment(idMember)
        showHomeBackButton()
    }

    private fun initFragment(idMember: String) {
        // After a recreation the fragment manager may already hold the fragment, so it is reused
        // rather than stacked a second time.
        var detailMemberFragment = supportFragmentManager.findFragmentById(R.id.frm_member_detail_container) as DetailMemberFragment?
        if (detailMemberFragment == null) {
            detailMemberFragment = DetailMemberFragment.newInstance(idMember, false)
            replaceFragmentInActivity(this, detailMemberFragment, R.id.frm_member_detail_container)
        }

        // A new presenter is built on every call and sets itself as the fragment's presenter in
        // its init block, so the result needs no variable.
        DetailMemberPresenter(Injection.provideMemberRepository(), detailMemberFragment)
    }

    override fun getLayoutRes(): Int = R.layout.detail_member_activity
    override fun getToolbarId(): Int = R.id.toolbar
}
