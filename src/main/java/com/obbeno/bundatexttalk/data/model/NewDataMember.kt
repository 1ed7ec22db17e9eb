/*
 * Bundles name, birth date, child number, sex and member id as String values under the JSON keys
 * Gson uses.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class NewDataMember(
    @SerializedName("name")
    val name: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("child_number")
    val childNumber: String,
    @SerializedName("sex")
    val sex: String,
    @SerializedName("member_id")
    val memberId: String
)
