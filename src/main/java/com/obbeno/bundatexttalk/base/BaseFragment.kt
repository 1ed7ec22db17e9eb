/*
 * Base for the app's fragments. Subclasses name a layout and two hooks, and both hooks run only
 * after the view is inflated. The class also gives subclasses toast and progress-dialog helpers,
 * which share one dialog field.
 */
package com.obbeno.bundatexttalk.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * Every screen's fragment: inflates getLayoutRes, then reads its arguments (onGetBundleData) before
 * onViewReady, once the view exists.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Holds at most one dialog at a time; it is reset to null once that dialog is dismissed.
     */
    private var progressDialog: ProgressDialog? = null

    abstract fun getLayoutRes(): Int

    abstract fun onGetBundleData()

    abstract fun onViewReady(view: View?, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onGetBundleData()
        onViewReady(view, savedInstanceState)
    }

    /**
     * Throws instead of returning null when the view is absent, so callers can use the result
     * without null checks.
     */
    fun requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view yet, or it was destroyed")

    fun showToast(message: String) {
        // Does nothing while the fragment is detached, because there is then no activity to give
        // the toast a context.
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun showProgressDialog(title: String, message: String, cancelable: Boolean) {
        // Dismisses any dialog still showing first, so repeated calls never stack dialogs and the
        // field always points at the visible one.
        hideProgressDialog()
        progressDialog = ProgressDialog(activity).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(cancelable)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
