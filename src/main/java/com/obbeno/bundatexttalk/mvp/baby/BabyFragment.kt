/*
 * Shows the baby records for one member in a swipe-to-refresh list and opens a create or edit form
 * for them. The fragment reads the member id from the hosting activity's intent and the logged-in
 * user from a JSON preference. It then asks the presenter to load records on every onStart and on
 * each swipe. The presenter answers through showProgress, then showBabyList or failedMessage, then
 * hideProgress. listBaby is the same list object handed to BabyAdapter, so results are written
 * into it in place rather than replacing it.
 */
package com.obbeno.bundatexttalk.mvp.baby

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.model.VerifyOtp.Companion.Data
import com.obbeno.bundatexttalk.data.model.bundle.CrudBabyParam
import com.obbeno.bundatexttalk.mvp.baby.crud.CrudBabyActivity
import com.obbeno.bundatexttalk.util.AppHelper.Const.CRUD_BABY_EXTRAS
import com.obbeno.bundatexttalk.util.AppHelper.Const.MEMBER
import com.obbeno.bundatexttalk.util.AppHelper.Const.MEMBER_ID
import com.obbeno.bundatexttalk.util.AppHelper.Const.PREF_USER
import com.obbeno.bundatexttalk.util.AppHelper.Navigator.startActivityWithParams
import com.obbeno.bundatexttalk.util.AppHelper.Preferences.getPref

class BabyFragment : BaseFragment(), BabyContract.View, BabyItemSelectedCallback {


    /**
     * JSON of a CrudBabyParam, rebuilt before each navigation to CrudBabyActivity; reading it
     * before the first assignment throws because it is lateinit.
     */
    lateinit var param: String
    var data: DataBaby? = null
    lateinit var pg: ProgressDialog
    /**
     * Backing list shared by reference with babyAdapter; replace its contents, not the field, or
     * the adapter keeps showing the old list.
     */
    var listBaby: ArrayList<DataBaby> = ArrayList()
    var babyAdapter: BabyAdapter? = null
    /**
     * Empty until onViewReady copies it from the intent extra MEMBER_ID; getBaby sends whatever
     * value it holds at call time.
     */
    var idMember: String = ""
    var userType: String = ""
    /**
     * Handle Presenter
     */
    override lateinit var presenter: BabyContract.Presenter

    override fun showProgress(message: String) {
        val swipe: SwipeRefreshLayout = requireView().findViewById(R.id.mySwipebaby)
        // During a swipe refresh the layout's own spinner shows progress, so no dialog is created
        // and pg keeps the dialog from the last non-swipe load.
        if (!swipe.isRefreshing) {
            pg = ProgressDialog(activity)
            pg.setTitle("Harap Menunggu")
            pg.setMessage(message)
            pg.setCancelable(true)
            pg.show()
        }
    }

    override fun hideProgress() {
        // Dismisses whichever dialog pg last held, also after a swipe-driven load where
        // showProgress created none.
        pg.dismiss()

    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        idMember = activity.intent.getStringExtra(MEMBER_ID)
        // The stored user JSON must deserialize with a non-null dataID; the !! throws otherwise.
        val dataID =
            Gson().fromJson(
                getPref(
                    context = activity,
                    key = PREF_USER
                ), Data::class.java
            ).dataID!!
        userType = dataID.userType
        requireView().findViewById<FloatingActionButton>(R.id.fab_crud_anak)
            .setOnClickListener {
                val dataParam = CrudBabyParam(isUpdate = false, data = null)
                param = Gson().toJson(dataParam)
                startActivityWithParams(
                    context = activity, paramKey = CRUD_BABY_EXTRAS, paramData = param,
                    destinationPage = CrudBabyActivity()
                )
            }

        // The add button is hidden before the list is built; both use the user type read just
        // above.
        settingButtonFab(userType)
        // Attaches the adapter to the still-empty listBaby; rows appear once showBabyList fills
        // it.
        setBabyList(listBaby, userType)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipebaby).setOnRefreshListener {
            getBaby(idMember)
        }
    }

    fun settingButtonFab(userType: String) {
        // Only MEMBER users lose the add button; any other userType, including an empty one, keeps
        // it visible.
        if (userType == MEMBER) {
            val fab: FloatingActionButton =
                requireView().findViewById(R.id.fab_crud_anak)
            fab.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, so coming back from CrudBabyActivity refreshes
        // the list.
        getBaby(idMember)
    }

    fun getBaby(idMember: String) {
        val data = Gson().fromJson(
            getPref(
                context = activity,
                key = PREF_USER
            ), Data::class.java
        )
        // phone and key come from the stored user and must be non-null; the !! throws before the
        // presenter is reached otherwise.
        presenter.getBaby(data.phone!!, data.key!!, idMember)
    }

    companion object {
        fun newInstance() = BabyFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.baby_fragment
    }

    /**
     * On failure the list is hidden, the empty-text view is shown and the swipe spinner stops.
     */
    override fun failedMessage(errorMessage: String) {
        showToast(errorMessage)
        requireView().findViewById<RecyclerView>(R.id.rec_baby).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_empty).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipebaby).isRefreshing = false
    }

    override fun onGetBundleData() {
    }

    /**
     * Opens the form in edit mode with the tapped item serialised as JSON; the add button passes
     * isUpdate false and no data.
     */
    override fun selectedBaby(data: DataBaby) {
        // Keeps the last tapped item in the field; the !! below cannot fail because the field was
        // just given a non-null value.
        this.data = data
        param = Gson().toJson(
            CrudBabyParam(
                isUpdate = true,
                data = this.data!!
            )
        )
        startActivityWithParams(
            context = activity,
            paramKey = CRUD_BABY_EXTRAS,
            paramData = param,
            destinationPage = CrudBabyActivity()
        )
    }

    override fun showBabyList(data: List<DataBaby>) {
        if (listBaby.isNotEmpty()) {
            listBaby.clear()
        }
        listBaby.addAll(data)
        // babyAdapter is set in setBabyList; a result arriving before that throws on the !!.
        babyAdapter!!.notifyDataSetChanged()
        // Visibility follows the new data: 0 items shows txt_empty and hides the list, 3 items
        // does the reverse.
        requireView().findViewById<RecyclerView>(R.id.rec_baby).visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_empty).visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        // Stops the swipe spinner whether or not a swipe started this load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipebaby).isRefreshing = false
    }

    /**
     * Called once from onViewReady; each call would add another divider decoration to the same
     * RecyclerView.
     */
    private fun setBabyList(data: MutableList<DataBaby>, userType: String) {
        babyAdapter =
            BabyAdapter(data = data, babyItemSelectedCallback = this, userType = userType)
        requireView().findViewById<RecyclerView>(R.id.rec_baby)
            .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.rec_baby).adapter = babyAdapter
    }
}
