/*
 * Hosts the dashboard screen and swaps its content fragment whenever a bottom navigation item is
 * chosen. On start it shows the home fragment and then registers itself as the navigation
 * listener. Each fragment is put in place with replaceFragment and then given a newly built
 * presenter. The profile tab reads the stored user record to choose between a member detail view
 * and a plain profile view.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.Menu
import android.view.MenuItem

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.about.AboutFragment
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberFragment
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberPresenter
import com.obbeno.bundatexttalk.mvp.profile.ProfileCallbackListener
import com.obbeno.bundatexttalk.mvp.profile.ProfileFragment
import com.obbeno.bundatexttalk.mvp.profile.ProfilePresenter
import com.obbeno.bundatexttalk.mvp.update.UpdateFragment
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.replaceFragment
import com.obbeno.bundatexttalk.util.Injection
import kotlinx.android.synthetic.main.dashboard_activity.*

class DashboardActivity : BaseActivity(),BottomNavigationView.OnNavigationItemSelectedListener,
        ProfileCallbackListener{
    override fun switchToProfilePage() {

    }

    // The home fragment is shown before the listener is set, so the first screen appears without
    // any selection event.
    override fun onActivityStarted(savedInstanceState: Bundle?) {
        initFragment()
        initWidgetListener()

        AppHelper.View.disableShiftMode(bnav_dashboard)
    }

    override fun getLayoutRes(): Int {
        return (R.layout.dashboard_activity)
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    // The stored user JSON is parsed on every selection, though only the profile branch reads it.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val data = Gson().fromJson(AppHelper.Preferences
                .getPref(activity, AppHelper.Const.PREF_USER), VerifyOtp.Companion.Data::class.java)

        when (item.itemId){
            R.id.action_dashboard_home     -> initFragment()
            R.id.action_dashboard_about    -> replaceFragment(this, AboutFragment.newInstance())
            R.id.action_dashboard_history  -> replaceFragment(this, UpdateFragment.newInstance())

            // MEMBER and MEMBER_PARTNER users see their own member detail page, keyed by idClient;
            // every other user type gets ProfileFragment.
            R.id.action_dashboard_profile  -> {
                if (data.dataID!!.userType == AppHelper.Const.MEMBER || data.dataID!!.userType == AppHelper.Const.MEMBER_PARTNER){
                    initDetailMemberFragment(data.dataID!!.idClient)
                }else{
                    initProfileFragment()
                }
            }
            else -> initFragment()
        }
        // Returning true lets the bottom bar show the tapped item as selected, including the else
        // case that falls back to home.
        return true
    }
    // The presenter is not kept here; DashboardFragment.onStart calls its lateinit presenter, so
    // the fragment must hold one by then.
    private fun initFragment(){
        val fragment  = DashboardFragment.newInstance()
        replaceFragment(this, fragment)
        DashboardPresenter(activity, fragment)
    }

    private fun initProfileFragment(){
        val fragment    = ProfileFragment.newInstance()
        replaceFragment(this, fragment)
        ProfilePresenter(Injection.provideProfileRepository(), fragment)
    }

    private fun initDetailMemberFragment(paramData: String){
        val fragment    = DetailMemberFragment.newInstance(paramData, true)
        replaceFragment(this, fragment)
        DetailMemberPresenter(Injection.provideMemberRepository(), fragment)
    }

    private fun initWidgetListener(){
        bnav_dashboard.setOnNavigationItemSelectedListener(this)
    }


}
