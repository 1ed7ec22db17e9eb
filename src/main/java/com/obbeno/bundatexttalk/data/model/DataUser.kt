/*
 * Gson fills this record from JSON, where member_name and member_phone map to camel-case
 * properties and the other keys match their property names.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class DataUser (
    @SerializedName("idClient") val idClient: String,
    @SerializedName("member_name") val memberName: String,
    @SerializedName("idVillage") val idVillage: String,
    @SerializedName("member_phone") val memberPhone: String,
    @SerializedName("user_type") val userType: String
)
