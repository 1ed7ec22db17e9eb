/*
 * Drives the dashboard under Robolectric for two stored users and checks the two-item menu each
 * one sees, which screen each item starts and, for one user, the member id extra passed along.
 * openMenu stores a user, starts the activity and waits until the RecyclerView holds two children.
 * The title and open extensions read or click a child by position, so they depend on that wait
 * having happened first. The slider test also finds the dashboard's "Timer-" thread by comparing
 * JVM thread sets, and checks that the thread ends once another bottom-navigation tab is selected.
 */
package com.obbeno.bundatexttalk

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obbeno.bundatexttalk.mvp.baby.BabyActivity
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.dashboard.SliderIndicator
import com.obbeno.bundatexttalk.mvp.konsultasi.expertlist.ExpertListActivity
import com.obbeno.bundatexttalk.mvp.member.MemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Test

class DashboardTest : AppTest() {

    /**
     * Returns the started activity together with its menu; the phone number given to storeUser
     * decides which user, and so which menu items, the dashboard shows.
     */
    private fun openMenu(phone: String): Pair<DashboardActivity, RecyclerView> {
        storeUser(phone)
        val activity = start(DashboardActivity::class.java).get()
        val menu = activity.view<RecyclerView>(R.id.rec_dashboard)
        // getChildAt only sees rows that exist as child views, so title and open would get a null
        // child if they ran before both rows were present.
        waitFor("the menu") { menu.childCount == 2 }
        return activity to menu
    }

    private fun RecyclerView.title(position: Int) =
        getChildAt(position).findViewById<TextView>(R.id.tv_dashboardmenu_title).text.toString()

    /**
     * Clicks the row's wrapper view rather than the row itself and ignores the click's boolean
     * result; the !! fails the test if the click started nothing.
     */
    private fun RecyclerView.open(activity: DashboardActivity, position: Int) =
        getChildAt(position).findViewById<android.view.View>(R.id.lin_dashboardMenu_wrapper).performClick()
            .let { nextStarted(activity)!! }

    @Test
    fun aMidwifeConsultsAndListsHerMembers() {
        val (activity, menu) = openMenu("081200000001")
        assertEquals(listOf("Konsultasi", "Daftar Member"), listOf(menu.title(0), menu.title(1)))
        assertEquals(ExpertListActivity::class.java.name, menu.open(activity, 0).component!!.className)
        assertEquals(MemberActivity::class.java.name, menu.open(activity, 1).component!!.className)
    }

    @Test
    fun aMemberConsultsAndSeesHerOwnChildren() {
        val (activity, menu) = openMenu("081200000002")
        assertEquals(listOf("Konsultasi", "Data Anak"), listOf(menu.title(0), menu.title(1)))
        val children = menu.open(activity, 1)
        assertEquals(BabyActivity::class.java.name, children.component!!.className)
        // The member id travels as a string extra, so it is compared with "2" and not with a
        // number.
        assertEquals("2", children.getStringExtra(AppHelper.Const.MEMBER_ID))
    }

    @Test
    fun theSliderAdvancesByItselfTheIndicatorFollowsAndLeavingTheTabStopsIt() {
        // The thread set is captured before the dashboard starts, so the set difference afterwards
        // holds only the timers created during start; single() fails if there are none or more
        // than one.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        val earlier = timers()
        val (activity, _) = openMenu("081200000001")
        val sliderTimer = (timers() - earlier).single()
        val slider = activity.view<ViewPager>(R.id.vp_dashboard)
        val indicator = activity.view<SliderIndicator>(R.id.vp_dashboard_sliderIndicator)
        // Gives the positions of indicator children marked selected; the assertions expect exactly
        // one, equal to the pager's current page.
        val marked = { (0 until indicator.childCount).filter { indicator.getChildAt(it).isSelected } }
        // The test never swipes, so any page change here comes from the slider stepping by itself.
        waitFor("the slider's own step") { slider.currentItem != 0 }
        assertEquals(listOf(slider.currentItem), marked())
        // Setting the page by hand checks that the indicator follows any page change, not only the
        // automatic steps.
        slider.currentItem = 0
        assertEquals(listOf(0), marked())

        activity.view<android.support.design.widget.BottomNavigationView>(R.id.bnav_dashboard)
            .selectedItemId = R.id.action_dashboard_about
        // Idling runs the work the tab selection queued on the main looper; the sleep then gives
        // the timer thread, which runs outside the looper, real time to end before isAlive is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertFalse(sliderTimer.isAlive)
    }
}
