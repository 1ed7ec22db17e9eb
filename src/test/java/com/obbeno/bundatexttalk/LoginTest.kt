/*
 * Exercises the login screen: its on-screen digit keypad and backspace, the SMS permission request
 * made on submit, and the submit path that either opens OTP verification or shows a toast. Digits
 * are entered by clicking the keypad view whose index equals the digit, never by setting the
 * field's text. A grant or a denial is simulated by changing the application's granted permissions
 * through the Robolectric shadow and then calling onRequestPermissionsResult directly with the
 * recorded request's code. The successful submit is checked end to end by sending the OTP found in
 * the passed login JSON back to the otpverify endpoint.
 */
package com.obbeno.bundatexttalk

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obbeno.bundatexttalk.mvp.login.LoginActivity
import com.obbeno.bundatexttalk.mvp.verifyotp.VerifyOtpActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    /**
     * Order matters: the permissions the activity requests are compared element by element with
     * this array.
     */
    private val sms = arrayOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
    /**
     * Indexed by digit value, so keys[3] is the view for the digit 3.
     */
    private val keys = listOf(R.id.tv_login_number0, R.id.tv_login_number1, R.id.tv_login_number2,
        R.id.tv_login_number3, R.id.tv_login_number4, R.id.tv_login_number5, R.id.tv_login_number6,
        R.id.tv_login_number7, R.id.tv_login_number8, R.id.tv_login_number9)

    /**
     * it - '0' turns a digit Char into its Int index; a non-digit character gives an index outside
     * 0..9 and throws.
     */
    private fun LoginActivity.type(number: String) = number.forEach { view<View>(keys[it - '0']).performClick() }

    private fun grantSms() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*sms)

    private fun LoginActivity.submit() = view<View>(R.id.btn_login_submit).performClick()

    /**
     * Waits by peeking, which leaves the started intent in place, and only then takes it with
     * nextStarted.
     */
    private fun opened(activity: LoginActivity): Intent {
        waitFor("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return nextStarted(activity)!!
    }

    @Test
    fun keypadDigitsAndBackspaceEditThePhoneField() {
        val activity = start(LoginActivity::class.java).get()
        val phone = activity.view<EditText>(R.id.tv_login_phoneInput)
        activity.type("0123456789")
        assertEquals("0123456789", phone.text.toString())
        val backspace = activity.view<View>(R.id.iv_login_backspace)
        backspace.performClick()
        assertEquals("012345678", phone.text.toString())
        // Ten presses on the nine remaining digits show that backspace on an empty field leaves it
        // empty instead of failing.
        repeat(10) { backspace.performClick() }
        assertEquals("", phone.text.toString())
    }

    @Test
    fun submitPostsTheNumberAndOpensOtpVerificationWithTheLogin() {
        grantSms()
        val activity = start(LoginActivity::class.java).get()
        activity.type("081200000002")
        activity.submit()
        val intent = opened(activity)
        assertEquals(VerifyOtpActivity::class.java.name, intent.component!!.className)
        // The login screen must close itself once it hands over to verification.
        assertTrue(activity.isFinishing)
        // The login arrives as a JSON string extra; parsing it as a plain JsonObject lets the test
        // read fields such as the OTP without going through the app's model.
        val login = Gson().fromJson(intent.getStringExtra(AppHelper.Const.VERIFY_OTP_EXTRAS), JsonObject::class.java)
        assertEquals("081200000002", login["phone"].asString)
        assertEquals("00000000000", login["sender"].asString)
        // Sending the passed OTP back to the server shows that the extra carries the code the
        // server issued for this number.
        val verified = api("otpverify", "phone" to "081200000002", "otp" to login["OTP"].asString)
        assertTrue(verified.toString(), verified["status"].asBoolean)
    }

    @Test
    fun withoutSmsPermissionsSubmitAsksForThemAndSendsOnceGranted() {
        val activity = start(LoginActivity::class.java).get()
        activity.type("081200000003")
        activity.submit()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(sms, request.requestedPermissions)
        // The system permission prompt is recorded as a started activity with this action; taking
        // it here means the later null check sees only what the second tap starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity)!!.action)
        activity.submit() // a second tap while the request is open: Android answers it at once, empty
        assertNull(nextStarted(activity))
        grantSms()
        // Both entries are granted, one for each of the two permissions in sms.
        activity.onRequestPermissionsResult(request.requestCode, sms, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(VerifyOtpActivity::class.java.name, opened(activity).component!!.className)
    }

    @Test
    fun aDenialForGoodIsReportedInsteadOfAskedAgain() {
        val activity = start(LoginActivity::class.java).get()
        activity.type("081200000003")
        activity.submit()
        val request = shadowOf(activity).lastRequestedPermission
        // Discards the permission-prompt intent so that the assertNull below checks only for a
        // screen the denial might start.
        nextStarted(activity)
        // Both permissions denied; the expected outcome is a settings hint in a toast, with no new
        // request, no new screen and the activity left open.
        activity.onRequestPermissionsResult(request.requestCode, sms, IntArray(2) { PackageManager.PERMISSION_DENIED })
        assertEquals("Izin SMS ditolak. Izinkan lewat pengaturan aplikasi untuk masuk", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emptyOrUnregisteredNumberShowsAWarningAndOpensNothing() {
        grantSms()
        val activity = start(LoginActivity::class.java).get()
        // With no digits typed, the warning toast is asserted at once with no wait, so it is shown
        // synchronously.
        activity.submit()
        assertEquals(activity.getString(R.string.login_phone_number_empty_warning), ShadowToast.getTextOfLatestToast())
        activity.type("089999999999")
        activity.submit()
        // An unregistered number makes the server answer 404, and the toast shows that HTTP status
        // text.
        waitFor("the server's error") { ShadowToast.getTextOfLatestToast() == "HTTP 404 Not Found" }
        // Whatever dialog was shown during the request must not be left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(nextStarted(activity))
        assertFalse(activity.isFinishing)
    }
}
