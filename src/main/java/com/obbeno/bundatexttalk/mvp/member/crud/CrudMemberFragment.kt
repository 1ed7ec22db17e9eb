/*
 * Shows one member form that serves both to add a member and to edit one, and passes the filled
 * form to a presenter. onViewReady reads the arguments that newInstance sets. In update mode it
 * parses a DetailMember JSON, keeps its id and birth date, fills the fields and locks every field
 * except the name. The save button runs addMember, which checks every field and builds request
 * bodies from the saved user and the form. It then calls one of three presenter methods, chosen by
 * isUpdate and by whether the image picker left a picture path. Presenter results come back
 * through the progress, success and failure callbacks, and onDestroy releases the presenter's
 * subscriptions.
 */
package com.obbeno.bundatexttalk.mvp.member.crud

import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.obbeno.bundatexttalk.data.model.AddMember
import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.StringHelper
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Calendar

class CrudMemberFragment : BaseFragment(), CrudMemberContract.View {

    /**
     * Start date for the date picker, set again by showCalendar on each call; the month is
     * zero-based because it comes straight from Calendar.MONTH.
     */
    private var birthYear: Int = 0
    private var birthMonth: Int = 0
    private var birthDay: Int = 0
    lateinit var pg: ProgressDialog

    /**
     * View side of the contract: shows BaseFragment's non-cancelable progress dialog with fixed
     * "Loading..." text.
     */
    override fun showProgress(message: String) {
        showProgressDialog("", "Loading...", false)
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    /**
     * Shows a toast, then closes the host activity, so a save ends the form and returns to
     * whatever screen started that activity.
     */
    override fun successAddMembers(data: AddMember) {
        showToast("Data Berhasil disimpan")

        activity.finish()
    }

    /**
     * Releases the presenter's subscriptions before the fragment is torn down; presenter must
     * already be assigned here, since reading an unset lateinit property throws.
     */
    override fun onDestroy() {
        presenter.clearDisposable()
        super.onDestroy()
    }

    /**
     * The user sees only a generic toast, while the detailed message goes to the log under the tag
     * ERROR.
     */
    override fun failedMessage(errorMessage: String) {
        showToast("Add member error")
        Log.d("ERROR", errorMessage)
    }

    /**
     * Not assigned anywhere in this class, so whoever creates the fragment must set it before the
     * save button is pressed or the fragment is destroyed.
     */
    override lateinit var presenter: CrudMemberContract.Presenter

    override fun getLayoutRes(): Int {
        return R.layout.crud_member_fragment
    }

    /**
     * Left empty because onViewReady reads the arguments itself.
     */
    override fun onGetBundleData() {
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {

        // arguments!! requires the fragment to have been created through newInstance or with an
        // equivalent Bundle, otherwise it throws. isUpdate is read first because setValueIfUpdate,
        // showCalendar and addMember all branch on it.
        isUpdate = arguments!!.getBoolean(AppHelper.Const.IS_UPDATE)
        if (isUpdate) {
            // In update mode the extras must be a DetailMember JSON whose dataMember is present,
            // or the dereference below fails.
            val jsonGson = arguments!!.getString(AppHelper.Const.CRUD_MEMBER_EXTRAS)
            val dataMember = Gson().fromJson(jsonGson, DetailMember::class.java)
            idMember = dataMember.dataMember.idMember
            setValueIfUpdate(dataMember)
        }
        this.view!!.findViewById<Button>(R.id.btn_simpan).setOnClickListener { addMember() }
        this.view!!.findViewById<ImageView>(R.id.iv_crudMember_birthDate).setOnClickListener { showCalendar() }
        this.view!!.findViewById<ImageView>(R.id.iv_member_selectPicture).setOnClickListener { selectPicture() }

    }

    /**
     * Holds the picker's current selection and is passed back to it as origin, so reopening shows
     * the previous pick; with limit(1) only index 0 is ever read.
     */
    private val images: ArrayList<Image> = ArrayList()
    /**
     * An empty string means no picture was picked, and addMember branches on exactly that.
     */
    var imagePath = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 123 is the request code used when starting the image picker
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first returned image is kept and previewed; returning without calling super
            // marks request 123 as handled here.
            images.clear()
            images.addAll(ImagePicker.getImages(data))
            imagePath = images[0].path
            showImageMember(images[0].path)
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An empty path leaves the current avatar unchanged; Picasso loads the file in the background
     * and shows the grey face drawable if it cannot.
     */
    private fun showImageMember(filePath: String) {
        if (filePath.isNotEmpty()) {
            Picasso.with(activity)
                    .load(File(filePath))
                    .error(R.drawable.ic_big_face_grey)
                    .into(view!!.findViewById<CircleImageView>(R.id.iv_member))
        }
    }

    /**
     * Fills the form from the member's data. The registration-week field always gets the fixed
     * text "12" rather than a value from dm. Every input except the name is then disabled, so an
     * edit can change only the name and the photo. The disabled fields are still read and sent by
     * addMember.
     */
    fun setValueIfUpdate(dataMember: DetailMember) {
        val dm = dataMember.dataMember
        view!!.findViewById<EditText>(R.id.input_member_nama).setText(dm.memberName)
        view!!.findViewById<EditText>(R.id.input_member_tlp).setText(dm.memberPhone)
        view!!.findViewById<EditText>(R.id.input_member_pregnancies).setText(dm.pregnancies)
        view!!.findViewById<EditText>(R.id.input_member_history).setText(dm.history)
        view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).setText("12")
        view!!.findViewById<EditText>(R.id.input_member_preg_week).setText(dm.memberPregnancyWeek)
        view!!.findViewById<EditText>(R.id.input_member_patner_name).setText(dm.memberPartnerName)
        view!!.findViewById<EditText>(R.id.input_member_patner_tlp).setText(dm.memberPartnerPhone)

        // mBirthDate is kept so showCalendar can open at it; a blank date shows "0000-00-00",
        // which addMember treats as no date chosen.
        mBirthDate = dm.birthDate
        if (!mBirthDate.isNullOrBlank()) {
            view!!.findViewById<TextView>(R.id.input_calendar_member).text = mBirthDate
        } else {
            view!!.findViewById<TextView>(R.id.input_calendar_member).text = "0000-00-00"
        }
        view!!.findViewById<EditText>(R.id.input_member_tlp).isEnabled = false
        view!!.findViewById<ImageView>(R.id.iv_crudMember_birthDate).isEnabled = false

        view!!.findViewById<EditText>(R.id.input_member_preg_week).isEnabled = false
        view!!.findViewById<EditText>(R.id.input_member_history).isEnabled = false
        view!!.findViewById<EditText>(R.id.input_member_pregnancies).isEnabled = false
        view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).isEnabled = false
        view!!.findViewById<EditText>(R.id.input_member_patner_name).isEnabled = false
        view!!.findViewById<EditText>(R.id.input_member_patner_tlp).isEnabled = false
        view!!.findViewById<TextView>(R.id.input_calendar_member).isEnabled = false
    }

