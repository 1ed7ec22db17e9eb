/*
 * Helpers for fragment transactions into an activity container, for attaching arguments to new
 * fragments, and for loading images with a fallback face icon.
 */
package com.obbeno.bundatexttalk.util

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.obbeno.bundatexttalk.R
import com.squareup.picasso.Picasso

/**
 * Puts the fragment into the activity's container, replacing whatever is there.
 */
fun replaceFragmentInActivity(activity: AppCompatActivity, fragment: Fragment, frameId: Int) {
    // commit() applies the change later on the main thread, and it throws if called after the
    // activity has saved its state.
    activity.supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}

/**
 * Swaps a dashboard tab's fragment into the dashboard layout's container.
 */
fun replaceFragment(activity: AppCompatActivity, fragment: Fragment) {
    replaceFragmentInActivity(activity, fragment, R.id.frm_dashboard_container)
}

/**
 * Example: a fragment's withArgs { putString("id", "3") } returns that same fragment with a fresh
 * Bundle holding id=3 as its arguments, replacing any earlier arguments.
 */
inline fun <T : Fragment> T.withArgs(argsBuilder: Bundle.() -> Unit): T =
    apply { arguments = Bundle().apply(argsBuilder) }

fun showImgWithPicasso(imageView: ImageView, url: String?) {
    // Null or empty URLs skip Picasso and show the default face at once; a failed load shows the
    // same icon.
    if (url.isNullOrEmpty()) {
        imageView.setImageResource(R.drawable.ic_big_face_grey)
    } else {
        Picasso.with(imageView.context).load(url).error(R.drawable.ic_big_face_grey).into(imageView)
    }
}
