/*
 * Shows the message thread between the stored user and one expert. The expert comes from the
 * fragment arguments as JSON, and the user's phone and key come from a saved preference.
 * onViewReady binds the adapter and click handlers, then asks the presenter for the thread with a
 * loading dialog. The presenter answers through showEmptyState, showKonsultasis,
 * successSendConsultation and errorProcess. One listData list is shared with the adapter, so
 * results are copied into it rather than replacing it. Any call that reads clientData throws if
 * onGetBundleData has not filled it first.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.DataConsult
import com.obbeno.bundatexttalk.data.model.DataExpert
import com.obbeno.bundatexttalk.data.model.SendConsultation
import com.obbeno.bundatexttalk.data.model.VerifyOtp.Companion.Data
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.AppHelper.Const.CONSULTATION
import com.obbeno.bundatexttalk.util.AppHelper.Const.PREF_USER
import com.obbeno.bundatexttalk.util.AppHelper.Preferences
import kotlinx.android.synthetic.main.konsultasi_fragment.*

class KonsultasiFragment : BaseFragment(), KonsultasiContract.View {

    companion object {
        /**
         * The expert's JSON is stored under the CONSULTATION key, which onGetBundleData reads back
         * with Gson.
         */
        fun newInstance(paramValue: String): KonsultasiFragment {
            val myFragment = KonsultasiFragment()

            val args = Bundle()
            args.putString(AppHelper.Const.CONSULTATION, paramValue)
            myFragment.arguments = args

            return myFragment
        }
    }

    override lateinit var presenter: KonsultasiContract.Presenter

    override fun getLayoutRes(): Int {
        return R.layout.konsultasi_fragment
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        initAdapter()

        iv_konsultasi_sendMessage.setOnClickListener {
            sendMessage()
        }
        // Every request reads phone and key from here with !!, so a stored user without either
        // makes sending or loading throw.
        userPref = Gson().fromJson(Preferences.getPref(activity, PREF_USER), Data::class.java)
        txt_update_message.setOnClickListener {
            // A manual refresh passes false, so no dialog opens and showKonsultasis reports how
            // many messages are new.
            presenter.getKonsultasis(
                "",
                userPref.phone!!,
                userPref.key!!,
                clientData!!.id.toInt(),
                false
            )
        }
        getConsultation()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearDisposable()
    }

    override fun onGetBundleData() {
        val bundle = this.arguments
        clientData = Gson().fromJson(bundle!!.getString(CONSULTATION), DataExpert::class.java)
    }

    override fun showEmptyState(isShow: Boolean, position: Int) {
        // isShow is ignored and the method only scrolls. The scroll is posted rather than run at
        // once because the presenter calls this before showKonsultasis, so the new items are in
        // the adapter when it runs.
        Handler().postDelayed({
            rec_konsultasi.smoothScrollToPosition(position)
        }, 0)
    }

    override fun successSendConsultation(data: SendConsultation) {
        Log.d("SUCCESS SEND ", Gson().toJson(data))
        // The input is cleared only once the message is sent, so a failed send keeps the text.
        ed_konsultasi_messageBody.setText("")
        // The thread is reloaded only when the response reports an inserted row.
        if (data.dataInsert != null) {
            getConsultation()
        }
    }

    override fun showKonsultasis(data: Consultation, isProgress: Boolean) {
        if (!listData.isEmpty()) {
            if (!isProgress) {
                // Only the counts are compared. With 5 shown and 8 returned, the toast says 3 new
                // messages. A first load into an empty list, or a load that showed a dialog, gives
                // no toast.
                if (data.dataConsult.size == listData.size) {
                    showToast("Anda tidak memiliki pesan baru")
                } else {
                    showToast(
                        "Anda memiliki ${data.dataConsult.size - listData.size} pesan baru"
                    )
                }
            }
            // The list is cleared in place, not reassigned, because the adapter holds this same
            // instance.
            listData.clear()
        }
        listData.addAll(data.dataConsult)
        // The adapter is created in initAdapter at the start of onViewReady, so this !! holds once
        // the view is ready.
        myAdapter!!.notifyDataSetChanged()
    }

    fun initAdapter() {
        rec_konsultasi.setHasFixedSize(true)
        myAdapter = KonsultasiAdapter(activity, listData)
        rec_konsultasi.adapter = myAdapter
    }

    override fun errorProcess(errorMessage: String) {
        Log.e("ERROR BRO ", errorMessage)
        showToast(errorMessage)
    }

    override fun showProgressDialog(message: String) {
        showProgressDialog("", message, false)
    }

    private fun getConsultation() {
        presenter.getKonsultasis(
            "Loading...",
            userPref.phone!!,
            userPref.key!!,
            clientData!!.id.toInt(),
            true
        )
    }

    private fun sendMessage() {
        presenter.sendMessage(
            "Pesan sedang dikirim",
            userPref.phone!!,
            userPref.key!!,
            ed_konsultasi_messageBody.text.toString(),
            clientData!!.id.toInt()
        )
    }

    var userPref: Data = Data()
    var clientData: DataExpert? = null
    // This is the instance passed to the adapter, so it must stay the same object for updates to
    // show.
    var listData = arrayListOf<DataConsult>()
    var myAdapter: KonsultasiAdapter? = null
}
