/*
 * Robolectric tests of the consultation flow against the seeded backend. They cover the expert
 * list, how the chat screen renders both sides, sending, a failed send, refreshing for new
 * messages, an empty chat and view-holder rebinding. Chats are opened with a DataExpert serialised
 * to JSON as the intent extra, which is the same form the list's tap produces.
 */
package com.obbeno.bundatexttalk

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.obbeno.bundatexttalk.data.model.DataExpert
import com.obbeno.bundatexttalk.mvp.konsultasi.KonsultasiActivity
import com.obbeno.bundatexttalk.mvp.konsultasi.expertlist.ExpertListActivity
import com.obbeno.bundatexttalk.mvp.konsultasi.expertlist.ViewHolder
import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ConsultationTest : AppTest() {

    /**
     * Returns null when the row lacks that view, which is how sender rows are told apart from
     * receiver rows.
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

    /**
     * Opens the chat with expert id 1 as the other party; the JSON extra matches what the list's
     * tap puts into its intent.
     */
    private fun chatWithMidwife() = start(KonsultasiActivity::class.java,
        Intent(context, KonsultasiActivity::class.java).putExtra(AppHelper.Const.CONSULTATION,
            Gson().toJson(DataExpert("1", "Bidan Sari", "", "2024-01-02 08:00:00")))).get()

    /**
     * Waits until the adapter holds exactly count messages, then lays the list out and returns its
     * rows.
     */
    private fun KonsultasiActivity.messages(count: Int): List<View> {
        val recycler = view<RecyclerView>(R.id.rec_konsultasi)
        waitFor("$count messages") { recycler.adapter!!.itemCount == count }
        return rows(recycler)
    }

    @Test
    fun expertListShowsTheVillageAndWhomToConsultAndATapOpensTheChat() {
        storeUser("081200000001")
        val midwife = start(ExpertListActivity::class.java).get()
        val members = midwife.view<RecyclerView>(R.id.rec_expertlist)
        // For a midwife the same screen lists her members instead of experts.
        waitFor("the midwife's members") { members.adapter?.itemCount == 2 }
        assertEquals(listOf("Ani Lestari", "Citra Dewi"), rows(members).map { it.text(R.id.txt_item_nm) })

        storeUser("081200000002")
        val activity = start(ExpertListActivity::class.java).get()
        val experts = activity.view<RecyclerView>(R.id.rec_expertlist)
        waitFor("the expert list") { experts.adapter?.itemCount == 1 }
        // For a member the header shows the village, and the list shows her one expert.
        assertEquals("Bidan Desa Sukamaju", activity.view<TextView>(R.id.txt_village).text.toString())
        val row = rows(experts)[0]
        assertEquals("Bidan Sari", row.text(R.id.txt_item_nm))
        // The time column shows only the hour and minute of the expert's timestamp.
        assertEquals("08:30", row.text(R.id.txt_item_time))

        row.performClick()
        val intent = nextStarted(activity)!!
        assertEquals(KonsultasiActivity::class.java.name, intent.component!!.className)
        // The tapped expert travels as JSON in the extra; decoding it checks that the id and name
        // survived.
        val expert = Gson().fromJson(intent.getStringExtra(AppHelper.Const.CONSULTATION), DataExpert::class.java)
        assertEquals("1" to "Bidan Sari", expert.id to expert.name)
        val chat = start(KonsultasiActivity::class.java, intent).get()
        assertEquals("Bidan Sari", chat.view<TextView>(R.id.toolbar_txt_nm_konsul).text.toString())
        assertEquals(3, chat.messages(3).size)
    }

    @Test
    fun conversationShowsMemberMessagesAsSenderRowsAndTheMidwifesAsReceiverRows() {
        storeUser("081200000002")
        val rows = chatWithMidwife().messages(3)

        // null means the row has no such view: rows 0 and 2 are the member's own messages, and row
        // 1 is the midwife's reply.
        assertEquals(listOf("Ani Lestari", null, "Ani Lestari"), rows.map { it.text(R.id.tv_konsultasiItemSender_name) })
        assertEquals(listOf(null, "Bidan Sari", null), rows.map { it.text(R.id.tv_konsultasiItemReceiver_name) })
        assertEquals("Selamat pagi Bu Bidan, perut saya sering kram.", rows[0].text(R.id.tv_konsultasiItemSender_messageBody))
        assertEquals("08:10", rows[0].text(R.id.tv_konsultasiItemSender_time))
        assertEquals("Pagi Bu Ani, perbanyak minum air dan istirahat ya.", rows[1].text(R.id.tv_konsultasiItemReceiver_messageBody))
        assertEquals("08:25", rows[1].text(R.id.tv_konsultasiItemReceiver_time))
    }

    @Test
    fun aSentMessageIsHeldByTheBackendAndComesBackOnReload() {
        val member = storeUser("081200000002")
        val chat = chatWithMidwife()
        chat.messages(3)

        chat.view<EditText>(R.id.ed_konsultasi_messageBody).setText("Apakah boleh jalan pagi?")
        chat.view<View>(R.id.iv_konsultasi_sendMessage).performClick()

        // The sent message is appended as the fourth row, and the input is cleared below.
        assertEquals("Apakah boleh jalan pagi?", chat.messages(4)[3].text(R.id.tv_konsultasiItemSender_messageBody))
        assertEquals("", chat.view<EditText>(R.id.ed_konsultasi_messageBody).text.toString())
        // No toast means the send reported no error.
        assertNull(ShadowToast.getTextOfLatestToast())
        // Reads the chat back from the backend: the last stored message is the one just sent, with
        // type 1.
        val held = api("consultation", "to_id" to "1", user = member).getAsJsonObject("data").getAsJsonArray("dataConsult")
        assertEquals("Apakah boleh jalan pagi?", held.last().asJsonObject.get("message").asString)
        assertEquals("1", held.last().asJsonObject.get("type").asString)
    }

    @Test
    fun aMessageThatFailsToSendIsReportedAndStaysInTheInput() {
        storeUser("081200000002")
        val chat = chatWithMidwife()
        chat.messages(3)
        // With the backend stopped, the send fails at the connection.
        Backend.stop()
        val input = chat.view<EditText>(R.id.ed_konsultasi_messageBody)
        input.setText("Apakah boleh jalan pagi?")
        chat.view<View>(R.id.iv_konsultasi_sendMessage).performClick()
        waitFor("the send error") { ShadowToast.getTextOfLatestToast() != null }
        // A failed send keeps the typed text and adds no row.
        assertEquals("Apakah boleh jalan pagi?", input.text.toString())
        assertEquals(3, chat.view<RecyclerView>(R.id.rec_konsultasi).adapter!!.itemCount)
    }

    @Test
    fun aRowReboundToAnExpertWithoutAPhotoShowsTheDefaultIcon() {
        // Inflates a row by hand so that binding can be tested without a list.
        val row = LayoutInflater.from(context).inflate(R.layout.expertlist_item, null)
        val photo = row.findViewById<ImageView>(R.id.img_listexpert)
        photo.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) // the previous expert's photo
        ViewHolder(row).bind(DataExpert("2", "Bidan Rina", "", "2024-01-02 08:00:00"))
        // Binding an expert with an empty photo URL must replace the earlier bitmap with the
        // default icon.
        assertEquals(R.drawable.ic_face_grey, shadowOf(photo.drawable).createdFromResId)
    }

    @Test
    fun refreshReportsHowManyNewMessagesArrived() {
        // Logs in the midwife first to keep her credentials, then the member; the member's stored
        // login is the one the chat screen uses.
        val midwife = storeUser("081200000001")
        storeUser("081200000002")
        val chat = chatWithMidwife()
        chat.messages(3)
        val refresh = chat.view<View>(R.id.txt_update_message)

        // With nothing new, the refresh reports that there are no new messages.
        refresh.performClick()
        waitFor("no-new-message toast") { ShadowToast.getTextOfLatestToast() == "Anda tidak memiliki pesan baru" }

        // The midwife posts to member id 2 through the backend directly, creating one message the
        // member has not loaded yet.
        api("postchat", "to_id" to "2", "message" to "Jangan lupa kontrol besok.", user = midwife)
        refresh.performClick()
        waitFor("new-message toast") { ShadowToast.getTextOfLatestToast() == "Anda memiliki 1 pesan baru" }
        // The refresh also appends the new message as a receiver row.
        assertEquals("Jangan lupa kontrol besok.", chat.messages(4)[3].text(R.id.tv_konsultasiItemReceiver_messageBody))
    }

    @Test
    fun anEmptyConversationClosesItsProgressAndTakesAFirstMessage() {
        // This account has no messages with expert 1, so the chat opens empty.
        storeUser("081200000003")
        val chat = chatWithMidwife()
        // The dialog opened during loading must close even though no messages arrive.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        waitFor("the progress dialog to close") { !progress.isShowing }
        assertEquals(0, chat.view<RecyclerView>(R.id.rec_konsultasi).adapter!!.itemCount)

        chat.view<EditText>(R.id.ed_konsultasi_messageBody).setText("Halo Bu Bidan")
        chat.view<View>(R.id.iv_konsultasi_sendMessage).performClick()
        val row = chat.messages(1)[0]
        assertEquals("Citra Dewi", row.text(R.id.tv_konsultasiItemSender_name))
        assertEquals("Halo Bu Bidan", row.text(R.id.tv_konsultasiItemSender_messageBody))
        // Every dialog the send opened must be dismissed, and the chat screen stays open.
        waitFor("the send dialogs to close") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(chat.isFinishing)
    }
}
