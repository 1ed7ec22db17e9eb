/*
 * Shows a form for adding a baby or editing an existing one. On view creation it parses the JSON
 * argument into CrudBabyParam and the stored user into VerifyOtp data, and pre-fills the fields
 * when the argument marks an update. The birth-date icon opens a picker that writes a
 * year-month-day string. The save button validates the form, then calls the presenter's updateBaby
 * or addBaby. The presenter's callbacks either toast and finish the activity or show a generic
 * error toast.
 */
package com.obbeno.bundatexttalk.mvp.baby.crud

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.model.UpdateBaby
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.data.model.bundle.CrudBabyParam
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.withArgs

import java.util.Calendar

class CrudBabyFragment : BaseFragment(), CrudBabyContract.View, View.OnClickListener {

    /**
     * Set to today's date on each birth-date icon click and used only as the picker's initial
     * selection.
     */
    private var birthYear: Int = 0
    private var birthMonth: Int = 0
    private var birthDay: Int = 0
    override lateinit var presenter: CrudBabyContract.Presenter
    /**
     * The logged-in user, read from the PREF_USER preference; it supplies the phone and key for
     * both requests.
     */
    private lateinit var userPref: VerifyOtp.Companion.Data
    /**
     * The record from the launch argument; its fields and babyId are used only in update mode.
     */
    private lateinit var dataBaby: DataBaby
    /**
     * Copied from the argument; it decides whether saving calls updateBaby or addBaby.
     */
    private var isUpdate: Boolean = false


    override fun getLayoutRes(): Int = R.layout.crud_baby_fragment

