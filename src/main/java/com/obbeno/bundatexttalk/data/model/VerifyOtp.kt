/*
 * Gson-mapped shapes for OTP verification, nested in a companion object: Data combines the client
 * identity in DataID, the phone, a DataMENUItem access list, the OTP and the key.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

class VerifyOtp {
    companion object {
        /**
         * Every field defaults to null, so keys absent from the JSON stay null; otp is typed Any,
         * so its JSON type is not fixed.
         */
        data class Data(
            @SerializedName("dataID")
            val dataID: DataID? = null,

            @SerializedName("phone")
            val phone: String? = null,

            @SerializedName("dataMENU")
            val dataMENU: List<DataMENUItem>? = null,

            @SerializedName("OTP")
            val otp: Any? = null,

            @SerializedName("key")
            val key: String? = null
        )

        /**
         * These fields are non-null in Kotlin, but Gson fills them by reflection, so a missing key
         * can still leave null.
         */
        data class DataID(
            @SerializedName("idClient")   val idClient: String,
            @SerializedName("clientName") val clientName: String,
            @SerializedName("idVillage")  val idVillage: String,
            @SerializedName("clientPhone") val clientPhone: String,
            @SerializedName("clientPhoto") val clientPhoto: String,
            @SerializedName("user_type")  val userType: String
        )

        data class DataMENUItem(
            @SerializedName("idmenuAccess")
            val idmenuAccess: String? = null,

            @SerializedName("nameMenu")
            val nameMenu: String? = null,

            @SerializedName("menu")
            val menu: String? = null
        )
    }
}
