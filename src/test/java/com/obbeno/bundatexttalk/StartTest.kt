/*
 * Checks the launch decision LoginActivity makes: with no stored user it shows LoginFragment in
 * its container and stays open, and after storeUser it starts DashboardActivity and finishes
 * itself. storeUser has to run before start, because the choice is already made by the time start
 * returns.
 */
package com.obbeno.bundatexttalk

import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.login.LoginActivity
import com.obbeno.bundatexttalk.mvp.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun withNoStoredUserTheLoginScreenShows() {
        val activity = start(LoginActivity::class.java).get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frm_login_container) is LoginFragment)
        assertFalse(activity.isFinishing)
        assertNull(nextStarted(activity))
    }

    @Test
    fun withAStoredUserTheDashboardOpensAndLoginFinishes() {
        storeUser("081200000001")
        val activity = start(LoginActivity::class.java).get()
        assertTrue(activity.isFinishing)
        assertEquals(DashboardActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
