/*
 * Shows one slider image. newInstance puts the URL in the fragment's arguments, onGetBundleData
 * copies it into imgUrl, and onViewReady loads it with Picasso into the layout's ImageView,
 * showing greyPrimary while loading or on error. An item callback can be stored, but nothing in
 * this class ever invokes it.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment
import com.squareup.picasso.Picasso

class DashboardSliderFragment : BaseFragment() {
    object Factory {
        val BUNDLE_IMG_URL = "BUNDLE_IMG_URL"
    }

    private var imgUrl = ""
    var dashboardItemCallback: DashboardSliderItemCallback? = null

    companion object {
        fun newInstance(imgUrl: String): DashboardSliderFragment {
            val args = Bundle()
            val fragment = DashboardSliderFragment()
            args.putString(Factory.BUNDLE_IMG_URL, imgUrl)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onGetBundleData() {
        // Throws when the fragment was created without arguments, so create it through
        // newInstance.
        imgUrl = arguments !!.getString(Factory.BUNDLE_IMG_URL)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dashboard_slider_item
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        loadImageDashboard(imgUrl)
    }
    private fun loadImageDashboard(imgUrl: String){
        Picasso.with(activity).load(imgUrl).placeholder(R.color.greyPrimary).error(R.color.greyPrimary)
                .into(view!!.findViewById<ImageView>(R.id.img_dashboardSlider_content))
    }

    fun setItemCallback(itemCallback: DashboardSliderItemCallback){
        // Only the first callback is kept; later ones are ignored.
        if (dashboardItemCallback == null){
            dashboardItemCallback = itemCallback
        }

    }

}
