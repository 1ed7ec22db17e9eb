/*
 * Tests OTP verification for a login fetched directly from the backend, with the code typed by
 * hand, arriving by SMS, or refused, as well as the resend countdown. startOtp converts the
 * server's login JSON into the app's Login model and back, so the extra has the model's shape. SMS
 * arrival is simulated by broadcasting an SMS_RECEIVED intent that carries a hand-built 3gpp PDU,
 * which the registered OtpReader receiver gets. Countdown checks advance the main looper's clock
 * with idleFor instead of sleeping. A successful verification is checked through the user JSON
 * stored under PREF_USER.
 */
package com.obbeno.bundatexttalk

import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.verifyotp.VerifyOtpActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import swarajsaaj.smscodereader.receivers.OtpReader
import java.time.Duration

class VerifyOtpTest : AppTest() {

    /**
     * Each call asks the server for a fresh login, whose data includes the issued OTP.
     */
    private fun login(phone: String) = api("login", "phone" to phone).getAsJsonObject("data")

    private fun startOtp(login: JsonObject): VerifyOtpActivity {
        // Gson drops any JSON fields that Login does not declare, so the extra keeps only the
        // model's fields.
        val extra = Gson().toJson(Gson().fromJson(login, Login::class.java))
        return start(VerifyOtpActivity::class.java, Intent(context, VerifyOtpActivity::class.java)
            .putExtra(AppHelper.Const.VERIFY_OTP_EXTRAS, extra)).get()
    }

    private fun VerifyOtpActivity.fields() = listOf(R.id.tv_verifyOtp_inputOne, R.id.tv_verifyOtp_inputTwo,
        R.id.tv_verifyOtp_inputThree, R.id.tv_verifyOtp_inputFour, R.id.tv_verifyOtp_inputFive,
        R.id.tv_verifyOtp_inputSix).map { view<EditText>(it) }

    /**
     * zip stops at the shorter list, so a five-character code leaves the sixth field as it was.
     */
    private fun VerifyOtpActivity.typeCode(code: String) = fields().zip(code.toList()).forEach { (f, c) -> f.setText("$c") }

    private fun assertDashboardOpened(activity: VerifyOtpActivity) {
        waitFor("the dashboard") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /**
     * Advances the looper clock, running timers and posted work that fall due within that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** An SMS-DELIVER PDU (no SMSC, international sender, GSM 7-bit body) as the radio hands it over. */
    private fun deliverPdu(from: String, body: String): ByteArray {
        // The address is written as semi-octets, so an odd digit count is padded with F: "12345"
        // becomes "12345F".
        val digits = from.removePrefix("+").let { if (it.length % 2 == 1) it + "F" else it }
        // Each pair is stored with its digits swapped, the second digit in the high nibble: "12"
        // becomes 0x21 and "5F" becomes 0xF5.
        val address = digits.chunked(2).map { (it[1].digitToInt(16) shl 4 or it[0].digitToInt(16)).toByte() }
        // The body is packed as 7-bit septets: 8 characters need (56 + 7) / 8 = 7 bytes.
        val septets = ByteArray((body.length * 7 + 7) / 8)
        body.forEachIndexed { i, c ->
            val bit = i * 7
            // Character i starts at bit i*7. Its low bits go into byte bit/8, shifted left by
            // bit%8. When bit%8 is above 1 the top bits spill into the next byte. For i = 1 (bit
            // 7), byte 0 gets the character's lowest bit at position 7, since toByte drops the
            // rest, and byte 1 gets the character shifted right by 1.
            septets[bit / 8] = (septets[bit / 8].toInt() or (c.code shl bit % 8)).toByte()
            if (bit % 8 > 1) septets[bit / 8 + 1] = (c.code shr 8 - bit % 8).toByte()
        }
        val scts = byteArrayOf(0x42, 0x10, 0x10, 0x21, 0, 0, 0)
        // The length byte counts the sender's digits without the padding F; the body length is
        // given in characters, not in packed bytes.
        return byteArrayOf(0, 0x04, from.removePrefix("+").length.toByte(), 0x91.toByte()) + address +
            byteArrayOf(0, 0) + scts + byteArrayOf(body.length.toByte()) + septets
    }

    /**
     * The code sits last in the body, after text that itself contains digits.
     */
    private fun smsWith(code: String) = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
        .putExtra("pdus", arrayOf(deliverPdu("+620000000000", "Kode OTP untuk 081200000002: $code")))

    @Test
    fun sixTypedDigitsVerifyStoreTheUserAndOpenTheDashboard() {
        val login = login("081200000002")
        val activity = startOtp(login)
        val next = activity.view<Button>(R.id.btnOtpLanjut)
        val code = login["OTP"].asString
        // Five digits leave the button disabled, and all six enable it.
        activity.typeCode(code.dropLast(1))
        assertFalse(next.isEnabled)
        activity.typeCode(code)
        assertTrue(next.isEnabled)
        next.performClick()
        assertDashboardOpened(activity)
        // Reads the user JSON stored under PREF_USER; its client id, and a listmember call that
        // succeeds with it, show the stored session works.
        val user = Gson().fromJson(prefs().getString(AppHelper.Const.PREF_USER, null), VerifyOtp.Companion.Data::class.java)
        assertEquals("2", user.dataID!!.idClient)
        assertTrue(api("listmember", user = user)["status"].asBoolean)
    }

    @Test
    fun aWrongCodeShowsTheErrorAndClearsTheFields() {
        val login = login("081200000003")
        val activity = startOtp(login)
        // Picks a code that is sure to differ from the real one.
        activity.typeCode(if (login["OTP"].asString == "123456") "654321" else "123456")
        activity.view<Button>(R.id.btnOtpLanjut).performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "HTTP 401 Unauthorized" }
        // After a refusal all six fields are emptied and the button goes back to disabled.
        assertEquals(List(6) { "" }, activity.fields().map { it.text.toString() })
        assertFalse(activity.view<Button>(R.id.btnOtpLanjut).isEnabled)
        assertNull(nextStarted(activity))
        // A refused code stores no user.
        assertNull(prefs().getString(AppHelper.Const.PREF_USER, null))
    }

