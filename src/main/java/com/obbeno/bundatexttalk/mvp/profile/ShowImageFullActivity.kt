/*
 * Full-screen photo viewer. Callers use the companion's startActivity, which puts the URL into an
 * extra. onActivityStarted reads that extra and loads it with Picasso under a toolbar with a back
 * arrow.
 */
package com.obbeno.bundatexttalk.mvp.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.squareup.picasso.Picasso

/**
 * Shows one photo at full size; an empty or failing URL shows the grey face.
 */
class ShowImageFullActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.show_image_full_activity

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        showHomeBackButton()
        findViewById<TextView>(R.id.txt_toolbar_title).text = "Foto"
        // Null when the activity was started without the extra.
        val url: String? = intent.getStringExtra(AppHelper.Const.IMAGE_URL)
        // An empty string is turned into null, since Picasso rejects an empty path but treats null
        // as no image and shows the placeholder.
        Picasso.with(this).load(if (url.isNullOrEmpty()) null else url)
            .placeholder(R.drawable.ic_big_face_grey)
            .error(R.drawable.ic_big_face_grey)
            .into(findViewById<ImageView>(R.id.iv_showImageFull))
    }

    companion object {
        fun startActivity(context: Context, url: String) {
            context.startActivity(Intent(context, ShowImageFullActivity::class.java)
                .putExtra(AppHelper.Const.IMAGE_URL, url))
        }
    }
}
