/*
 * Carries one record that Gson fills from JSON, one key per property.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Annotated keys differ from the property names where needed, so user_type fills userType and OTP
 * fills otp.
 */
data class DataMember (
    @SerializedName("idClient") val idClient : String,
    @SerializedName("clientName") val clientName : String,
    @SerializedName("idVillage") val idVillage : String,
    @SerializedName("clientPhone") val clientPhone : String,
    @SerializedName("clientPhoto") val clientPhoto : String,
    @SerializedName("user_type") val userType : String,
    @SerializedName("OTP") val otp : String
)
