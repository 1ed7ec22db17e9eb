/*
 * Fills one expert row with the name, the formatted creation time, and a round photo loaded by
 * Picasso or a default face icon. Clicking the row opens KonsultasiActivity and passes the whole
 * DataExpert as JSON under the CONSULTATION key. Because bind runs again whenever the holder is
 * reused, it sets the listener and the image again on every call.
 */
package com.obbeno.bundatexttalk.mvp.konsultasi.expertlist

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.data.model.DataExpert
import com.obbeno.bundatexttalk.mvp.konsultasi.KonsultasiActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class ViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bind(dataExpert: DataExpert){
        itemView.findViewById<TextView>(R.id.txt_item_nm).text = dataExpert.name
        itemView.findViewById<TextView>(R.id.txt_item_time).text = AppHelper.Func.dateFormat(dataExpert.created)
        val paramKey = AppHelper.Const.CONSULTATION
        // The JSON is built at bind time, so a click sends the item's data as it was when the row
        // was bound.
        val paramData = Gson().toJson(dataExpert)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(w: View?) {
                AppHelper.Navigator.startActivityWithParams(
                    itemView.context,
                    paramKey, paramData, KonsultasiActivity()
                )
            }
        })

        // With an empty photo a recycled row drops the previous item's load and image for the
        // default icon.
        if (!TextUtils.isEmpty(dataExpert.photo)) {
            // A failed load falls back to the same face icon that an empty photo gets.
            Picasso.with(itemView.context).load(dataExpert.photo).error(R.drawable.ic_face_grey)
                .into(itemView.findViewById<CircleImageView>(R.id.img_listexpert))
        } else {
            Picasso.with(itemView.context).cancelRequest(itemView.findViewById<CircleImageView>(R.id.img_listexpert))
            itemView.findViewById<CircleImageView>(R.id.img_listexpert).setImageResource(R.drawable.ic_face_grey)
        }
    }

}
