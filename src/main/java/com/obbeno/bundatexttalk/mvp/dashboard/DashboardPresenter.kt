/*
 * Builds the dashboard menu and hands it to the view through showMenu. Creating the presenter
 * registers it on the view, so the view can call getMenu afterwards.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import android.content.Context
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DashboardMenu
import com.obbeno.bundatexttalk.util.AppHelper

class DashboardPresenter(
    val context: Context,
    private val dashboardView: DashboardContract.View) : DashboardContract.Presenter{

    init {
        dashboardView.presenter = this
    }

    override fun getMenu(user_type: String){
        val menu = ArrayList<DashboardMenu>()
        menu.add(0, DashboardMenu(R.drawable.ic_chat_filled, context.getString(R.string.dashboardmenu_konsultasi)))
        // Only an exact match with AppHelper.Const.USER adds the dashboardmenu_list_member entry
        // at index 1. Any other value, including an empty string, adds
        // dashboardmenu_crud_data_anak instead.
        if (user_type == AppHelper.Const.USER){
            menu.add(1, DashboardMenu(R.drawable.ic_doc_filled, context.getString(R.string.dashboardmenu_list_member)))
        }
        else{
            menu.add(1, DashboardMenu(R.drawable.ic_add_user_filled, context.getString(R.string.dashboardmenu_crud_data_anak)))
        }

        dashboardView.showMenu(menu)
    }
}
