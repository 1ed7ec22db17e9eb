/*
 * Covers member management against the test backend: the list, the detail screen, and the add and
 * edit form with its validation, date picker and photo pick. Every check that data was saved reads
 * the server directly through the listmember and getmember endpoints with the stored user's
 * credentials, rather than trusting the screen. Follow-on screens are started from the intents the
 * app emitted, so extras such as the member id arrive the way the app passes them. Server failures
 * are forced by stopping Backend partway through a test, and the failure paths assert the message
 * shown and that nothing was started or stored.
 */
package com.obbeno.bundatexttalk

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.member.MemberActivity
import com.obbeno.bundatexttalk.mvp.member.crud.CrudMemberActivity
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MemberTest : AppTest() {

    /**
     * Null-safe: it yields null when the id is not in the layout, so a missing view fails an
     * equality check instead of throwing.
     */
    private fun Activity.shown(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    /**
     * Walks the response down to data.dataMember and returns each member as an object; it throws
     * if either level is missing.
     */
    private fun members(user: VerifyOtp.Companion.Data) =
        api("listmember", user = user).getAsJsonObject("data").getAsJsonArray("dataMember").map { it.asJsonObject }

    private fun member(user: VerifyOtp.Companion.Data, id: String) =
        api("getmember/$id", user = user).getAsJsonObject("data").getAsJsonObject("dataMember")

    /**
     * Passes the member id as a string extra, the same form the list row puts into its intent.
     */
    private fun openDetail(id: String): DetailMemberActivity =
        start(DetailMemberActivity::class.java, Intent(context, DetailMemberActivity::class.java)
            .putExtra(AppHelper.Const.MEMBER_ID, id)).get()

    private fun editMember(id: String): CrudMemberActivity {
        val detail = openDetail(id)
        // The edit button is tapped only after the name shows something other than "-"; the
        // failure test shows that tapping it without a successful load starts nothing.
        waitFor("detail") { detail.shown(R.id.member_name) != "-" }
        detail.findViewById<View>(R.id.img_edit_member).performClick()
        // The form is started from the detail's own intent, so it receives whatever extras the
        // detail passes.
        return start(CrudMemberActivity::class.java, nextStarted(detail)).get()
    }

    /**
     * setText replaces the field's whole content rather than appending to it.
     */
    private fun CrudMemberActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Fills the same eight text fields that the validation test expects to be required; the birth
     * date is left out, and each test sets it separately.
     */
    private fun CrudMemberActivity.fillForm() {
        type(R.id.input_member_nama, "Eka Putri")
        type(R.id.input_member_tlp, "081200000009")
        type(R.id.input_member_preg_week, "16")
        type(R.id.input_member_patner_name, "Fajar")
        type(R.id.input_member_patner_tlp, "081200000010")
        type(R.id.input_member_history, "Sehat")
        type(R.id.input_member_pregnancies, "2")
        type(R.id.input_member_pregnancies_week_reg, "14")
    }

    private fun CrudMemberActivity.save() {
        findViewById<View>(R.id.btn_simpan).performClick()
        // A save is judged by the form finishing, and the success toast is checked only after
        // that.
        waitFor("saved") { isFinishing }
        assertEquals("Data Berhasil disimpan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theListShowsTheVillageMembersAndOpensTheirDetailsOrTheAddForm() {
        storeUser("081200000001")
        val list = start(MemberActivity::class.java).get()
        val recycler = list.findViewById<RecyclerView>(R.id.rec_member)
        // Counts adapter items rather than child views, so rows that are not laid out still count.
        waitFor("members") { recycler.adapter!!.itemCount == 2 }
        val rows = rows(recycler)
        assertEquals(listOf("Ani Lestari", "Citra Dewi"), rows.map { it.findViewById<TextView>(R.id.tv_member_name).text.toString() })

        // Tapping the first row must pass that member's id, "2", as a string extra.
        rows[0].performClick()
        val opened = nextStarted(list)!!
        assertEquals("2", opened.getStringExtra(AppHelper.Const.MEMBER_ID))
        val detail = start(DetailMemberActivity::class.java, opened).get()
        waitFor("detail") { detail.shown(R.id.member_name) == "Ani Lestari" }
        // Checks each detail field in order against what the backend holds for that member; the
        // pregnancy week is shown with a unit appended.
        assertEquals(
            listOf("081200000002", "Budi Santoso", "081200000004", "1995-04-12", "3", "24 week",
                "Dua kelahiran normal, tidak ada komplikasi"),
            listOf(R.id.member_phone, R.id.member_patner_name, R.id.member_patner_phone, R.id.member_birth_date,
                R.id.member_pregnancies, R.id.member_pregnancies_week, R.id.member_history).map { detail.shown(it) })

        list.findViewById<View>(R.id.fab_add_member).performClick()
        assertEquals(CrudMemberActivity::class.java.name, nextStarted(list)!!.component!!.className)
    }

    @Test
    fun aFullFormWithAPickedPhotoAddsTheMember() {
        val user = storeUser("081200000001")
        val form = start(CrudMemberActivity::class.java).get()
        form.fillForm()
        form.findViewById<View>(R.id.iv_crudMember_birthDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 1 here appears as 02 in the formatted field.
        picker.updateDate(1997, 1, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs any work the button click queued on the main looper before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1997-02-05", form.shown(R.id.input_calendar_member))
        form.findViewById<View>(R.id.iv_member_selectPicture).performClick()
        // pickPhoto must follow the click that started the pick, because it reads the activity's
        // next started intent.
        val bytes = pickPhoto(form)
        form.save()

        // single throws unless exactly one member has the new name, so a duplicate add also fails
        // the test.
        val added = members(user).single { it.get("member_name").asString == "Eka Putri" }
        // The stored photo URL must serve back exactly the bytes that were picked.
        assertArrayEquals(bytes, download(added.get("member_photo").asString))
        assertEquals("1997-02-05", member(user, added.get("id").asString).get("birth_date").asString)
    }

    @Test
    fun aFormWithoutAPhotoAddsTheMemberWithNone() {
        val user = storeUser("081200000001")
        val form = start(CrudMemberActivity::class.java).get()
        form.fillForm()
        // Writing the date text directly bypasses the picker, and the successful save shows that
        // the form accepts it.
        form.findViewById<TextView>(R.id.input_calendar_member).text = "1997-02-05"
        form.save()
        // With no photo picked, the server stores an empty photo string.
        assertEquals("", members(user).single { it.get("member_name").asString == "Eka Putri" }.get("member_photo").asString)
    }

    @Test
    fun failedLoadsAreShownEndTheirRefreshAndLeaveNothingToEdit() {
        storeUser("081200000001")
        val list = start(MemberActivity::class.java).get()
        waitFor("members") { list.findViewById<RecyclerView>(R.id.rec_member).adapter!!.itemCount == 2 }
        // The backend is stopped only after the list has loaded, so only the loads that follow
        // fail.
        Backend.stop()
        val detail = openDetail("2")
        // Any toast at all counts as the error here.
        waitFor("the detail's error") { ShadowToast.getTextOfLatestToast() != null }
        detail.findViewById<View>(R.id.img_edit_member).performClick()
        assertNull(nextStarted(detail))

        // The same refresh check runs on both screens, each with its own SwipeRefreshLayout id.
        for ((activity, id) in listOf(list to R.id.mySwipeListMember, detail to R.id.myRefreshMemberDetail)) {
            // Clearing toasts first means the assertNotNull below proves that this particular
            // refresh produced its own message.
            ShadowToast.reset()
            val swipe = activity.findViewById<SwipeRefreshLayout>(id)
            pullToRefresh(swipe)
            // A failed refresh must still stop the spinner, or this wait would never end.
            waitFor("the failed refresh to end") { !swipe.isRefreshing }
            assertNotNull(ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun aRejectedAddShowsAnErrorAndKeepsTheForm() {
        val user = storeUser("081200000001")
        val form = start(CrudMemberActivity::class.java).get()
        form.fillForm()
        // With this phone number the backend refuses the add; every other input matches a form
        // that would otherwise be complete.
        form.type(R.id.input_member_tlp, "081200000003")
        form.findViewById<TextView>(R.id.input_calendar_member).text = "1997-02-05"
        form.findViewById<View>(R.id.iv_member_selectPicture).performClick()
        pickPhoto(form)
        form.findViewById<View>(R.id.btn_simpan).performClick()
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "Add member error" }
        assertFalse(form.isFinishing)
        // Still two members on the server, the same count the list shows before any add.
        assertEquals(2, members(user).size)
    }

    @Test
    fun emptyFieldsAndAnUnchosenDateShowErrorsAndSendNothing() {
        val user = storeUser("081200000001")
        val form = start(CrudMemberActivity::class.java).get()
        // Tapping save on an untouched form flags the unchosen date and every required text field
        // at once.
        form.findViewById<View>(R.id.btn_simpan).performClick()
        assertEquals("Tanggal lahir harus dipilih", form.findViewById<TextView>(R.id.input_calendar_member).error)
        listOf(R.id.input_member_nama, R.id.input_member_tlp, R.id.input_member_preg_week, R.id.input_member_history,
            R.id.input_member_pregnancies, R.id.input_member_pregnancies_week_reg, R.id.input_member_patner_name,
            R.id.input_member_patner_tlp).forEach { assertEquals("Wajib diisi", form.findViewById<EditText>(it).error) }

        val dateOnly = start(CrudMemberActivity::class.java).get()
        dateOnly.fillForm()
        dateOnly.findViewById<View>(R.id.btn_simpan).performClick()
        // With every text field filled, only the date error remains.
        assertEquals("Tanggal lahir harus dipilih", dateOnly.findViewById<TextView>(R.id.input_calendar_member).error)
        assertNull(dateOnly.findViewById<EditText>(R.id.input_member_nama).error)
        // No dialog has appeared during this test, and the member count on the server is
        // unchanged.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, members(user).size)
    }

    @Test
    fun anUpdateChangesTheNameAndWithAPickedPhotoThePhoto() {
        val user = storeUser("081200000001")
        // Member 3 starts with no photo, and the first save changes only the name, so the stored
        // photo must stay empty.
        val form = editMember("3")
        assertEquals("Citra Dewi", form.shown(R.id.input_member_nama))
        form.type(R.id.input_member_nama, "Citra Ayu")
        form.save()
        val kept = member(user, "3")
        assertEquals("Citra Ayu", kept.get("member_name").asString)
        assertEquals("", kept.get("member_photo").asString)

        // The second edit is reopened from the detail, so the form loads the name saved above
        // before a photo is added.
        val again = editMember("3")
        again.type(R.id.input_member_nama, "Citra Ayu Dewi")
        again.findViewById<View>(R.id.iv_member_selectPicture).performClick()
        val bytes = pickPhoto(again)
        again.save()
        val stored = member(user, "3")
        assertEquals("Citra Ayu Dewi", stored.get("member_name").asString)
        assertTrue(stored.get("member_photo").asString.startsWith("http://media-host.example:8000/assets/uploads/"))
        assertArrayEquals(bytes, download(stored.get("member_photo").asString))
    }
}
