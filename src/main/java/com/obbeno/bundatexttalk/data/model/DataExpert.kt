package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * One person the user can consult; id is the chat's to_id, created is "yyyy-MM-dd HH:mm:ss".
 */
data class DataExpert(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("photo") val photo: String,
    @SerializedName("created") val created: String
)
