package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * One chat message; type "1" is one the member wrote.
 */
data class DataConsult(
    @SerializedName("type") val type: String,
    @SerializedName("expert_name") val expertName: String,
    @SerializedName("member_name") val memberName: String,
    @SerializedName("message") val message: String,
    @SerializedName("created") val created: String
)
