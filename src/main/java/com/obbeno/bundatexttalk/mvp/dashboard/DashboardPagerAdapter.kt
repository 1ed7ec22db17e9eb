package com.obbeno.bundatexttalk.mvp.dashboard

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obbeno.bundatexttalk.R
import com.squareup.picasso.Picasso

/**
 * Each page is one image loaded from a URL in imageUrls; page count equals the list size.
 */
class DashboardPagerAdapter : PagerAdapter {

    val imageUrls: List<String>
    val context: Context

    constructor(context: Context, imageUrls: List<String>) : super(){
        this.context    = context
        this.imageUrls = imageUrls
    }

    /*
    instantiateItem(ViewGroup container, int position) returns an Object
    that represents the new page; here it is simply the created View,
    which isViewFromObject then compares against the page view.
    */
    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // The page view is inflated without a parent and added to the container by hand below.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dashboard_slider_item, null)

        val imgDashboard: ImageView = view.findViewById(R.id.img_dashboardSlider_content)
        // A grey placeholder covers both the loading time and a failed download.
        Picasso.with(context)
                .load(imageUrls[position])
                .placeholder(R.color.greyPrimary)
                .error(R.color.greyPrimary)
                .into(imgDashboard)
        (container as ViewPager).addView(view, 0)
        return view
    }

    /**
     * The page view itself is the key returned by instantiateItem, so plain equality identifies
     * it.
     */
    override fun isViewFromObject(view: View?, objects: Any?): Boolean {
        return view == objects
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    override fun destroyItem(container: ViewGroup?, position: Int, objects: Any?) {
        (container as ViewPager).removeView(objects as View)
    }

}
