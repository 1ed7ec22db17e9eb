/*
 * Wraps one String bound to the JSON key previous.
 */
package com.obbeno.bundatexttalk.data.model

import com.google.gson.annotations.SerializedName

data class Paging(

	@field:SerializedName("previous")
	val previous: String

)
