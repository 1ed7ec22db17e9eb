/*
 * Binds each DashboardMenu entry to a row that shows its icon and title, and passes taps to a
 * DashboardMenuItemCallback with the tapped index. ItemHolder looks up the row's three views once,
 * so binding only sets their contents.
 */
package com.obbeno.bundatexttalk.mvp.dashboard

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DashboardMenu

class DashboardMenuAdapter : RecyclerView.Adapter<DashboardMenuAdapter.ItemHolder> {

    val context: Context
    val menus: List<DashboardMenu>
    val dashboardMenuItemCallback: DashboardMenuItemCallback

    constructor(context: Context, menus: List<DashboardMenu>,
                dashboardMenuItemCallback: DashboardMenuItemCallback) : super(){
        this.context    = context
        this.menus      = menus
        this.dashboardMenuItemCallback  = dashboardMenuItemCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemHolder {
        val view    = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.dashboard_menu_item, parent, false)
        return ItemHolder(view)  }

    override fun getItemCount(): Int {
        return menus.size  }

    override fun onBindViewHolder(holder: ItemHolder?, position: Int) {
        // icon is used as a drawable resource id and resolved through the context's resources.
        holder!!.ivIcon.setImageDrawable(context.resources.getDrawable(menus[position].icon))
        holder.tvTitle.text = menus[position].title

        // The listener captures the position at bind time and is replaced on each bind, so a
        // recycled row reports the entry it now shows. The index points into menus, which the
        // fragment maps to actions.
        holder.linWrapper.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dashboardMenuItemCallback.onMenuSelected(position)
            }

        })

    }

    class ItemHolder : RecyclerView.ViewHolder{
        var linWrapper: LinearLayout
        var ivIcon: ImageView
        var tvTitle: TextView

        constructor(itemView: View?) : super(itemView){
            linWrapper  = itemView!!.findViewById(R.id.lin_dashboardMenu_wrapper)
            ivIcon      = itemView.findViewById(R.id.iv_dashboardmenu_icon)
            tvTitle     = itemView.findViewById(R.id.tv_dashboardmenu_title)

        }

    }

}
