/*
 * Hosts the baby add/edit screen. It sets up the toolbar with a back button and a title, and
 * places a CrudBabyFragment in frm_crudBaby_container with the CRUD_BABY_EXTRAS string from the
 * launching intent. It then connects a CrudBabyPresenter to that fragment.
 */
package com.obbeno.bundatexttalk.mvp.baby.crud

import android.os.Bundle
import android.widget.TextView

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class CrudBabyActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.crud_baby_activity

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        showHomeBackButton()
        initFragment()
        val txtToolbar: TextView = findViewById(R.id.txt_toolbar_title)
        txtToolbar.text = "Crud Data anak"

    }

    private fun initFragment() {
        val crudExtras = intent.getStringExtra(AppHelper.Const.CRUD_BABY_EXTRAS)
        // A fragment already in the container, as after recreation, is reused so the container
        // does not get a second copy.
        var crudFragment = supportFragmentManager.findFragmentById(R.id.frm_crudBaby_container) as CrudBabyFragment?
        if (crudFragment == null) {
            crudFragment = CrudBabyFragment.newInstance(crudExtras)
            replaceFragmentInActivity(this, crudFragment, R.id.frm_crudBaby_container)
        }
        // A new presenter is built on every start, even for a reused fragment. Its init block
        // assigns it as the fragment's presenter, which the fragment reads on save and in
        // onDestroy.
        CrudBabyPresenter(Injection.provideBabyRepository(), crudFragment)
    }


}
