/*
 * Robolectric tests of the dashboard's bottom navigation. Each test logs in a seeded user, starts
 * the dashboard and selects one tab. It then checks which fragment landed in the container and
 * what that fragment shows.
 */
package com.obbeno.bundatexttalk

import android.support.design.widget.BottomNavigationView
import android.webkit.WebView
import android.widget.TextView
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberFragment
import com.obbeno.bundatexttalk.mvp.profile.ProfileFragment
import com.obbeno.bundatexttalk.mvp.update.UpdateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BottomNavigationTest : AppTest() {

    private fun select(phone: String, item: Int): DashboardActivity {
        storeUser(phone)
        val activity = start(DashboardActivity::class.java).get()
        activity.view<BottomNavigationView>(R.id.bnav_dashboard).selectedItemId = item
        // The tab switch goes through a fragment transaction that completes later on the main
        // looper, so this waits until the container's fragment has a view.
        waitFor("the tab") { activity.supportFragmentManager.findFragmentById(R.id.frm_dashboard_container)?.view != null }
        return activity
    }

    private fun DashboardActivity.tab() = supportFragmentManager.findFragmentById(R.id.frm_dashboard_container)

    @Test
    fun aboutLoadsTheAboutPage() {
        val activity = select("081200000001", R.id.action_dashboard_about)
        // The About tab loads its page into a WebView instead of a native layout.
        assertEquals("http://app-server.example:8000/about", shadowOf(activity.view<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun historyShowsTheUpdatePage() {
        val activity = select("081200000001", R.id.action_dashboard_history)
        assertTrue(activity.tab() is UpdateFragment)
        assertEquals("Update", activity.view<TextView>(R.id.txt_toolbar_title).text)
    }

    @Test
    fun profileIsTheMemberDetailForAMemberOrPartnerAndTheProfileForOthers() {
        // Both non-midwife accounts get the member-detail fragment, titled Profile, showing the
        // same seeded member.
        for (phone in listOf("081200000002", "081200000004")) {
            val activity = select(phone, R.id.action_dashboard_profile)
            assertTrue(activity.tab() is DetailMemberFragment)
            assertEquals("Profile", activity.view<TextView>(R.id.toolbar_member_title).text)
            // The member's name comes from a backend request, so it is polled until it appears.
            waitFor("the member") { activity.view<TextView>(R.id.member_name).text == "Ani Lestari" }
        }
        // The midwife account gets the plain profile fragment instead.
        assertTrue(select("081200000001", R.id.action_dashboard_profile).tab() is ProfileFragment)
    }
}
