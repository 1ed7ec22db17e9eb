/*
 * Pairs an isUpdate flag with a DataBaby that may be null, so readers must handle its absence.
 */
package com.obbeno.bundatexttalk.data.model.bundle

import com.obbeno.bundatexttalk.data.model.DataBaby

data class CrudBabyParam(
    val isUpdate: Boolean,
    val data: DataBaby?
)
