/*
 * Holds six String values under snake_case property names, with no serialization annotations.
 */
package com.obbeno.bundatexttalk.data.model

data class NewDataMemberDetails(
    val username: String,
    val birth_date: String,
    val pregnancies: String,
    val history: String,
    val pregnancy_week_register: String,
    val member_id: String
)
