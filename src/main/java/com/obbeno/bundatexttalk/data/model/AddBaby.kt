/*
 * Wraps one NewDataMember under the JSON key "newDataMember" for Gson.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class AddBaby(
    @SerializedName("newDataMember")
    val newDataMember: NewDataMember
)
