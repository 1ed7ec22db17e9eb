/*
 * Runs the one-time-code check screen: the user types six digits into separate fields, or an SMS
 * from the server number supplies them, and the joined code goes to the presenter with the phone
 * number from the argument bundle. A 60-second countdown drives the progress bar and polls
 * otpCode, which otpReceived fills, so an SMS code is entered and sent on the next tick. When the
 * countdown ends with no code pending, the resend button is enabled. Resending calls postLogin,
 * and onLoginSuccess disables the button again and restarts the countdown. A successful check
 * saves the user data and opens the dashboard.
 */
package com.obbeno.bundatexttalk.mvp.verifyotp

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.data.model.bundle.VerifyOtpBundle
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.util.AppHelper

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.verify_otp_fragment.*

import swarajsaaj.smscodereader.interfaces.OTPListener
import swarajsaaj.smscodereader.receivers.OtpReader

class VerifyOtpFragment : BaseFragment(),
    VerifyOtpContract.View,
    OTPListener {

    override lateinit var presenter: VerifyOtpContract.Presenter
    lateinit var bundle: VerifyOtpBundle
    /**
     * Holds the running countdown so onDestroy can cancel it. startTimer replaces it with a new
     * timer each time it runs.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Counts ticks of the current countdown for the progress bar: tickCount * 100 / 60, so 30
     * ticks give 50. Only onLoginSuccess resets it to 0.
     */
    var tickCount = 0
    /**
     * onFinish sets this and isTimerDone to true together when no code is pending. otpReceived
     * sets it to false and isTimerDone to true, which is the state onTick needs before it sends an
     * SMS code.
     */
    var isEmptyOtp = false
    var isTimerDone = false
    /**
     * A code taken from an SMS and not yet sent. It is non-null from otpReceived until the next
     * tick consumes it.
     */
    var otpCode : String? = null

    companion object {
        /**
         * The string must be the JSON form of a VerifyOtpBundle, because onGetBundleData parses it
         * with Gson into that class.
         */
        fun newInstance(verifyOtpBundle: String): VerifyOtpFragment {
            val fragment = VerifyOtpFragment()
            val bundle = Bundle()
            bundle.putString(AppHelper.Const.VERIFY_OTP_BUNDLE, verifyOtpBundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {

        pb_verifyOtp_counterProgress.setProgress(100)

        tv_verifyOtp_inputOne.addTextChangedListener(NextInput(tv_verifyOtp_inputTwo))
        tv_verifyOtp_inputTwo.addTextChangedListener(NextInput(tv_verifyOtp_inputThree))
        tv_verifyOtp_inputThree.addTextChangedListener(NextInput(tv_verifyOtp_inputFour))
        tv_verifyOtp_inputFour.addTextChangedListener(NextInput(tv_verifyOtp_inputFive))
        tv_verifyOtp_inputFive.addTextChangedListener(NextInput(tv_verifyOtp_inputSix))
        // The last field points at itself, so focus stays there, while its watcher still refreshes
        // the button state.
        tv_verifyOtp_inputSix.addTextChangedListener(NextInput(tv_verifyOtp_inputSix))

        // Only the first "0" in the sender number is replaced, e.g. "0812345" becomes "+62812345".
        // Matching SMS messages then arrive through otpReceived.
        OtpReader.bind(this, bundle.smsServerNumber.replaceFirst("0","+62", false))
        startTimer()

        btn_replay.setOnClickListener {
            // Asks for a new code; the reply comes back through onLoginSuccess or onFailed.
            presenter.postLogin(bundle.phoneNumber)
        }

        btnOtpLanjut.setOnClickListener {

            val input1 = tv_verifyOtp_inputOne.text.toString()
            val input2 = tv_verifyOtp_inputTwo.text.toString()
            val input3 = tv_verifyOtp_inputThree.text.toString()
            val input4 = tv_verifyOtp_inputFour.text.toString()
            val input5 = tv_verifyOtp_inputFive.text.toString()
            val input6 = tv_verifyOtp_inputSix.text

            // The six field values are joined as they are, e.g. "123456", the same form the SMS
            // path in showOtpCodeToView sends.
            val otpCode = "$input1$input2$input3$input4$input5$input6"
            verifyOtpCode(otpCode)
        }
    }

    override fun onGetBundleData() {
        val jsonString = arguments!!.getString(AppHelper.Const.VERIFY_OTP_BUNDLE)
        val gson = Gson()
        // bundle is lateinit and is read in onViewReady and the click handlers, so this parse must
        // run before them.
        bundle = gson.fromJson(jsonString, VerifyOtpBundle::class.java)

    }

    override fun getLayoutRes(): Int = R.layout.verify_otp_fragment

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearDisposable()
        // Cancelling stops later ticks from touching this fragment's views after it is destroyed.
        countDownTimer!!.cancel()
    }

    override fun showProgress() {
        showProgressDialog("", "Loading ...", false)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    fun cleanEditText() {
        tv_verifyOtp_inputOne.setText("")
        tv_verifyOtp_inputTwo.setText("")
        tv_verifyOtp_inputThree.setText("")
        tv_verifyOtp_inputFour.setText("")
        tv_verifyOtp_inputFive.setText("")
        tv_verifyOtp_inputSix.setText("")
    }

    override fun onLoginSuccess(data: Login) {

        // Resend stays disabled until the restarted countdown finishes with no code pending.
        btn_replay.apply {
            isEnabled = false
            setTextColor(ContextCompat.getColor(context, R.color.light_grey))
        }
        // Resetting the count lets the bar fill again from 0 over the new 60 seconds.
        tickCount = 0
        pb_verifyOtp_counterProgress.setProgress(0)
        startTimer()
    }

    override fun onVerifySuccess(data: VerifyOtp.Companion.Data) {
        AppHelper.Preferences.savePref(activity, AppHelper.Const.PREF_USER, Gson().toJson(data))
        activity!!.finish()
        AppHelper.Navigator.startActivity(activity, DashboardActivity())
    }

    override fun onFailed(errorMessage: String) {
        showToast(errorMessage)
        // Clearing the fields fires each NextInput watcher, so the confirm button turns grey and
        // is disabled again.
        cleanEditText()
    }

    override fun otpReceived(messageText: String?) {

        // The code is taken from the last six characters of the SMS
        val res = messageText!!.substring(messageText.length - 6, messageText.length)
        Log.d("OTP ",res)

        if (!TextUtils.isEmpty(messageText)) {
            isEmptyOtp = false
            isTimerDone = true
            // The code is only stored here. The countdown's next onTick, up to a second later,
            // fills it into the fields and sends it.
            otpCode = messageText.substring(messageText.length - 6, messageText.length)
        }
    }

    private fun verifyOtpCode(code: String) {
        val phoneNumber = bundle.phoneNumber
        presenter.postVerifyOtp(phoneNumber, code)
    }

    private fun startTimer() {

        countDownTimer = object : CountDownTimer(60000, 1000) {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onTick(millisUntilFinished: Long) {

                // Minutes and seconds are shown within the hour and the minute. For example, 59000
                // ms gives 0 - 0 = 0 minutes and 59 - 0 = 59 seconds, so the text is "00:59".
                val timeleft = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            millisUntilFinished
                        )
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    )
                )

                tv_verifyOtp_counterTimer.text = "Sisa waktu $timeleft"
                tv_verifyOtp_counterTimer.isEnabled = false
                tv_verifyOtp_counterTimer.isClickable = false
                tickCount++
                pb_verifyOtp_counterProgress.setProgress(tickCount * 100 / (60))

                // Once an SMS code has arrived, fill it in and send it once
                if (!TextUtils.isEmpty(otpCode) &&
                    !isEmptyOtp &&
                    isTimerDone){

                    // The countdown runs on, so onFinish still opens the resend button if the code
                    // is refused.
                    showOtpCodeToView(otpCode!!)
                    // Clearing the code stops later ticks from sending it again. It also lets
                    // onFinish treat the round as having no pending code.
                    otpCode = null
                }
            }

            override fun onFinish() {
                tickCount++

                if (TextUtils.isEmpty(otpCode)){
                    isEmptyOtp = true
                    isTimerDone = true
                }

                pb_verifyOtp_counterProgress.setProgress(100)
                if (isEmptyOtp && isTimerDone) {
                    btn_replay.apply {
                        isEnabled = true
                        setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    }
                }
            }
        }

        countDownTimer!!.start()
    }

    private fun showOtpCodeToView(code: String) {

        val chars = ArrayList<String>()
        for (char in code.toCharArray()){
            chars.add(char.toString())
        }

        // Only a code of exactly six characters is filled in and sent. Any other length is
        // dropped, though the caller still clears otpCode.
        if (chars.size == 6){

            tv_verifyOtp_inputOne.setText(chars[0])
            tv_verifyOtp_inputTwo.setText(chars[1])
            tv_verifyOtp_inputThree.setText(chars[2])
            tv_verifyOtp_inputFour.setText(chars[3])
            tv_verifyOtp_inputFive.setText(chars[4])
            tv_verifyOtp_inputSix.setText(chars[5])

            verifyOtpCode(code)
        }
    }

    fun isValidateButtonActive() {
        // Each field watcher calls this on every change, so the confirm button is enabled only
        // while all six fields hold text.
        val isOtpCodeValid = tv_verifyOtp_inputOne.text.isNotEmpty()
                && tv_verifyOtp_inputTwo.text.isNotEmpty()
                && tv_verifyOtp_inputThree.text.isNotEmpty()
                && tv_verifyOtp_inputFour.text.isNotEmpty()
                && tv_verifyOtp_inputFive.text.isNotEmpty()
                && tv_verifyOtp_inputSix.text.isNotEmpty()


        if (isOtpCodeValid) {
            btnOtpLanjut.setBackgroundResource(R.color.colorPrimary)
        } else btnOtpLanjut.setBackgroundResource(R.color.light_grey)

        btnOtpLanjut.isEnabled = isOtpCodeValid
    }

    // Moves focus to the next digit field once a digit has been entered
    inner class NextInput(var txtTo: TextView) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            isValidateButtonActive()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (s.toString().isNotEmpty())
                txtTo.requestFocus()
        }

    }

}
