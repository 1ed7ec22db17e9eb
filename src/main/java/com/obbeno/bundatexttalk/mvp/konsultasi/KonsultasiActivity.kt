/*
 * Hosts the consultation screen for one expert. The intent extra AppHelper.Const.CONSULTATION
 * carries the expert as a JSON string. That string is passed unchanged to the fragment and is also
 * parsed with Gson to fill the toolbar photo and name. initFragment reuses a fragment already in
 * the container, such as one restored after recreation, and then pairs it with a new
 * KonsultasiPresenter.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.data.model.DataExpert
import com.obbeno.bundatexttalk.mvp.profile.ShowImageFullActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.picasso.transformations.CropCircleTransformation

class KonsultasiActivity : BaseActivity(){
    override fun getLayoutRes(): Int {
        return R.layout.konsultasi_activity
    }

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        // The extra is required; without it the !! throws before anything is shown.
        val paramData : String = intent.getStringExtra(AppHelper.Const.CONSULTATION)!!
        initFragment(paramData)

        showHomeBackButton()
        val dataExpert : DataExpert = Gson().fromJson(paramData, DataExpert::class.java)
        // With no photo, the toolbar image keeps its layout default; a photo that fails to load
        // shows ic_face_grey.
        if (!TextUtils.isEmpty(dataExpert.photo)){
            Picasso.with(activity).load(dataExpert.photo).transform(CropCircleTransformation())
                    .error(R.drawable.ic_face_grey).into(findViewById<CircleImageView>(R.id.toolbar_img_konsul))
        }


        findViewById<TextView>(R.id.toolbar_txt_nm_konsul).text = dataExpert.name

        findViewById<CircleImageView>(R.id.toolbar_img_konsul).setOnClickListener{
            ShowImageFullActivity.startActivity(this, dataExpert.photo)
        }
    }


    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    private fun initFragment(paramData : String){
        var konsultasiFragment : KonsultasiFragment? =
                supportFragmentManager.findFragmentById(R.id.frm_konsultasi_container) as KonsultasiFragment?
        if (konsultasiFragment == null){
            konsultasiFragment = KonsultasiFragment.newInstance(paramData)
            replaceFragmentInActivity(this, konsultasiFragment, R.id.frm_konsultasi_container)
        }

        // Runs for both new and reused fragments, so every start builds a new presenter instance
        // for the fragment in the container.
        KonsultasiPresenter(
                Injection.provideConsultationRepository(),
                konsultasiFragment
        )
    }
}
