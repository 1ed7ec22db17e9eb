/*
 * Pairs a NewMember with its NewDataMemberDetails; with no annotations, Gson keys follow the
 * property names.
 */
package com.obbeno.bundatexttalk.data.model

data class AddMember(
    val newDataMember: NewMember,
    val newDataMemberDetails: NewDataMemberDetails
)
