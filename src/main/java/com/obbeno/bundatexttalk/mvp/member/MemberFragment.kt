/*
 * Shows the member list. It reads the stored user record from preferences as JSON and builds the
 * adapter over its own listMember. It asks the presenter for members with the user's phone and key
 * on every onStart and on each swipe refresh. Results replace the list contents in place and
 * refresh the adapter, while errors are logged, shown as a toast, and stop the swipe spinner. The
 * presenter must be set before onStart, which MemberActivity does by constructing MemberPresenter.
 */
package com.obbeno.bundatexttalk.mvp.member

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.Member
import com.obbeno.bundatexttalk.data.model.MemberChild
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.member.crud.CrudMemberActivity
import com.obbeno.bundatexttalk.util.AppHelper

import kotlinx.android.synthetic.main.member_fragment.*

class MemberFragment: BaseFragment(), MemberContract.View {

    override lateinit var presenter: MemberContract.Presenter
    var myAdapter: MemberAdapter? = null
    // Set by initUserData in onViewReady and read again in onStart.
    lateinit var userData: VerifyOtp.Companion.Data
    var listMember = ArrayList<MemberChild>()

    companion object {
        fun newInstance(): MemberFragment = MemberFragment()
    }

    override fun getLayoutRes(): Int = R.layout.member_fragment

    override fun onGetBundleData() {
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        initUserData()
        val phoneNumber = userData.phone
        val key = userData.key

        fab_add_member.setOnClickListener {
            val intent = Intent(activity, CrudMemberActivity::class.java)
            startActivity(intent)
        }

        myAdapter = MemberAdapter(listMember)

        rec_member.run {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
            adapter = myAdapter
        }

        mySwipeListMember.setOnRefreshListener {
            // Phone and key were captured when the view was set up. Both are asserted non-null, so
            // a stored user without them throws here.
            presenter.getMembers(phoneNumber!!, key!!)
        }

    }

    override fun onStart() {
        super.onStart()
        val phoneNumber = userData.phone
        val key = userData.key
        // This runs on each start, so returning from CrudMemberActivity reloads the list.
        presenter.getMembers(phoneNumber!!, key!!)
    }

    override fun onDestroy() {
        presenter.clearDisposable()
        super.onDestroy()
    }

    override fun successGetMembers(data: Member) {
        showMemberList(data.dataMember)
    }

    override fun failedMessage(errorMessage: String) {
        Log.e("ERROR ", errorMessage)
        showToast(errorMessage)
        mySwipeListMember.isRefreshing = false
    }

    override fun showProgress(message: String) {
        // During a swipe refresh the spinner already shows progress, so the dialog appears only
        // for other loads.
        if (!mySwipeListMember.isRefreshing){
            showProgressDialog("", message, true)
        }
    }

    override fun hideProgress() {
        hideProgressDialog()
    }


    private fun initUserData(){
        userData = Gson().fromJson(
            AppHelper.Preferences.getPref(requireActivity(), AppHelper.Const.PREF_USER),
            VerifyOtp.Companion.Data::class.java)
    }

    private fun showMemberList(data: List<MemberChild>){
        // The adapter holds this same list object, so it is cleared and refilled rather than
        // replaced.
        if (listMember.isNotEmpty()){
            listMember.clear()
        }
        listMember.addAll(data)
        myAdapter!!.notifyDataSetChanged()
        // Stops the swipe spinner, as failedMessage does on failure.
        mySwipeListMember.isRefreshing = false
    }
}
