/*
 * Shows the dashboard home, which has an auto-advancing image slider and a list of menu entries.
 * When the view is ready it builds the slider and starts a Timer that moves the page every four
 * seconds. In onStart it reads the stored user record, keeps the user's type and client id, and
 * asks the presenter for that type's menu. The presenter answers through showMenu, which builds a
 * DashboardMenuAdapter that reports taps back to onMenuSelected, where the position picks the next
 * activity.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.DashboardMenu
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.baby.BabyActivity
import com.obbeno.bundatexttalk.mvp.konsultasi.expertlist.ExpertListActivity
import com.obbeno.bundatexttalk.mvp.member.MemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import kotlinx.android.synthetic.main.dashboard_fragment.*

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class DashboardFragment : BaseFragment(), DashboardContract.View, DashboardSliderItemCallback,
        DashboardMenuItemCallback{
    override lateinit var presenter: DashboardContract.Presenter
    /**
     * Filled in onStart from the stored user record and read later by onMenuSelected.
     */
    var userType: String   = ""
    var idMember: String   = ""


    override fun getLayoutRes(): Int {
        return (R.layout.dashboard_fragment)
    }

    override fun onGetBundleData() {

    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        setDashboardSlider()


    }

    /**
     * Created for each view in setDashboardSlider and cancelled in onDestroyView.
     */
    var timer: Timer? = null

    // The slider timer ticks on its own thread; it stops with the view so it never reaches a
    // fragment whose view is gone.
    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val data = Gson().fromJson(AppHelper.Preferences
                .getPref(activity, AppHelper.Const.PREF_USER), VerifyOtp.Companion.Data::class.java)

        userType = data.dataID!!.userType
        idMember = data.dataID!!.idClient

        // The lateinit presenter must already be set when onStart runs.
        presenter.getMenu(userType)
    }

    companion object {
        fun newInstance(): DashboardFragment = DashboardFragment()
    }

    override fun showMenu(menus: List<DashboardMenu>) {
        showDashboardMenu(menus)
    }

    override fun itemDashboardSelected() {
        showToast("Test")
    }

    /**
     * Position 0 opens the expert list. Position 1 opens the baby screen with the member id only
     * for MEMBER users, and MemberActivity for every other type, MEMBER_PARTNER included. Any
     * other position does nothing.
     */
    override fun onMenuSelected(position: Int) {
        if (position == 0){
            AppHelper.Navigator.startActivity(activity, ExpertListActivity())
        }else if(position == 1){
            if (userType == AppHelper.Const.MEMBER){
                AppHelper.Navigator
                        .startActivityWithParams(context, AppHelper.Const.MEMBER_ID, idMember,
                                BabyActivity())
            }else {
                AppHelper.Navigator.startActivity(activity, MemberActivity())
            }
        }
    }

    /**
     * A new adapter is built each time a menu is delivered, and it replaces any earlier one.
     */
    private fun showDashboardMenu(menus: List<DashboardMenu>){
        val adapter = DashboardMenuAdapter(activity, menus, this)
        rec_dashboard.setHasFixedSize(true)
        rec_dashboard.adapter  = adapter
        rec_dashboard.adapter!!.notifyDataSetChanged()
    }

    private fun setDashboardSlider(){
        val imageUrls = ArrayList<String>()

        imageUrls.add("http://media-host.example:8000/assets/uploads/logo_small.png")
        imageUrls.add("http://media-host.example:8000/assets/uploads/slider1.jpeg")
        imageUrls.add("http://media-host.example:8000/assets/uploads/slider2.jpeg")

        vp_dashboard.adapter    = DashboardPagerAdapter(activity, imageUrls)
        timer = Timer()
        // The first tick comes 4000 ms after start, then one every 4000 ms at a fixed rate.
        timer!!.scheduleAtFixedRate(SliderTimer(imageUrls), 4000, 4000)
        vp_dashboard.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Fires for both timer moves and user swipes, so the indicator follows either one.
            override fun onPageSelected(position: Int) {
                vp_dashboard_sliderIndicator.setSelected(position)
            }

        })

    }


    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread, where
     * the ViewPager may be touched.
     */
    private inner class SliderTimer : TimerTask{

        val imageUrls: List<String>

        constructor(imageUrls: List<String>){
            this.imageUrls  = imageUrls
        }

        override fun run() {
            activity!!.runOnUiThread {
                // A tick posted just before the view went is dropped.
                if (view == null) return@runOnUiThread
                // Wraps to the first page after the last. With three URLs, item 2 is not below 2,
                // so it goes back to 0.
                if (vp_dashboard.currentItem < imageUrls.size - 1){
                    vp_dashboard.currentItem = vp_dashboard.currentItem + 1
                }else {
                    vp_dashboard.currentItem = 0
                }
            }
        }

    }


}
