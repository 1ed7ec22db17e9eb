// Stand-in for the permission helper library (served by no registry here): asks Android for the
// permissions that are missing and sorts the answer into the callback's four outcomes.
package com.master.permissionhelper

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

class PermissionHelper(
    private val fragment: Fragment,
    private val permissions: Array<String>,
    private val requestCode: Int
) {
    private var callback: PermissionCallback? = null

    fun request(callback: PermissionCallback) {
        this.callback = callback
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) callback.onPermissionGranted()
        else fragment.requestPermissions(missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = this.callback
        // An empty answer means Android interrupted the request (another one was still open): no outcome.
        if (requestCode != this.requestCode || callback == null || permissions.isEmpty()) return
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        when {
            granted.size == permissions.size -> callback.onPermissionGranted()
            granted.isNotEmpty() -> callback.onIndividualPermissionGranted(granted.toTypedArray())
            permissions.none { fragment.shouldShowRequestPermissionRationale(it) } -> callback.onPermissionDeniedBySystem()
            else -> callback.onPermissionDenied()
        }
    }

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onIndividualPermissionGranted(grantedPermission: Array<out String>?)
        fun onPermissionDenied()
        fun onPermissionDeniedBySystem()
    }
}