    /**
     * Creates the fragment with the arguments that onViewReady reads; dataMember is parsed only
     * when isUpdate is true.
     */
    companion object {
        /**
         * dataMember is stored even when isUpdate is false, when onViewReady never parses it, so
         * any string works there.
         */
        fun newInstance(isUpdate: Boolean, dataMember: String): CrudMemberFragment {
            val crudMemberFragment = CrudMemberFragment()

            val bundle = Bundle()
            bundle.putBoolean(AppHelper.Const.IS_UPDATE, isUpdate)
            bundle.putString(AppHelper.Const.CRUD_MEMBER_EXTRAS, dataMember)
            crudMemberFragment.arguments = bundle
            return crudMemberFragment
        }
    }

    private fun selectPicture() {
        // Single-image picker that can also use the camera; returnAfterFirst(false) keeps it open
        // after a tap, so the user confirms the choice.
        val imagePicker = ImagePicker.create(this@CrudMemberFragment)
                .theme(R.style.AppTheme)
                .returnAfterFirst(false)
                .folderMode(false)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .limit(1)
                .showCamera(true)
                .imageDirectory("BUNDA TEXTTALK")
                .imageFullDirectory(Environment.getExternalStorageDirectory().path)

        // 123 must match the request code checked in onActivityResult, or the picked image is
        // never received.
        imagePicker.origin(images).start(123)
    }

