/*
 * Holds a member's identity, contact, partner and pregnancy details in one mutable value object;
 * no property has a default, so every field must be supplied when it is built.
 */
package com.obbeno.bundatexttalk.data.model.body

data class AddMemberBody(
    var member_id: String,
    var phone: String,
    var key: String,
    var member_name: String,
    var member_phone: String,
    var history: String,
    var member_pregnancy_week: Int,
    var member_partner_name: String,
    var member_partner_phone: String,
    var birth_date: String,
    var pregnancies: Int,
    var pregnancy_week_register: Int,

    )
