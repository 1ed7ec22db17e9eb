/*
 * Gson-mapped wrapper whose only field reads the JSON key newDataMember.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class UpdateBaby(
    @SerializedName("newDataMember")
    val newDataMember: NewDataMembers
)
