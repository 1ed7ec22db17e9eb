/*
 * Immutable holder for a phone number, an OTP code and an SMS server number, all required strings.
 */
package com.obbeno.bundatexttalk.data.model.bundle

data class VerifyOtpBundle (
    val phoneNumber: String,
    val otpCode: String,
    val smsServerNumber: String
)
