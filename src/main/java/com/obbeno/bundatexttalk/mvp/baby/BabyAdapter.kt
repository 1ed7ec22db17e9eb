/*
 * Binds a fixed list of DataBaby records into RecyclerView rows, one baby_item layout per entry.
 * Each row shows the name, birth date, child number and sex. A tap reports the record through
 * BabyItemSelectedCallback only when userType equals AppHelper.Const.USER, and for any other type
 * the rows are display only.
 */
package com.obbeno.bundatexttalk.mvp.baby

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.util.AppHelper

/**
 * data is only read by index and size and is never changed here, so showing a different list needs
 * a new adapter.
 */
class BabyAdapter(val data:List<DataBaby>, val babyItemSelectedCallback: BabyItemSelectedCallback, val userType: String)
    : RecyclerView.Adapter<BabyAdapter.ItemHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemHolder {
        // attachToRoot is false so that the RecyclerView adds the row itself while the parent's
        // layout params still apply.
        return ItemHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.baby_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder?, position: Int) {
        holder!!.bind(data[position], userType, babyItemSelectedCallback)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: DataBaby, userType: String, babyItemSelectedCallback: BabyItemSelectedCallback) {
            val babyName = itemView.findViewById<TextView>(R.id.baby_name)
            babyName.text = data.name

            val birthDate = itemView.findViewById<TextView>(R.id.baby_date)
            birthDate.text = data.birthDate

            val childNumber = itemView.findViewById<TextView>(R.id.baby_child_number)
            // For example, a childNumber of 2 is shown as "anak ke 2".
            childNumber.text = "anak ke "+data.childNumber

            val sex = itemView.findViewById<TextView>(R.id.baby_sex)
            sex.text = data.sex

            // The listener is replaced on each bind, so a recycled row reports its current record.
            itemView.setOnClickListener {
                if(userType == AppHelper.Const.USER) {
                    babyItemSelectedCallback.selectedBaby(data)
                }
            }
        }
    }
}
