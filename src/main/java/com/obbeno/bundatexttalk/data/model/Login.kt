/*
 * Unlike DataMember, the OTP key is parsed here as an Int.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class Login(
    @SerializedName("phone") val phone: String,
    @SerializedName("OTP") val otp: Int,
    @SerializedName("sender") val sender: String
)
