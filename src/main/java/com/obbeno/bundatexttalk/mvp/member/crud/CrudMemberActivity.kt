/*
 * Opens the member create/edit screen, reads from the launching intent whether it is an update
 * and, if so, the member data string, and passes both to the fragment. initFragment reuses a
 * fragment already held by the fragment manager, for example after recreation, or creates one. It
 * then always builds a new presenter, which attaches itself to that fragment.
 */
package com.obbeno.bundatexttalk.mvp.member.crud

import android.os.Bundle
import android.widget.TextView

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity
import com.obbeno.bundatexttalk.util.Injection

class CrudMemberActivity : BaseActivity() {

    /**
     * Stays empty unless the IS_UPDATE extra is true, so add mode hands the fragment an empty
     * string.
     */
    var paramData: String = ""
    override fun getLayoutRes(): Int = R.layout.crud_member_activity

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onActivityStarted(savedInstanceState: Bundle?) {

        val isUpdate = intent.getBooleanExtra(AppHelper.Const.IS_UPDATE, false)
        if (isUpdate) {
            paramData = intent.getStringExtra(AppHelper.Const.CRUD_MEMBER_EXTRAS)
        }
        showHomeBackButton()
        initFragment(isUpdate, paramData)
        val title = findViewById<TextView>(R.id.txt_toolbar_title)
        title.text = "Crud Data Member"
    }

    private fun initFragment(isUpdate: Boolean, data: String) {
        // Looking the fragment up first avoids adding a second copy into the container when the
        // activity is recreated.
        var addMemberFragment = supportFragmentManager.findFragmentById(R.id.frm_add_member_container) as CrudMemberFragment?

        if (addMemberFragment == null) {
            addMemberFragment = CrudMemberFragment.newInstance(isUpdate, data)
            replaceFragmentInActivity(this, addMemberFragment, R.id.frm_add_member_container)
        }
        val memberRepository = Injection.provideMemberRepository()
        // The result is not stored; the presenter's init sets itself as the view's presenter, so
        // the fragment holds the only reference to it.
        CrudMemberPresenter(memberRepository, addMemberFragment)
    }
}
