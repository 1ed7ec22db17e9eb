/*
 * Hosts the expert list screen: on start it places an ExpertListFragment in the container, wires a
 * presenter to it, shows the back button and sets the toolbar title. If the fragment manager
 * already holds a fragment there, as after recreation, that fragment is reused and only a new
 * presenter is attached.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import android.os.Bundle
import android.widget.TextView

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class ExpertListActivity : BaseActivity() {

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        initFragment()
        super.showHomeBackButton()
        val toolbarTitle: TextView = findViewById(R.id.txt_toolbar_title)
        toolbarTitle.text = getString(R.string.konsultasi_title)
    }

    private fun initFragment(){
        val fragment: ExpertListFragment = if (supportFragmentManager.findFragmentById(R.id.frm_expert_container) == null)
            ExpertListFragment.newInstance()
                .also { replaceFragmentInActivity(this, it, R.id.frm_expert_container) }
        else {
            supportFragmentManager.findFragmentById(R.id.frm_expert_container) as ExpertListFragment
        }

        // The presenter's constructor assigns itself to the fragment, which reads it in
        // onViewReady, so this must run before the fragment's view is ready; no reference is kept
        // here.
        ExpertListPresenter(Injection.provideConsultationRepository(), fragment)
    }

    override fun getLayoutRes() = R.layout.expert_list_activity
    override fun getToolbarId() = R.id.toolbar

}
