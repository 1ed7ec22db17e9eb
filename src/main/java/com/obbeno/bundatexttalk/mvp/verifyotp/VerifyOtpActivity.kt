/*
 * Hosts the OTP verification screen. It reads the login result passed in as a JSON extra and
 * reshapes it into a VerifyOtpBundle, which it hands to the fragment as JSON. The fragment goes
 * into the container only if none is there already. A new presenter is then built around that
 * fragment and attaches itself to it.
 */
package com.obbeno.bundatexttalk.mvp.verifyotp

import android.os.Bundle
import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.bundle.VerifyOtpBundle
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class VerifyOtpActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.verify_otp_activity

    override fun getToolbarId(): Int = 0

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        val dataArgument = intent.getStringExtra(AppHelper.Const.VERIFY_OTP_EXTRAS)
        val objectLogin = Gson().fromJson(dataArgument, Login::class.java)
        // Gson returns null when the extra is missing, so in that case no fragment or presenter is
        // set up.
        objectLogin?.let {
            val bundleData = VerifyOtpBundle(
                it.phone,
                it.otp.toString(),
                it.sender
            )
            val strDataBundle = Gson().toJson(bundleData)
            initFragment(strDataBundle)
        }

    }

    private fun initFragment(paramData: String) {
        val verifyOtpFragment: VerifyOtpFragment = supportFragmentManager
            .findFragmentById(R.id.frm_verifyOtp_container) as VerifyOtpFragment? ?:
                VerifyOtpFragment.newInstance(paramData).also {
                    replaceFragmentInActivity(this, it, R.id.frm_verifyOtp_container)
                }

        VerifyOtpPresenter(
            Injection.provideVerifyOtpRepository(),
            verifyOtpFragment
        )
    }
}
