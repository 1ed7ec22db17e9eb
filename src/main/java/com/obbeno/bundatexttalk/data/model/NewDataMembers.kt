/*
 * Holds four Strings bound to JSON keys through @SerializedName annotations.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * The keys birth_date and child_number differ from the camelCase property names.
 */
data class NewDataMembers(

    @field:SerializedName("name")
    val name: String,

    @field:SerializedName("birth_date")
    val birthDate: String,

    @field:SerializedName("child_number")
    val childNumber: String,

    @field:SerializedName("sex")
    val sex: String
)
