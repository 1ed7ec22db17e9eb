/*
 * Provides two helpers used by other test classes, pickPhoto and download, and tests the profile
 * tab of the dashboard. pickPhoto answers the pending image-pick request with a file written to
 * the cache dir, and download fetches a URL with the shared AppTest client, so tests can compare
 * an uploaded photo with the bytes they supplied. Profile edits go through the latest dialog
 * shown: saveInDialog fills only the fields it is given and taps save. The tests then read both
 * the screen and the server's profile endpoint. The photo test relies on the edit dialog closing
 * when a pick starts and a new dialog appearing after the result.
 */
package com.obbeno.bundatexttalk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.mvp.profile.ShowImageFullActivity
import com.obbeno.bundatexttalk.util.AppHelper
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

/** Answers the image-pick intent the app just started with a small PNG file; returns its bytes. */
fun AppTest.pickPhoto(activity: Activity, resultCode: Int = Activity.RESULT_OK): ByteArray {
    // Takes the pending start-for-result, which must also match the plain started-activity record,
    // and then checks that it is a content pick.
    val started = shadowOf(activity).nextStartedActivityForResult
    // filterEquals ignores extras, so only the action, data, type, class and categories must
    // match.
    assertTrue(started.intent.filterEquals(shadowOf(activity).nextStartedActivity))
    assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
    // Only the low 16 bits are compared, so a request made through a support Fragment, which packs
    // its index into the upper bits, still matches 123.
    assertEquals(123, started.requestCode and 0xffff)
    val bytes = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    // Every call overwrites the same cache file.
    val file = File(context.cacheDir, "photo.png").apply { writeBytes(bytes) }
    // The result is delivered for the started intent with a file Uri as its data, so the
    // activity's result callback sees the original request.
    shadowOf(activity).receiveResult(started.intent, resultCode, Intent().setData(Uri.fromFile(file)))
    return bytes
}

/**
 * A blocking call; use closes the response after reading it, and a missing body throws.
 */
fun download(url: String): ByteArray =
    AppTest.http.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }

class ProfileTest : AppTest() {

    /**
     * Idling runs whatever the tab selection queued on the main looper before the caller reads any
     * views.
     */
    private fun DashboardActivity.tab(id: Int) {
        view<BottomNavigationView>(R.id.bnav_dashboard).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun DashboardActivity.waitForName(name: String) =
        waitFor("name $name") { shown(R.id.tv_profile_name) == name }

    /**
     * Must be called after storeUser, since the profile waits for the name that belongs to the
     * stored number.
     */
    private fun openProfile() = start(DashboardActivity::class.java).get().apply {
        tab(R.id.action_dashboard_profile)
        waitForName("Bidan Sari")
    }

    private fun DashboardActivity.shown(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    /**
     * Reads the profile straight from the server with the stored user's phone and key; !! fails if
     * either one is missing.
     */
    private fun storedProfile(user: VerifyOtp.Companion.Data) =
        api("profile", "phone" to user.phone!!, "key" to user.key!!).getAsJsonObject("data")

    /**
     * A null argument leaves that field as the dialog prefilled it, while an empty string clears
     * it.
     */
    private fun saveInDialog(name: String? = null, phone: String? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        name?.let { dialog.findViewById<EditText>(R.id.et_updateProfile_name).setText(it) }
        phone?.let { dialog.findViewById<EditText>(R.id.et_updateProfile_phone).setText(it) }
        dialog.findViewById<View>(R.id.btn_updateProfileDialog_save).performClick()
    }

    @Test
    fun profileLoadsAndTheEditDialogSavesANewNameAndPhone() {
        val user = storeUser("081200000001")
        val activity = openProfile()
        assertEquals("081200000001", activity.shown(R.id.tv_profile_phone))

        activity.view<View>(R.id.img_edit).performClick()
        // The dialog opens prefilled with the current name.
        assertEquals("Bidan Sari", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_updateProfile_name).text.toString())
        saveInDialog("Sari Wulandari", "081200000011")
        activity.waitForName("Sari Wulandari")
        assertEquals("081200000011", activity.shown(R.id.tv_profile_phone))
        // storedProfile makes a separate server request on each call.
        assertEquals("Sari Wulandari", storedProfile(user).get("clientName").asString)
        assertEquals("081200000011", storedProfile(user).get("clientPhone").asString)

        // Reopening the dialog shows the saved phone, so the dialog takes its values from the
        // updated profile.
        activity.view<View>(R.id.img_edit).performClick()
        assertEquals("081200000011", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_updateProfile_phone).text.toString())
    }

    @Test
    fun aPickedPhotoIsUploadedAndOpensFullSize() {
        val user = storeUser("081200000001")
        val activity = openProfile()

        activity.view<View>(R.id.img_edit).performClick()
        val firstDialog = ShadowDialog.getLatestDialog()
        firstDialog.findViewById<View>(R.id.iv_updateProfile_selectPicture).performClick()
        // The edit dialog closes as soon as the pick starts.
        assertFalse(firstDialog.isShowing)
        val bytes = pickPhoto(activity)
        val dialog = ShadowDialog.getLatestDialog()
        // After the result a different dialog instance is showing, and saveInDialog acts on that
        // one.
        assertNotSame(firstDialog, dialog)
        assertTrue(dialog.isShowing)
        saveInDialog()

        var opened: Intent? = null
        // The tap is repeated on each poll, so the wait ends on the first tap that starts an
        // activity.
        waitFor("photo to open") {
            activity.view<View>(R.id.iv_profile).performClick()
            opened = nextStarted(activity)
            opened != null
        }
        assertEquals(ShowImageFullActivity::class.java.name, opened!!.component!!.className)
        val url = opened!!.getStringExtra(AppHelper.Const.IMAGE_URL)
        assertTrue(url, url.startsWith("http://media-host.example:8000/assets/uploads/"))
        // The full-size screen receives exactly the URL the server stored.
        assertEquals(url, storedProfile(user).get("clientPhoto").asString)
        assertArrayEquals(bytes, download(url))
    }

    @Test
    fun aRejectedUpdateOrACancelledPickChangesNothing() {
        val user = storeUser("081200000001")
        val activity = openProfile()

        activity.view<View>(R.id.img_edit).performClick()
        // The server rejects an empty name with a 400, and the shown name stays as it was.
        saveInDialog("")
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "HTTP 400 Bad Request" }
        assertEquals("Bidan Sari", activity.shown(R.id.tv_profile_name))

        activity.view<View>(R.id.img_edit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.iv_updateProfile_selectPicture).performClick()
        // A cancelled pick leaves the same dialog closed and opens no new one.
        pickPhoto(activity, Activity.RESULT_CANCELED)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertFalse(dialog.isShowing)
        assertEquals("Bidan Sari", storedProfile(user).get("clientName").asString)
        // No upload happened, so the stored photo is still an empty string.
        assertEquals("", storedProfile(user).get("clientPhoto").asString)
    }
}
