/*
 * Wraps the MemberChild list that arrives under the dataMember key.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class Member (
    @SerializedName("dataMember") val dataMember : List<MemberChild>
)
