/*
 * Gson model of one baby: snake_case JSON keys map to camelCase properties, and every field stays
 * a string, including birth date and child number.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class DataBaby(
    @SerializedName("baby_id")
    val babyId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("child_number")
    val childNumber: String,
    @SerializedName("sex")
    val sex: String
)
