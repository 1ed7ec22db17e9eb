/*
 * Parses with the default locale and time zone; malformed input throws ParseException.
 */
package com.obbeno.bundatexttalk.util

import java.text.SimpleDateFormat

object StringHelper {
    fun dateToMillis(date: String, pattern: String): Long = SimpleDateFormat(pattern).parse(date).time
}
