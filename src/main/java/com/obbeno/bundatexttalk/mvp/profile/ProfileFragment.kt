/*
 * Shows the signed-in user's profile and lets them edit its name, phone and photo. The user's
 * phone and key come from a stored user preference, and a cached profile is read as well. onStart
 * asks the presenter for the profile, and its success callbacks cache it and render it. The edit
 * dialog and the image picker pass the chosen image path back and forth: picking closes the
 * dialog, and onActivityResult reopens it with the picked file. Saving sends a multipart request
 * when an image path is set, and a plain text-field request otherwise.
 */
package com.obbeno.bundatexttalk.mvp.profile

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.showImgWithPicasso
import com.obbeno.bundatexttalk.util.withArgs
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import kotlinx.android.synthetic.main.profile_fragment.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileFragment : BaseFragment(), ProfileContract.View{
    override lateinit var presenter : ProfileContract.Presenter

    /**
     * Only set when the host activity implements ProfileCallbackListener; otherwise it stays null.
     */
    private var callBackListener: ProfileCallbackListener ?= null
    /**
     * Filled from the cached PREF_PROFILE JSON in onViewReady and replaced after each successful
     * fetch or update. It is the data the edit dialog opens with.
     */
    private lateinit var dataProfile: Profile

    /**
     * Holds the picker's current selection. It is passed to the picker as origin, and
     * onActivityResult replaces its contents.
     */
    private val images: ArrayList<Image> = ArrayList()
    private var phone:String? = null
    private var key:String?=null
    private lateinit var userPref: VerifyOtp.Companion.Data
    /**
     * The photo URL last rendered by showProfile, opened full screen when the avatar is tapped.
     */
    private var imgUrl:String?=null

    override fun getLayoutRes(): Int = R.layout.profile_fragment

    override fun onGetBundleData() {

    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        if (activity is ProfileCallbackListener) {
            callBackListener = activity as ProfileCallbackListener
        }
        // Phone and key for every presenter request are read from the stored user JSON, not from
        // the fragment arguments.
        userPref = Gson().fromJson(AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_USER), VerifyOtp.Companion.Data::class.java)
        this.phone = userPref.phone
        this.key = userPref.key
        // Parsing the cached profile can throw; the exception is only printed and dataProfile
        // keeps its previous state.
        try {
            this.dataProfile = Gson().fromJson(AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_PROFILE), Profile::class.java)
        }catch (e:Exception){
            e.printStackTrace()
        }

        img_edit.setOnClickListener {
            // The dialog is opened only when a cached profile string exists, so dataProfile has a
            // source to have been parsed from.
            if(AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_PROFILE)!=null){
                showUpdateProfileDialog(dataProfile, "", false)
            }else{
                showToast("Data profile kosong")
            }
        }

        iv_profile.setOnClickListener {
            // Tapping the avatar does nothing until showProfile has set a non-empty photo URL.
            if(imgUrl.isNullOrEmpty() || imgUrl?.length!!<=0){
                return@setOnClickListener
            }
            ShowImageFullActivity.startActivity(getActivity(), imgUrl!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment refetches the profile. It needs phone
        // and key from onViewReady to be non-null.
        getProfile(phone!!, key!!)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's pending subscriptions so that late results are not delivered to a
        // destroyed view.
        presenter.clearDisposable()
    }
    override fun showProgress() {
        showProgressDialog("", "Data profile sedang diproses...", false)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun onUpdateProfileSuccess(data: UpdateProfile) {
        AppHelper.Preferences.removePref(activity, AppHelper.Const.PREF_PROFILE)
        // Builds the new cached profile from the update response: the new name, phone and photo
        // combined with the ids and user type from its dataMember.
        val profile =  Profile(data.dataMember.idClient, data.newName, data.dataMember.idVillage, data.newPhone, data.newPhoto, data.dataMember.userType)
        AppHelper.Preferences.savePref(activity, AppHelper.Const.PREF_PROFILE, Gson().toJson(profile))
        dataProfile = profile

        showProfile(data)
    }

    override fun onProfileSuccess(data: Profile) {
        // Caching the fetched profile lets the edit button and the next onViewReady work from this
        // data.
        AppHelper.Preferences.savePref(activity, AppHelper.Const.PREF_PROFILE, Gson().toJson(data))
        dataProfile = data
        showProfile(data)
    }


    override fun onFailed(errorMessage: String) {
        Log.e("ERROR ", errorMessage)
        showToast(errorMessage)
    }

    private fun updateProfile(phone: RequestBody, key: RequestBody, type: RequestBody, client_name: RequestBody, client_phone: RequestBody, client_photo: MultipartBody.Part) {
        // Exceptions thrown while dispatching the multipart update are printed and swallowed, so
        // the user gets no toast for them.
        try {
            presenter.sendUpdateProfile(phone, key, type, client_name, client_phone, client_photo)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun getProfile(phone:String, key:String){
        presenter.postProfile(phone, key)
    }

    private fun showProfile(data:Profile){
        tv_profile_name.text = data.clientName
        tv_profile_phone.text = data.clientPhone
        imgUrl = data.clientPhoto
        // With an empty photo URL nothing loads, so the loader is hidden at once. Otherwise the
        // loader is hidden when Picasso reports success or error, and the placeholder face is
        // shown on error.
        if(data.clientPhoto.isNotEmpty()){
            Picasso.with(activity).load(data.clientPhoto).error(R.drawable.ic_big_face_grey).into(iv_profile, object :
                Callback {
                override fun onSuccess() {
                    pb_profile_loaderProgress.visibility = View.GONE
                }

                override fun onError() {
                    pb_profile_loaderProgress.visibility = View.GONE
                }
            })
        }else{
            pb_profile_loaderProgress.visibility = View.GONE
        }
    }
    /**
     * The update path uses the showImgWithPicasso helper and does not touch the loader.
     */
    private fun showProfile(data:UpdateProfile){
        tv_profile_name.text = data.newName
        tv_profile_phone.text = data.newPhone
        imgUrl = data.newPhoto
        showImgWithPicasso(iv_profile, data.newPhoto)
    }

    private fun selectPicture() {
        // Opened with request code 123, which onActivityResult matches. The limit of 1 means only
        // images[0] is used.
        ImagePicker.create(this) // Activity or Fragment
                .theme(R.style.AppTheme)
                .returnAfterFirst(false) // set whether pick or camera action should return immediate result or not.
                .folderMode(false) // set folder mode
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select") // image selection title
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("BUNDA TEXTTALK") // captured image directory name
                .imageFullDirectory(Environment.getExternalStorageDirectory().path) // full directory path
                .origin(images) // original selected images
                .start(123) // start image picker activity with request code
    }

    /**
     * A new dialog is built on each call. With isClose true it is dismissed without ever being
     * shown. An empty imagePath shows the saved photo URL, if one is set; otherwise the local
     * picked file is shown.
     */
    private fun showUpdateProfileDialog(profile: Profile, imagePath:String, isClose:Boolean){
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.update_profile_dialog)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        if(isClose){
            dialog.dismiss()
        }else{
            dialog.show()
        }

        if(imagePath.isEmpty()){
            if(profile.clientPhoto.isNotBlank()){
                Picasso.with(activity).load(profile.clientPhoto).error(R.drawable.ic_big_face_grey).into(dialog.findViewById<CircleImageView>(R.id.iv_updateProfile))
            }
        }else{
            Picasso.with(activity).load(File(imagePath)).error(R.drawable.ic_big_face_grey).into(dialog.findViewById<CircleImageView>(R.id.iv_updateProfile))
        }

        dialog.findViewById<EditText>(R.id.et_updateProfile_name).setText(profile.clientName)
        dialog.findViewById<EditText>(R.id.et_updateProfile_phone).setText(profile.clientPhone)
        // Picking an image closes this dialog. onActivityResult then reopens a new one with the
        // picked path, so the name and phone are refilled from dataProfile.
        dialog.findViewById<ImageView>(R.id.iv_updateProfile_selectPicture).setOnClickListener{
            selectPicture()
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.btn_updateProfileDialog_dismiss).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.btn_updateProfileDialog_save).setOnClickListener {
            val name = dialog.findViewById<EditText>(R.id.et_updateProfile_name).text.toString()
            val newPhone = dialog.findViewById<EditText>(R.id.et_updateProfile_phone).text.toString()

            // The photo part is built on every save, but it is only sent in the multipart branch
            // when imagePath is non-empty.
            val requestFile = RequestBody.create(MediaType.parse("image/*"), File(imagePath))
            val body = MultipartBody.Part.createFormData("client_photo", File(imagePath).name, requestFile)

            // key and phone identify the user; type is always "1". The new phone travels
            // separately, so a user changing phone from A to B sends phone=A and client_phone=B.
            val keyRequest = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), key)
            val type = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), "1")
            val phoneRequest = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), phone)
            val nameRequest = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), name)
            val newPhoneRequest = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), newPhone)
            // With a picked image send multipart, otherwise only the text fields
            if(imagePath.isNotEmpty()){
                updateProfile(phoneRequest, keyRequest, type, nameRequest, newPhoneRequest, body)
            }else{
                presenter.sendUpdateProfile(phone!!, key!!, "1", name, newPhone)
            }

            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            images.clear()
            // The previous selection is dropped so that images[0] is the image just picked.
            images.addAll(ImagePicker.getImages(data))
            val path = images[0].path
            // Reopens the edit dialog with the picked file's path, so it previews that file and a
            // save will upload it.
            showUpdateProfileDialog(dataProfile, path, false)

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The two-argument factory puts phone and key into the arguments bundle under the
     * PROFILE_*_ARGS keys.
     */
    companion object {
        fun newInstance(): ProfileFragment = ProfileFragment()
        fun newInstance(phone: String, key: String): ProfileFragment =
                ProfileFragment().withArgs {
                    putString(AppHelper.Const.PROFILE_PHONE_ARGS, phone)
                    putString(AppHelper.Const.PROFILE_KEY_ARGS, key)
                }
    }


}
