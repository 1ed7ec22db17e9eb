/*
 * Receives the index of the dashboard menu entry the user tapped.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

interface DashboardMenuItemCallback {
    fun onMenuSelected(position: Int)
}