    @Test
    fun anSmsFromTheSenderFillsInItsLastSixCharactersAndVerifies() {
        val login = login("081200000002")
        val activity = startOtp(login)
        val code = login["OTP"].asString
        val sms = smsWith(code)
        // An OtpReader must already be registered for this intent before the broadcast is sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).any { it is OtpReader })
        context.sendBroadcast(sms)
        // Runs the broadcast delivery, and whatever it queues, within one second of looper time.
        idle(1)
        assertEquals(code, activity.fields().joinToString("") { it.text })
        assertDashboardOpened(activity)
        // Checks the stored JSON text for the client id without parsing it.
        assertTrue(prefs().getString(AppHelper.Const.PREF_USER, null)!!.contains("\"idClient\":\"2\""))
    }

    @Test
    fun aRefusedSmsCodeStillOpensTheResendWhenTheCountdownEnds() {
        val login = login("081200000002")
        val activity = startOtp(login)
        context.sendBroadcast(smsWith(if (login["OTP"].asString == "123456") "654321" else "123456"))
        idle(1)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "HTTP 401 Unauthorized" }
        // Sixty more seconds take the clock past the countdown, which the replay test finds still
        // running at 59 seconds and finished by 61.
        idle(60)
        assertTrue(activity.view<Button>(R.id.btn_replay).isEnabled)
        assertNull(nextStarted(activity))
    }

    @Test
    fun afterTheCountdownReplayAsksForANewCode() {
        val login = login("081200000002")
        val activity = startOtp(login)
        val replay = activity.view<Button>(R.id.btn_replay)
        // Replay stays disabled through 59 seconds and is enabled by 61.
        idle(59)
        assertFalse(replay.isEnabled)
        idle(2)
        assertTrue(replay.isEnabled)
        replay.performClick()
        // The wait ends once replay is disabled again after the tap.
        waitFor("the new code") { !replay.isEnabled }
        // After a resend the first code no longer verifies, and the server answers with its
        // wrong-code message.
        val old = api("otpverify", "phone" to "081200000002", "otp" to login["OTP"].asString)
        assertEquals("Kode OTP salah", old["message"].asString)
    }
}
