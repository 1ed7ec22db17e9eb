/*
 * Checks that a refused session key leaves each screen open without data. After the backend
 * restarts, the member screen closes its refusal dialog and shows an empty list. With the stored
 * key then replaced, the dashboard's profile tab toasts the 401 error.
 */
package com.obbeno.bundatexttalk

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.member.MemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WrongKeyTest : AppTest() {

    @Test
    fun aCallWithAWrongOrExpiredKeyIsRefusedAndTheScreenCarriesOn() {
        storeUser("081200000001")
        Backend.restart() // the stand-in forgets every session: the stored key has expired
        val members = start(MemberActivity::class.java).get()
        waitFor("the refusal") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, members.view<RecyclerView>(R.id.rec_member).adapter!!.itemCount)
        assertFalse(members.isFinishing)

        // Rewrites only the hex key field inside the stored user JSON, so the rest of the user
        // record stays as stored.
        val user = prefs().getString(AppHelper.Const.PREF_USER, null)!!.replace(Regex("\"key\":\"[0-9a-f]+\""), "\"key\":\"wrong\"")
        // commit() writes synchronously, so the dashboard started next reads the altered key.
        prefs().edit().putString(AppHelper.Const.PREF_USER, user).commit()
        val dashboard = start(DashboardActivity::class.java).get()
        dashboard.view<BottomNavigationView>(R.id.bnav_dashboard).selectedItemId = R.id.action_dashboard_profile
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast())
        assertFalse(dashboard.isFinishing)
        dashboard.view<android.view.View>(R.id.img_edit).performClick()
        // The profile request failed, so editing finds no profile data.
        assertEquals("Data profile kosong", ShadowToast.getTextOfLatestToast())
    }
}
