/*
 * Serves dashboard menus by asking remoteDataSource and passing its list or failure signal
 * straight to the caller's callback. It has no companion instance, so each construction is
 * independent.
 */
package com.obbeno.bundatexttalk.data.source.jobs.dashboardmenu

import com.obbeno.bundatexttalk.data.model.DashboardMenu

class DashboardMenuRepository(val remoteDataSource: DashboardMenuDataSource,
                              val localDataSource: DashboardMenuDataSource
) : DashboardMenuDataSource {
    override fun getDashboardMenus(callback: DashboardMenuDataSource.LoadMenusCallback) {
        remoteDataSource.getDashboardMenus(object : DashboardMenuDataSource.LoadMenusCallback {
            override fun onMenusLoaded(menus: List<DashboardMenu>) {
                callback.onMenusLoaded(menus)
            }

            // The failure carries no message, so only the signal itself is forwarded.
            override fun onFailed() {
                callback.onFailed()
            }

        })
    }

}
