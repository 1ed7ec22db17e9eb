/*
 * Hosts the member list screen. On start it finds or creates the MemberFragment in its container,
 * then builds a MemberPresenter around it with the repository from Injection. It also shows the
 * back button and sets the toolbar title.
 */
package com.obbeno.bundatexttalk.mvp.member

import android.os.Bundle
import android.widget.TextView

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class MemberActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.member_activity

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        initFragment()
        showHomeBackButton()

        findViewById<TextView>(R.id.txt_toolbar_title).text = getString(R.string.member_list_title)
    }

    private fun initFragment(){
        // A fragment the fragment manager has restored is reused rather than added again. Either
        // way, a new presenter is built on each call, and its init makes itself the fragment's
        // presenter, which the fragment's onStart depends on.
        var memberFragment = supportFragmentManager.findFragmentById(R.id.frm_member_container) as MemberFragment?
        if (memberFragment == null){
            memberFragment = MemberFragment.newInstance()
            replaceFragmentInActivity(this, memberFragment, R.id.frm_member_container)
        }
        MemberPresenter(Injection.provideMemberRepository(), memberFragment)
    }
}
