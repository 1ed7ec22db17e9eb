/*
 * Feeds a RecyclerView one expertlist_item row per DataExpert in items, leaving each row's content
 * and click handling to ViewHolder.bind.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DataExpert

class ExpertListAdapter(
    var items: List<DataExpert>
): RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot false so that RecyclerView attaches it itself.
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.expertlist_item, parent, false)
        return ViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun getItemCount() = items.size
}
