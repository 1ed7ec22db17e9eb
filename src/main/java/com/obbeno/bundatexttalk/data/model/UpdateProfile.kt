/*
 * Gson-mapped profile update that carries the current member, phone and key alongside the new
 * values.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * dataMember reads the JSON key dataClient. newKey is typed Any, so Gson keeps whatever JSON type
 * arrives.
 */
data class UpdateProfile(
    @SerializedName("dataClient") val dataMember: DataMember,
    @SerializedName("phone") val phone: String,
    @SerializedName("key") val key: String,
    @SerializedName("newName") val newName: String,
    @SerializedName("newPhone") val newPhone: String,
    @SerializedName("newPhoto") val newPhoto: String,
    @SerializedName("newKey") val newKey: Any
)
