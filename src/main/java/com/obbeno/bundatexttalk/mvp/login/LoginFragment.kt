/*
 * Login form driven by an on-screen keypad. Digit views append to a phone field, and any other
 * non-submit click removes the last character. Submit first requests the SMS permissions, then
 * hands the number to the presenter, which shows progress and reports the outcome back here. The
 * presenter is injected by LoginPresenter's constructor before any of these methods use it.
 * Success finishes the host and opens the OTP screen, while failure shows a toast and logs the
 * message.
 */
package com.obbeno.bundatexttalk.mvp.login

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.mvp.verifyotp.VerifyOtpActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.master.permissionhelper.PermissionHelper
import com.obbeno.bundatexttalk.R

class LoginFragment : BaseFragment(), LoginContract.View, View.OnClickListener {

    companion object {
        fun newInstance(): LoginFragment = LoginFragment()
    }

    /**
     * Set by LoginPresenter's init block; reading it earlier, including in onDestroy, throws.
     */
    override lateinit var presenter: LoginContract.Presenter
    /**
     * Rebuilt on each permission check. Permission results are forwarded to whichever helper was
     * assigned last.
     */
    lateinit var permissionHelper: PermissionHelper

    override fun getLayoutRes(): Int = R.layout.login_fragment

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        initWidgetListener()
    }

    override fun onGetBundleData() {
    }


    override fun onStart() {
        super.onStart()


    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter passes this straight to the repository, so pending work is released when
        // the view is destroyed.
        presenter.clearDisposable()
    }

    override fun showProgress() {
        showProgressDialog("","Login sedang diproses",false)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun onLoginSuccess(data: Login) {
        // The host activity is finished before the OTP screen starts, so back from there does not
        // return to login.
        requireActivity().finish()
        // The Login model travels as a Gson JSON string under the VERIFY_OTP_EXTRAS key.
        AppHelper.Navigator.startActivityWithParams(activity,
                AppHelper.Const.VERIFY_OTP_EXTRAS,Gson().toJson(data), VerifyOtpActivity())
    }

    override fun onFailed(errorMessage: String) {

        showToast(errorMessage)
        Log.e("ERROR ",errorMessage)
    }


    override fun onClick(v: View?) {
        // Ids not matched below fall to else, which covers the backspace image. Any other id
        // registered in initWidgetListener would therefore also delete a character.
        when(v!!.id){
          R.id.btn_login_submit ->{
              checkPermissionApp()
          }
            R.id.tv_login_number0 -> {
                insertPhoneNumber("0")

            }
            R.id.tv_login_number1 -> {
                insertPhoneNumber("1")
            }
            R.id.tv_login_number2 -> {
                insertPhoneNumber("2")
            }
            R.id.tv_login_number3 -> {
                insertPhoneNumber("3")
            }
            R.id.tv_login_number4 -> {
                insertPhoneNumber("4")
            }
            R.id.tv_login_number5 -> {
                insertPhoneNumber("5")
            }
            R.id.tv_login_number6 -> {
                insertPhoneNumber("6")
            }
            R.id.tv_login_number7 -> {
                insertPhoneNumber("7")
            }
            R.id.tv_login_number8 -> {
                insertPhoneNumber("8")
            }
            R.id.tv_login_number9 -> {
                insertPhoneNumber("9")
            }
            else -> {
                deletePhoneNumber()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The results of the permission dialog reach the callbacks in checkPermissionApp through
        // this forwarding.
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    /**
     * Sending the number waits until both RECEIVE_SMS and READ_SMS are granted. A denial asks
     * again by calling this method, which builds a new helper with request code 100; a denial by
     * the system, which would answer a new request at once, shows a toast instead.
     */
    private fun checkPermissionApp() {

       permissionHelper = PermissionHelper(this, arrayOf(Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS), 100)

        permissionHelper.request(object : PermissionHelper.PermissionCallback{
            override fun onIndividualPermissionGranted(grantedPermission: Array<out String>?) {
                Log.d("Permission ","onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission!!) + "]")
            }

            override fun onPermissionGranted() {
                // Only the granted path sends the number, so the field is read at that moment, not
                // when submit was pressed.
                sendPhoneNumber()
            }

            override fun onPermissionDeniedBySystem() {
                showToast("Izin SMS ditolak. Izinkan lewat pengaturan aplikasi untuk masuk")
            }

            override fun onPermissionDenied() {
                checkPermissionApp()
            }

        })
    }


    private fun initWidgetListener() {
        requireView().findViewById<TextView>(R.id.tv_login_number0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number9).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login_number0).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_login_backspace).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login_submit).setOnClickListener(this)
    }

    private fun insertPhoneNumber(number: String) {
        // append always adds at the end of the text, whatever the cursor position.
        requireView().findViewById<EditText>(R.id.tv_login_phoneInput).append(number)
    }

    private fun deletePhoneNumber() {
        val phoneInput = requireView().findViewById<EditText>(R.id.tv_login_phoneInput)
        val phone = phoneInput.text.toString()
        // Empty input is left unchanged. Otherwise the field is replaced with removeLastChar's
        // result for the current text.
        if (phone.isNotEmpty()) phoneInput.setText(AppHelper.Func.removeLastChar(phone))
    }

    private fun sendPhoneNumber() {
        val phoneInputWidget = requireView().findViewById<EditText>(R.id.tv_login_phoneInput)

        // The only check here is non-emptiness, so a lone "0" is posted as it is.
        if(phoneInputWidget.length() != 0){
            presenter.postLogin(phoneInputWidget.text.toString())
        }else{
            showToast(getString(R.string.login_phone_number_empty_warning))
        }




    }


}
