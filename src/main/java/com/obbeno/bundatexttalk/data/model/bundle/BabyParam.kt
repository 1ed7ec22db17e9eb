/*
 * Immutable pair of a detail string and an Int member id, compared by value as a data class.
 */
package com.obbeno.bundatexttalk.data.model.bundle

data class BabyParam(
    val detailParam: String,
    val member_id: Int
)
