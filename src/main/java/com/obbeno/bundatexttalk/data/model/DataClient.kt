/*
 * Gson model of one client: ids, name, phone, photo and user type, all kept as strings. Keys match
 * the property names except "user_type", which maps to userType.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class DataClient(
    @SerializedName("idClient")
    val idClient: String,
    @SerializedName("idVillage")
    val idVillage: String,
    @SerializedName("idAccess")
    val idAccess: String,
    @SerializedName("clientName")
    val clientName: String,
    @SerializedName("clientPhone")
    val clientPhone: String,
    @SerializedName("clientPhoto")
    val clientPhoto: String,
    @SerializedName("user_type")
    val userType: String
)
