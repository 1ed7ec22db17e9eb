/*
 * Holds seven String values under snake_case names; every property is non-null and immutable.
 */
package com.obbeno.bundatexttalk.data.model

data class NewMember(
    val member_name: String,
    val uid: String,
    val member_phone: String,
    val member_pregnancy_week: String,
    val member_partner_name: String,
    val member_partner_phone: String,
    val member_photo: String
)
