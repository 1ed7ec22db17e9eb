/*
 * Holds one member record as Gson reads or writes it, with each property bound to a snake_case
 * JSON key.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class MemberChild(
    @SerializedName("id")
    val id: String,
    @SerializedName("member_name")
    val memberName: String,
    @SerializedName("member_partner_name")
    val memberPartnerName: String,
    @SerializedName("member_phone")
    val memberPhone: String,
    @SerializedName("member_photo")
    val memberPhoto: String,
)
