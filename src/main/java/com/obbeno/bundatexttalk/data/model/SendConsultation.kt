/*
 * Gson-mapped payload that pairs user data with an insert id, kept as a string, and the inserted
 * data.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class SendConsultation(
    @SerializedName("dataUser")
    val dataUser: DataUser,
    @SerializedName("insert_id")
    val insertId: String,
    @SerializedName("dataInsert")
    val dataInsert: DataInsert
)
