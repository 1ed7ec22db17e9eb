/*
 * Hosts the child list screen. On start it titles the toolbar, shows a back button, finds or
 * creates the BabyFragment and wires a BabyPresenter to that fragment.
 */
package com.obbeno.bundatexttalk.mvp.baby

import android.os.Bundle
import android.widget.TextView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class BabyActivity : BaseActivity() {
    override fun onActivityStarted(savedInstanceState: Bundle?) {
        setupToolbar()
        initFragment()
    }

    override fun getLayoutRes(): Int = R.layout.baby_activity

    override fun getToolbarId(): Int = R.id.toolbar

    private fun setupToolbar() {
        val toolbarTitle = findViewById<TextView>(R.id.txt_toolbar_title)
        toolbarTitle.text = "Daftar Anak"
        showHomeBackButton()
    }

    private fun initFragment() {
        // Reusing a fragment the manager already holds, such as one restored after recreation,
        // keeps a second copy out of the container.
        var fragment = supportFragmentManager.findFragmentById(R.id.frm_baby_container) as BabyFragment?
        if (fragment == null) {
            fragment = BabyFragment.newInstance()
            replaceFragmentInActivity(this, fragment, R.id.frm_baby_container)
        }

        // A presenter is built on every start, even for a reused fragment, and is not kept in a
        // field here.
        BabyPresenter(Injection.provideBabyRepository(), fragment)
    }
}
