/*
 * Groups one MyDataMember under dataMember with a DataBaby list under dataBabies, both parsed
 * together.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class DetailMember (
    @SerializedName("dataMember") val dataMember : MyDataMember,
    @SerializedName("dataBabies") val dataBabies : List<DataBaby>
)
