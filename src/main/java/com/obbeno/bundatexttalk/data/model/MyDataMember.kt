/*
 * Carries a fuller member profile through Gson, with each property mapped to a snake_case JSON
 * key. All values, dates and counts included, are typed as String.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * idMember alone has no annotation, so Gson matches it by the key idMember. It is var, so it can
 * be reassigned after parsing.
 */
data class MyDataMember(
    var idMember: String,
    @SerializedName("member_name")
    val memberName: String,
    @SerializedName("member_phone")
    val memberPhone: String,
    @SerializedName("member_pregnancy_week")
    val memberPregnancyWeek: String,
    @SerializedName("member_partner_name")
    val memberPartnerName: String,
    @SerializedName("member_partner_phone")
    val memberPartnerPhone: String,
    @SerializedName("member_photo")
    val memberPhoto: String,
    @SerializedName("member_partner_photo")
    val memberPartnerPhoto: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("pregnancies")
    val pregnancies: String,
    @SerializedName("history")
    val history: String,
    @SerializedName("pregnancy_week_register")
    val pregnancyWeekRegister: String,
)
