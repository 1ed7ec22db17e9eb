/*
 * Renders MemberChild rows in a RecyclerView. Each row shows the member name and a photo loaded
 * with Picasso, and tapping a row opens DetailMemberActivity with the member id. The adapter keeps
 * the caller's list by reference, so the caller edits that list and then calls
 * notifyDataSetChanged.
 */
package com.obbeno.bundatexttalk.mvp.member

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.MemberChild
import com.obbeno.bundatexttalk.mvp.member.detail.DetailMemberActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.member_item.view.*

class MemberAdapter(val data: ArrayList<MemberChild>): RecyclerView.Adapter<MemberAdapter.ItemHolder>() {
    class ItemHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(data: MemberChild){

            itemView.tv_member_name.text = data.memberName
            // A null or empty photo value loads the placeholder drawable directly. A non-empty
            // value that fails to load falls back to the same drawable.
            if (!TextUtils.isEmpty(data.memberPhoto)){
                Picasso.with(itemView.context)
                    .load(data.memberPhoto)
                    .error(R.drawable.ic_face_grey)
                    .into(itemView.img_member)
            }else{
                Picasso.with(itemView.context)
                    .load(R.drawable.ic_face_grey)
                    .error(R.drawable.ic_face_grey)
                    .into(itemView.img_member)
            }

            // The listener is set again on every bind, so a recycled holder opens the member it
            // currently shows.
            itemView.setOnClickListener {
                AppHelper.Navigator.startActivityWithParams(
                    itemView.context, AppHelper.Const.MEMBER_ID, data.id, DetailMemberActivity()
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent!!.context)
                .inflate(
                R.layout.member_item, parent, false
                )
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ItemHolder?, position: Int) {
        holder!!.bind(data[position])
    }
}
