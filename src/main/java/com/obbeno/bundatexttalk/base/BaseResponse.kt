package com.obbeno.bundatexttalk.base

import com.google.gson.annotations.SerializedName

/**
 * Envelope of every backend reply; only its data is read.
 */
data class BaseResponse<T>(
    @SerializedName("data") val data: T
)