    override fun onGetBundleData() {

    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Only these two views get this fragment as their listener, so onClick's else branch
        // handles the save button.
        requireView().findViewById<ImageView>(R.id.iv_crudBaby_birthDate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_crud_anak_simpan).setOnClickListener(this)

        try {
            val gson = Gson()
            // A missing arguments bundle or malformed JSON throws here, and the catch below
            // absorbs it.
            val param = gson.fromJson(arguments!!.getString(AppHelper.Const.CRUD_BABY_EXTRAS), CrudBabyParam::class.java)
            userPref = gson.fromJson(AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_USER), VerifyOtp.Companion.Data::class.java)

            // param.data is required even when adding. If it is null, the throw lands in the
            // catch, isUpdate stays false and nothing is pre-filled.
            dataBaby = param.data ?: throw NullPointerException()
            isUpdate = param.isUpdate

            if (param.isUpdate) {
                requireView().findViewById<EditText>(R.id.input_nama).setText(dataBaby.name)
                requireView().findViewById<TextView>(R.id.input_calendar).text = dataBaby.birthDate
                requireView().findViewById<EditText>(R.id.input_anak_ke).setText(dataBaby.childNumber)
                // The value is lower-cased so "Male" or "MALE" also checks rb_male; any other
                // value checks rb_female.
                val jekel = param.data!!.sex.toLowerCase()
                if (jekel == "male") {
                    requireView().findViewById<RadioButton>(R.id.rb_male).isChecked = true
                    requireView().findViewById<RadioButton>(R.id.rb_female).isChecked = false
                } else {
                    requireView().findViewById<RadioButton>(R.id.rb_male).isChecked = false
                    requireView().findViewById<RadioButton>(R.id.rb_female).isChecked = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Releases repository work tied to this screen before the base class teardown runs.
        presenter.clearDisposable()
        super.onDestroy()
    }

    override fun successAddBaby(data: AddBaby) {
        showToast("Tambah data anak berhasil")
        // Closes the host activity, which returns the user to the previous screen.
        activity.finish()
    }

    override fun successUpdateBaby(data: UpdateBaby) {
        showToast("Update data anak berhasil")
        activity.finish()
    }

    override fun failedMessage(errorMessage: String) {
        // The server's message is only logged; the user sees a generic toast instead.
        Log.d("ERROR ", errorMessage)
        showToast("Terjadi kesalahan. Pastikan data yang Anda masukan benar")
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        var isValid = true
        if (v == requireView().findViewById<ImageView>(R.id.iv_crudBaby_birthDate)) {
            val c = Calendar.getInstance()
            birthYear = c.get(Calendar.YEAR)
            birthMonth = c.get(Calendar.MONTH)
            birthDay = c.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog =
                    DatePickerDialog(activity,
                            object : DatePickerDialog.OnDateSetListener {
                                override fun onDateSet(view: DatePicker?,
                                                       year: Int,
                                                       month: Int,
                                                       day: Int) {
                                    var dayString = day.toString()
                                    var monthString = month.toString()


                                    // Pads both values to two digits, so month 8 and day 7 from
                                    // the picker become "09" and "07".
                                    if (day < 10) {
                                        dayString = "0$day"
                                    }
                                    // The picker's month is zero-based
                                    if (month + 1 < 10) {
                                        monthString = "0" + (month + 1)
                                    } else {
                                        monthString = (month + 1).toString()
                                    }


                                    // Written as year-month-day; the save branch checks this same
                                    // text and sends it as birth_date.
                                    requireView().findViewById<TextView>(R.id.input_calendar).text =
                                            year.toString() + "-" + monthString + "-" + dayString
                                }
                            }, birthYear, birthMonth, birthDay)
            datePickerDialog.show()

        } else {

            // Each check sets its own error and none returns early, so every failing field is
            // flagged in one tap.
            if (requireView().findViewById<TextView>(R.id.input_calendar).text.toString() == "0000-00-00") {
                requireView().findViewById<TextView>(R.id.input_calendar).error = "Tanggal lahir harus dipilih"
                isValid = false
            }

            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.input_nama).text.toString())) {
                requireView().findViewById<EditText>(R.id.input_nama).error = getString(R.string.validasi_input)
                isValid = false
            }
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.input_anak_ke).text)) {
                requireView().findViewById<EditText>(R.id.input_anak_ke).error = getString(R.string.validasi_input)
                isValid = false
            }


            if (isValid) {

                // Gender comes from the checked radio button. Its label is trimmed and
                // lower-cased, "laki-laki" maps to "male", and any other label maps to "female".
                val selectedId = requireView().findViewById<RadioGroup>(R.id.rg_jekel).checkedRadioButtonId
                val radio: RadioButton = activity.findViewById(selectedId)
                var selectedJekel = radio.text.toString().trim().toLowerCase()
                val jekel = if (selectedJekel == "laki-laki") "male" else "female"

                if (isUpdate) {
                    // phone and key come from userPref; if either is null, a NullPointerException
                    // is thrown before the presenter is called.
                    presenter.updateBaby(
                            phone = userPref.phone ?: throw NullPointerException(),
                            key = userPref.key ?: throw NullPointerException(),
                            name = requireView().findViewById<EditText>(R.id.input_nama).text.toString(),
                            birth_date = requireView().findViewById<TextView>(R.id.input_calendar).text.toString(),
                            child_number = requireView().findViewById<EditText>(R.id.input_anak_ke).text.toString().toInt(),
                            sex = jekel,
                            baby_id = dataBaby.babyId.toInt())

                } else {


                    presenter.addBaby(
                            phone = userPref.phone ?: throw NullPointerException(),
                            key = userPref.key ?: throw NullPointerException(),
                            name = requireView().findViewById<EditText>(R.id.input_nama).text.toString(),
                            birth_date = requireView().findViewById<TextView>(R.id.input_calendar).text.toString(),
                            child_number = requireView().findViewById<EditText>(R.id.input_anak_ke).text.toString().toInt(),
                            sex = jekel,
                            member_id = AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_MEMBER_ID)?.toInt() ?: throw NullPointerException())
                }

            }

        }


    }

    companion object {
        /**
         * Stores the JSON parameter under CRUD_BABY_EXTRAS, the same key that onViewReady parses
         * with Gson into CrudBabyParam.
         */
        fun newInstance(param: String) = CrudBabyFragment().withArgs {
            putString(AppHelper.Const.CRUD_BABY_EXTRAS, param)
        }
    }
}
