/*
 * Gson parses a villageName string, one DataClient and a DataExpert list under dataToClient into
 * one object.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class ListExpert (
    @SerializedName("villageName") val villageName : String,
    @SerializedName("dataClient") val dataClient : DataClient,
    @SerializedName("dataToClient") val dataToClient : List<DataExpert>
)
