/*
 * Holds DataBaby entries; the var lets callers swap the whole list.
 */
package com.obbeno.bundatexttalk.data.model

data class Baby(
    var dataBabies: List<DataBaby>
)
