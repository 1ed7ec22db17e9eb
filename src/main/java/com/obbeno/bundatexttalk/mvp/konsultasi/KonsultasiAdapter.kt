/*
 * Renders a consultation chat as a RecyclerView list in which each DataConsult becomes one row.
 * getItemViewType picks the row kind from the message type, onCreateViewHolder inflates the
 * matching receiver or sender layout, and onBindViewHolder fills it. The adapter reads the data
 * list it was given directly, so changes to that list appear only after the adapter is notified.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DataConsult
import com.obbeno.bundatexttalk.util.AppHelper
import kotlinx.android.synthetic.main.konsultasi_item_receiver.view.*
import kotlinx.android.synthetic.main.konsultasi_item_sender.view.*

class KonsultasiAdapter(val context: Context,
                        val data : ArrayList<DataConsult>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder: RecyclerView.ViewHolder

        // View type 0 is the receiver layout and any other value is the sender layout, matching
        // the 0 and 1 returned by getItemViewType.
        when (viewType){
            0 -> {
                val view = LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.konsultasi_item_receiver, parent, false)
                holder = ReceiverHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.konsultasi_item_sender, parent, false)
                holder = SenderHolder(view)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when(holder!!.itemViewType){
            0 -> {
                // A new holder is wrapped around the recycled itemView instead of casting holder;
                // it only serves to call bindItem on that view.
                val viewHolder = ReceiverHolder(holder.itemView)
                viewHolder.bindItem(data[position])
            }

            else -> {
                val viewHolder = SenderHolder(holder.itemView)
                viewHolder.bindItem(data[position])
            }
        }
    }

    // Messages of type "1" use the sender layout, all others the receiver layout
    override fun getItemViewType(position: Int): Int {
        // The comparison is against the string "1", so any other value, null included, falls to
        // receiver type 0.
        if (data[position].type == "1"){
            return 1
        } else {
            return 0
        }
    }

    class ReceiverHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
        fun bindItem(data : DataConsult){
            with(itemView){
                // Receiver rows show the expert's name and sender rows the member's name; both
                // format created through AppHelper.Func.dateFormat.
                tv_konsultasiItemReceiver_name.text = data.expertName
                tv_konsultasiItemReceiver_messageBody.text = data.message
                tv_konsultasiItemReceiver_time.text = AppHelper.Func.dateFormat(data.created)
            }
        }
    }

    class SenderHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
        fun bindItem(data : DataConsult){
            with(itemView){
                tv_konsultasiItemSender_name.text = data.memberName
                tv_konsultasiItemSender_messageBody.text = data.message
                tv_konsultasiItemSender_time.text = AppHelper.Func.dateFormat(data.created)
            }
        }
    }
}
