/*
 * End-to-end Robolectric tests of the children screens against the seeded backend, covering
 * listing, adding, editing and validation. A member account sees the list read-only, while a
 * midwife account can open the form from the list or from the member detail. After each change,
 * babiesAt reads the backend directly to confirm what was stored.
 */
package com.obbeno.bundatexttalk

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource
import com.obbeno.bundatexttalk.data.source.remote.BabyRemoteDataSource
import com.obbeno.bundatexttalk.mvp.baby.BabyActivity
import com.obbeno.bundatexttalk.mvp.baby.crud.CrudBabyActivity
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BabyTest : AppTest() {

    /**
     * Reads a row's text view as a String for comparison.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Starts the list for the member id passed as an intent extra.
     */
    private fun babyList(memberId: String) = start(BabyActivity::class.java,
        Intent(context, BabyActivity::class.java).putExtra(AppHelper.Const.MEMBER_ID, memberId))

    /**
     * Reads the stored children straight from the backend. Because no form fields are passed, api
     * sends the user's phone and key as headers.
     */
    private fun babiesAt(user: VerifyOtp.Companion.Data, memberId: String) =
        api("getbaby/$memberId", user = user).getAsJsonObject("data").getAsJsonArray("dataBabies").map { it.asJsonObject }

    @Test
    fun aMemberSeesHerChildrenAndCannotAddOrEditThem() {
        storeUser("081200000002")
        // Member id 2 has two seeded children.
        val activity = babyList("2").get()
        val recycler = activity.view<RecyclerView>(R.id.rec_baby)
        // The adapter fills only after the Rx reply reaches the main looper, so the count is
        // polled rather than read once.
        waitFor("the babies") { recycler.adapter!!.itemCount == 2 }

        val rows = rows(recycler)
        assertEquals(listOf("Rina", "Bayu"), rows.map { it.text(R.id.baby_name) })
        assertEquals(listOf("anak ke 1", "anak ke 2"), rows.map { it.text(R.id.baby_child_number) })
        assertEquals(listOf("female", "male"), rows.map { it.text(R.id.baby_sex) })
        assertEquals("2019-03-15", rows[0].text(R.id.baby_date))
        // For a member the add button is hidden and, below, tapping a row starts no activity.
        assertEquals(View.GONE, activity.view<View>(R.id.fab_crud_anak).visibility)
        rows[0].performClick()
        assertNull(nextStarted(activity))
    }

    @Test
    fun aMidwifeAddsAFirstChildFromTheMemberDetailAndTheEmptyListFills() {
        val midwife = storeUser("081200000001")
        val detail = start(DetailMemberActivity::class.java,
            Intent(context, DetailMemberActivity::class.java).putExtra(AppHelper.Const.MEMBER_ID, "3")).get()
        // Opening the detail stores the member id in preferences; the validation test sets this
        // same key before opening the form.
        assertEquals("3", prefs().getString(AppHelper.Const.PREF_MEMBER_ID, null))
        detail.view<View>(R.id.see_child).performClick()

        // Replays the intent the detail screen started in order to build the list activity.
        val babyController = start(BabyActivity::class.java, nextStarted(detail))
        val babies = babyController.get()
        val empty = babies.view<View>(R.id.txt_empty)
        val recycler = babies.view<RecyclerView>(R.id.rec_baby)
        // Member 3 has no children, so the empty text shows and the list stays hidden.
        waitFor("the empty text") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, recycler.visibility)
        val swipe = babies.view<SwipeRefreshLayout>(R.id.mySwipebaby)
        // A refresh of an empty list must still stop the spinner.
        pullToRefresh(swipe)
        waitFor("the refresh of the empty list to end") { !swipe.isRefreshing }

        babies.view<View>(R.id.fab_crud_anak).performClick()
        // Sends the list to the background while the form is on top, so the later restart and
        // resume can load the list again.
        babyController.pause().stop()
        val crud = start(CrudBabyActivity::class.java, nextStarted(babies)).get()
        crud.view<EditText>(R.id.input_nama).setText("Sinta")
        crud.view<View>(R.id.iv_crudBaby_birthDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based: month 2 is March, hence the expected 2023-03-05.
        picker.updateDate(2023, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val date = crud.view<TextView>(R.id.input_calendar)
        waitFor("the picked date") { date.text.toString() == "2023-03-05" }
        crud.view<EditText>(R.id.input_anak_ke).setText("1")
        crud.view<RadioButton>(R.id.rb_female).isChecked = true
        crud.view<View>(R.id.btn_crud_anak_simpan).performClick()
        // The form finishes itself once the save succeeds; the success toast is checked right
        // after.
        waitFor("the form to close") { crud.isFinishing }
        assertEquals("Tambah data anak berhasil", ShadowToast.getTextOfLatestToast())

        // single() also checks that exactly one child was stored for member 3.
        val held = babiesAt(midwife, "3").single()
        assertEquals(listOf("Sinta", "2023-03-05", "1", "female"),
            listOf("name", "birth_date", "child_number", "sex").map { held.get(it).asString })

        // Bringing the list back to the foreground must show the new child and hide the empty
        // text.
        babyController.restart().resume()
        waitFor("the new baby") { recycler.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.visibility)
        assertEquals("Sinta", rows(recycler).single().text(R.id.baby_name))
    }

    @Test
    fun aMidwifeEditsAChildFromTheList() {
        val midwife = storeUser("081200000001")
        val babies = babyList("2").get()
        val recycler = babies.view<RecyclerView>(R.id.rec_baby)
        waitFor("the babies") { recycler.adapter!!.itemCount == 2 }
        // Row 1 is the second child; tapping it opens the form in edit mode, prefilled from that
        // child.
        rows(recycler)[1].performClick()

        val crud = start(CrudBabyActivity::class.java, nextStarted(babies)).get()
        assertEquals("2021-11-02", crud.view<TextView>(R.id.input_calendar).text.toString())
        assertEquals("2", crud.view<EditText>(R.id.input_anak_ke).text.toString())
        assertTrue(crud.view<RadioButton>(R.id.rb_male).isChecked)
        val name = crud.view<EditText>(R.id.input_nama)
        assertEquals("Bayu", name.text.toString())
        name.setText("Bayu Pratama")
        crud.view<View>(R.id.btn_crud_anak_simpan).performClick()
        waitFor("the form to close") { crud.isFinishing }

        // Only the name was changed, so the other fields must come back as they were.
        val bayu = babiesAt(midwife, "2").single { it.get("baby_id").asString == "2" }
        assertEquals(listOf("Bayu Pratama", "2021-11-02", "2", "male"),
            listOf("name", "birth_date", "child_number", "sex").map { bayu.get(it).asString })
    }

    @Test
    fun anEmptyListIsReportedOnlyAsAFailure() {
        val midwife = storeUser("081200000001")
        val answers = mutableListOf<String>()
        // Calls the remote data source directly, without the UI, to see how an empty list is
        // delivered.
        BabyRemoteDataSource.getBaby(midwife.phone!!, midwife.key!!, "3", object : BabyDataSource.GetBabyCallback {
            override fun successGetBaby(data: List<DataBaby>) { answers.add("${data.size} babies") }
            override fun failedMessage(errorMessage: String) { answers.add(errorMessage) }
        })
        waitFor("the answer") { answers.isNotEmpty() }
        // An empty list arrives through failedMessage rather than as a success with zero items.
        assertEquals(listOf("Data baby empty"), answers)
    }

    @Test
    fun emptyFieldsShowTheirErrorsAndSendNothing() {
        val midwife = storeUser("081200000001")
        prefs().edit().putString(AppHelper.Const.PREF_MEMBER_ID, "3").commit()
        // The extra is JSON asking for add mode with no prefilled data.
        val crud = start(CrudBabyActivity::class.java, Intent(context, CrudBabyActivity::class.java)
            .putExtra(AppHelper.Const.CRUD_BABY_EXTRAS, """{"isUpdate":false,"data":null}""")).get()

        // Saves with every field still empty.
        crud.view<View>(R.id.btn_crud_anak_simpan).performClick()
        val required = context.getString(R.string.validasi_input)
        assertEquals(required, crud.view<EditText>(R.id.input_nama).error?.toString())
        assertEquals(required, crud.view<EditText>(R.id.input_anak_ke).error?.toString())
        // The date field has its own message instead of the shared required text.
        assertEquals("Tanggal lahir harus dipilih", crud.view<TextView>(R.id.input_calendar).error?.toString())
        // Validation stops the request: the form stays open and the backend still holds no child
        // for member 3.
        assertFalse(crud.isFinishing)
        assertEquals(0, babiesAt(midwife, "3").size)
    }
}