    /**
     * Opens at today, or in update mode at the stored mBirthDate parsed as yyyy-MM-dd. A picked
     * date is written only to the text view, which is what addMember validates and sends.
     */
    fun showCalendar() {
        val calendar = Calendar.getInstance()
        if (isUpdate) {
            if (!mBirthDate.isNullOrBlank()) {
                calendar.timeInMillis = StringHelper.dateToMillis(mBirthDate, "yyyy-MM-dd")
            }
        }
        birthYear = calendar.get(Calendar.YEAR)
        birthMonth = calendar.get(Calendar.MONTH)
        birthDay = calendar.get(Calendar.DAY_OF_MONTH)


        val datePickerDialog = DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            var monthOfYear = monthOfYear
            var strDayOfMonth: String? = null
            var strMonth: String? = null

            // Pads the day and the one-based month to two digits. Picking 5 March 1990 gives
            // monthOfYear 2, which becomes 3 and then "03", and the day becomes "05". The result
            // is "1990-03-05", the same yyyy-MM-dd form that showCalendar parses.
            if (dayOfMonth < 10) {
                strDayOfMonth = "0" + dayOfMonth
            } else {
                strDayOfMonth = dayOfMonth.toString()
            }
            monthOfYear = monthOfYear + 1
            if (monthOfYear < 10) {
                strMonth = "0" + monthOfYear
            } else {
                strMonth = monthOfYear.toString()
            }
            this@CrudMemberFragment.view!!.findViewById<TextView>(R.id.input_calendar_member).text = "$year-$strMonth-$strDayOfMonth"
        }, birthYear, birthMonth, birthDay)
        datePickerDialog.show()
    }

    /**
     * mBirthDate is set only by setValueIfUpdate. idMember stays empty in add mode and is sent
     * only on the update paths. isUpdate is false until onViewReady reads the arguments.
     */
    var mBirthDate: String = ""
    var idMember = ""
    var isUpdate = false
    /**
     * Checks every field without stopping at the first failure, so each empty input gets its own
     * error mark at once. Only when all checks pass does it build the request.
     */
    fun addMember() {

        var isValid = true

        // Checking form validate if error

        if (view!!.findViewById<TextView>(R.id.input_calendar_member).text.toString() == "0000-00-00") {
            // Only the exact placeholder text counts as no date chosen; any other text, including
            // a picked date, passes.
            view!!.findViewById<TextView>(R.id.input_calendar_member).error = "Tanggal lahir harus dipilih"
            isValid = false
        }

        if (view!!.findViewById<EditText>(R.id.input_member_nama).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_nama).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_tlp).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_tlp).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_preg_week).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_preg_week).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_history).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_history).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_pregnancies).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_pregnancies).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_patner_name).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_patner_name).error = getString(R.string.validasi_input)
            isValid = false
        }
        if (view!!.findViewById<EditText>(R.id.input_member_patner_tlp).text.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.input_member_patner_tlp).error = getString(R.string.validasi_input)
            isValid = false
        }
        // Checking if the form has errors
        if (isValid) {
            // Get detail user
            val dataUser = AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_USER)
            // The saved user supplies the phone and key sent with every request.
            val user = Gson().fromJson<VerifyOtp.Companion.Data>(dataUser, VerifyOtp.Companion.Data::class.java)

            // With an empty imagePath this is File(""), whose name is "", so the add request's
            // photo part carries an empty file name and zero bytes.
            var file = File(imagePath)
            // With no picked picture the image part is empty, as a form sends an unchosen file; it is
            // only sent by addMember and by updateMember, and an update with no picked picture takes
            // the path without a photo instead.
            val requestFile = if (imagePath.isEmpty()) RequestBody.create(MediaType.parse("image/*"), ByteArray(0))
                    else RequestBody.create(MediaType.parse("image/*"), file)
            // MultipartBody.Part is used to send also the actual file name
            val partImage = MultipartBody.Part.createFormData("member_photo", file.name, requestFile)
            // These multipart bodies feed addMember and updateMember; idMemberBody goes only to
            // updateMember.
            val phone = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), user.phone)
            val key = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), user.key)
            val idMemberBody = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), idMember)
            val mMemberName = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_nama).text.toString())
            val mMemberPhone = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_tlp).text.toString())
            val mPatientHistory = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_history).text.toString())
            val mMemberPregnancyWeek = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_preg_week).text.toString())
            val mMemberPartnerName = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_patner_name).text.toString())
            val mMemberPartnerPhone = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_patner_tlp).text.toString())
            val mMemberBirthDate = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<TextView>(R.id.input_calendar_member).text.toString())
            val mPregnancy = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_pregnancies).text.toString())
            val mPregnancyWeekRegister = RequestBody.create(MediaType.parse(AppHelper.Const.MULTIPART_FORM_DATA), view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).text.toString())

            // isUpdate Member
            if (isUpdate) {
                // Three outcomes follow. An update with no picked picture sends plain strings
                // without any photo part. An update with a picture sends the multipart bodies plus
                // the image part. An add always sends the multipart bodies with the image part,
                // which may be empty. The !! on key and phone requires the saved user to contain
                // both.
                if (imagePath.isEmpty()) {
                    //Jika gambar kosong maka gambar tidak dikirim
                    presenter.updateMemberWithoutPhoto(
                            user.key!!,
                            user.phone!!,
                            idMember,
                            view!!.findViewById<EditText>(R.id.input_member_nama).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_tlp).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_history).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_preg_week).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_patner_name).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_patner_tlp).text.toString(),
                            view!!.findViewById<TextView>(R.id.input_calendar_member).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_pregnancies).text.toString(),
                            view!!.findViewById<EditText>(R.id.input_member_pregnancies_week_reg).text.toString()
                    )
                } else {

                    // Same fields as the no-photo call, but as multipart bodies and with the
                    // picked picture attached as member_photo.
                    presenter.updateMember(
                            key,
                            phone,
                            idMemberBody,
                            mMemberName,
                            mMemberPhone,
                            mPatientHistory,
                            mMemberPregnancyWeek,
                            mMemberPartnerName,
                            mMemberPartnerPhone,
                            mMemberBirthDate,
                            mPregnancy,
                            mPregnancyWeekRegister,
                            partImage
                    )
                }
            } else {
                // add member
                presenter.addMember(
                        key,
                        phone,
                        mMemberName,
                        mMemberPhone,
                        mPatientHistory,
                        mMemberPregnancyWeek,
                        mMemberPartnerName,
                        mMemberPartnerPhone,
                        mMemberBirthDate,
                        mPregnancy,
                        mPregnancyWeekRegister,
                        partImage
                )
            }
        }
    }


}
