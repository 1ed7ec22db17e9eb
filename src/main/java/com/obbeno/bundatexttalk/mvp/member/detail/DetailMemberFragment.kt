/*
 * Shows one member's details and refreshes them through the presenter. onViewReady reads the saved
 * user and the fragment arguments, then wires the tap and swipe handlers. onStart starts a load,
 * and the presenter answers through the View methods. A successful load fills the fields, stores
 * the member as JSON for the edit screen and keeps the photo URL for the full-size viewer. The
 * presenter must be set before onStart runs, which DetailMemberPresenter's init does.
 */
package com.obbeno.bundatexttalk.mvp.member.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.mvp.baby.BabyActivity
import com.obbeno.bundatexttalk.mvp.member.crud.CrudMemberActivity
import com.obbeno.bundatexttalk.mvp.profile.ShowImageFullActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.AppHelper.Const
import com.obbeno.bundatexttalk.util.AppHelper.Navigator
import com.obbeno.bundatexttalk.util.withArgs
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.detail_member_fragment.*

class DetailMemberFragment : BaseFragment(), DetailMemberContract.View {

    // Set by DetailMemberPresenter's init, never by this class.
    override lateinit var presenter: DetailMemberContract.Presenter
    lateinit var userData: VerifyOtp.Companion.Data
    var idMember: String? = null
    var isProfile: Boolean = false
    // JSON of the last loaded DetailMember, handed to the edit screen.
    var detailMember: String? = null

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Get data user
        userData = Gson().fromJson(AppHelper.Preferences.getPref(activity, Const.PREF_USER), VerifyOtp.Companion.Data::class.java)

        // setup params
        idMember = arguments!!.getString(Const.MEMBER_ID)
        // When true, the only visible change made here is the toolbar title.
        isProfile = arguments!!.getBoolean(Const.ISPROFILE_EXTRAS)
        if (isProfile) toolbar_member_title.text = "Profile"

        // The id is written to preferences each time the view is set up, replacing any earlier
        // value.
        AppHelper.Preferences.savePref(activity, Const.PREF_MEMBER_ID, idMember!!)

        // setup variableParams
        val phone = userData.phone
        val key = userData.key

        see_child.setOnClickListener {
            Navigator.startActivityWithParams(context, Const.MEMBER_ID, idMember!!, BabyActivity())
        }

        // A swipe reloads with the same phone, key and id as the first load.
        myRefreshMemberDetail.setOnRefreshListener {
            presenter.getDetailMembers(phone!!, key!!, idMember!!)
        }

        img_edit_member.setOnClickListener {
            // detailMember stays null until the first successful load, so tapping edit before then
            // does nothing.
            detailMember?.let { Navigator.startActivityWithParams(context, Const.CRUD_MEMBER_EXTRAS, Const.IS_UPDATE, it, true, CrudMemberActivity()) }
        }

        img_member.setOnClickListener {
            // imgUrl stays empty until a load brings a non-empty photo, so tapping the image
            // before then does nothing.
            if (!imgUrl.isBlank() || imgUrl.isNotEmpty()) ShowImageFullActivity.startActivity(getActivity(), imgUrl)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back from the edit or child screen loads the member
        // again.
        presenter.getDetailMembers(userData.phone!!, userData.key!!, idMember!!)
    }

    override fun getLayoutRes(): Int = R.layout.detail_member_fragment
    override fun onGetBundleData() {}

    override fun showProgress(message: String) {
        // A swipe refresh already shows its own spinner, so the dialog appears only for loads that
        // did not start with a swipe.
        val isLoading: Boolean = myRefreshMemberDetail.isRefreshing
        if (!isLoading) showProgressDialog("", message, false)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun failedMessage(errorMessage: String) {
        Log.e("ERROR ", errorMessage)
        showToast(errorMessage)
        myRefreshMemberDetail.isRefreshing = false
    }

    override fun successDetailGetMembers(data: DetailMember) {
        // The response's id is replaced with this fragment's id before serializing, so the JSON
        // passed to the edit screen carries it.
        data.dataMember.idMember = idMember!!
        detailMember = Gson().toJson(data)
        showMemberInfo(data)
    }

    var imgUrl: String = ""
    override fun onDestroy() {
        // Ends the repository's pending work before the fragment is destroyed, so no callback
        // reaches a dead view.
        presenter.clearDisposable()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun showMemberInfo(data : DetailMember) {
        member_name.text = data.dataMember.memberName ?: "-"
        member_phone.text = data.dataMember.memberPhone ?: "-"
        member_patner_name.text = data.dataMember.memberPartnerName ?: "-"
        member_birth_date.text = data.dataMember.birthDate ?: "-"
        member_pregnancies.text = data.dataMember.pregnancies ?: "-"
        // A week value of 12 shows as "12 week", and a null value shows as "0 week".
        member_pregnancies_week.text = data.dataMember.memberPregnancyWeek?.let { "$it week" } ?: "0 week"
        member_patner_phone.text = data.dataMember.memberPartnerPhone ?: "-"
        member_history.text = data.dataMember.history ?: "-"

        // With an empty photo, imgUrl and the image keep whatever an earlier load set.
        if (!TextUtils.isEmpty(data.dataMember.memberPhoto)) {
            imgUrl = data.dataMember.memberPhoto
            Picasso.with(activity).load(data.dataMember.memberPhoto).error(R.drawable.ic_big_face_grey)
                    .into(img_member)
        }
        // The spinner stops here on success and in failedMessage on failure.
        myRefreshMemberDetail.isRefreshing = false
    }

    companion object {
        /**
         * The id and flag go into the fragment arguments, which onViewReady reads back.
         */
        fun newInstance(idMember: String, isProfile: Boolean): DetailMemberFragment {
            return DetailMemberFragment().withArgs {
                        putString(Const.MEMBER_ID, idMember)
                        putBoolean(Const.ISPROFILE_EXTRAS, isProfile)
                    }
        }
    }

}
