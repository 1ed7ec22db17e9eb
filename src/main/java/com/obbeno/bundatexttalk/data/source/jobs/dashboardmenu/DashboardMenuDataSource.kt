/*
 * Defines how dashboard menus are requested: the callback gets either the loaded list or a failure
 * signal that carries no details.
 */
package com.obbeno.bundatexttalk.data.source.jobs.dashboardmenu

import com.obbeno.bundatexttalk.data.model.DashboardMenu

interface DashboardMenuDataSource {

    interface LoadMenusCallback {

        fun onMenusLoaded(menus: List<DashboardMenu>)

        fun onFailed()
    }

    fun getDashboardMenus(callback: LoadMenusCallback)
}
