/*
 * Holds six String values bound to JSON keys by @SerializedName on the backing fields.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only userType reads a key, user_type, that differs from its property name.
 */
data class Profile(

	@field:SerializedName("idClient")
	val idClient: String,

	@field:SerializedName("clientName")
	val clientName: String,

	@field:SerializedName("idVillage")
	val idVillage: String,

	@field:SerializedName("clientPhone")
	val clientPhone: String,

	@field:SerializedName("clientPhoto")
	val clientPhoto: String,

	@field:SerializedName("user_type")
	val userType: String
)
