/*
 * Gson model bundling a DataUser, its DataConsult list and Paging info, each under its matching
 * JSON key.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class Consultation(
    @SerializedName("dataUser")
    val dataUser: DataUser,
    @SerializedName("dataConsult")
    val dataConsult: List<DataConsult>,
    @SerializedName("paging")
    val paging: Paging
)
