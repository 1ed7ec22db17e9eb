/*
 * Declares the dashboard's two roles: a view that shows a menu list and a presenter that fetches
 * that menu by user type.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.DashboardMenu

interface DashboardContract {
    interface View  : BaseView<Presenter>{
        fun showMenu(menus: List<DashboardMenu>)
    }

    interface Presenter : BasePresenter{
        fun getMenu(user_type: String)
    }
}
