/*
 * Lets a slider item report that the user selected it.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

interface DashboardSliderItemCallback {
    fun itemDashboardSelected()
}
