/*
 * Static tab that reads no arguments and only sets its toolbar title once the view exists.
 */
package com.obbeno.bundatexttalk.mvp.update

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseFragment

class UpdateFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.update_fragment

    override fun onGetBundleData() {
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // The title view sits in this fragment's own layout, so it is looked up from the
        // fragment's view.
        requireView().findViewById<TextView>(R.id.txt_toolbar_title).text = "Update"
    }

    companion object {
        fun newInstance(): UpdateFragment = UpdateFragment()
    }
}
