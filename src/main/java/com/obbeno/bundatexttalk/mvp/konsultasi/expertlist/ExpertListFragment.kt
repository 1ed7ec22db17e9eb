/*
 * Shows the expert list for the signed-in user. When its view is ready, it reads the stored user
 * record from preferences as JSON and passes its phone and key to the presenter. The result comes
 * back through the View callbacks, which fill the village heading and the RecyclerView. The
 * presenter must be set before onViewReady, and onDestroy asks it to clear the repository's
 * pending work.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.ListExpert
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.util.AppHelper

class ExpertListFragment : BaseFragment(), ExpertListContract.View {

    override lateinit var presenter: ExpertListContract.Presenter

    var userPref: VerifyOtp.Companion.Data = VerifyOtp.Companion.Data()

    override fun getLayoutRes() = R.layout.expert_fragment

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Requires a stored user record with a phone and a key; the non-null assertions below
        // throw if either is null.
        val data = Gson().fromJson(AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_USER), VerifyOtp.Companion.Data::class.java)
        val key = data.key
        val phone = data.phone

        presenter.getListExpert("Loading...", phone!!, key!!)

    }

    override fun onGetBundleData() {
    }

    override fun showListExpert(data: ListExpert) {
        // The heading is built from the response's village name, so "Sukamaju" becomes "Bidan Desa
        // Sukamaju".
        view!!.findViewById<TextView>(R.id.txt_village).text = "Bidan Desa ${data.villageName}"
        val adapter = ExpertListAdapter(data.dataToClient)
        view!!.findViewById<RecyclerView>(R.id.rec_expertlist).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            this.adapter = adapter
        }
    }

    override fun showProgress(message: String) {

    }

    override fun hideProgress() {
    }

    override fun errorProcess(errorMessage: String) {
        Log.d("ERROR", errorMessage)
        showToast(errorMessage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the fragment's own teardown and releases the repository's work through the
        // presenter.
        presenter.clearDisposable()
    }

    companion object {
        fun newInstance() : ExpertListFragment = ExpertListFragment()
    }
}
