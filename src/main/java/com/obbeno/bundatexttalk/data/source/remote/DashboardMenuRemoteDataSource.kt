/*
 * Supplies the dashboard menu as a fixed list of five icon and label pairs, built in memory
 * without any request.
 */
package com.obbeno.bundatexttalk.data.source.remote

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DashboardMenu
import com.obbeno.bundatexttalk.data.source.jobs.dashboardmenu.DashboardMenuDataSource

object DashboardMenuRemoteDataSource : DashboardMenuDataSource {
    override fun getDashboardMenus(callback: DashboardMenuDataSource.LoadMenusCallback) {
        val menus = ArrayList<DashboardMenu>()
        menus.add(DashboardMenu(R.drawable.ic_chat_filled, "Konsultasi"))
        menus.add(DashboardMenu(R.drawable.ic_click_filled, "Informasi Umum"))
        menus.add(DashboardMenu(R.drawable.ic_add_user_filled, "CRUD Data Anak"))
        menus.add(DashboardMenu(R.drawable.ic_doc_filled, "Laporan"))
        menus.add(DashboardMenu(R.drawable.ic_configuration_filled, "Konfigurasi"))
        // The callback runs synchronously, before getDashboardMenus returns, and the menu order is
        // the order of the adds above.
        callback.onMenusLoaded(menus)
    }
}
