/*
 * Unit tests for AppHelper's time display of a server timestamp and for dropping a string's last
 * character.
 */
package com.obbeno.bundatexttalk

import com.obbeno.bundatexttalk.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Test

class AppHelperTest {

    @Test
    fun dateFormatShowsTheDaysHourAndMinute() {
        assertEquals("08:05", AppHelper.Func.dateFormat("2024-02-01 08:05:00"))
        // Seconds are dropped, not rounded: 18:25:59 still shows 18:25.
        assertEquals("18:25", AppHelper.Func.dateFormat("2024-02-01 18:25:59"))
        assertEquals("00:00", AppHelper.Func.dateFormat("2024-02-01 00:00:00"))
    }

    @Test
    fun removeLastCharDropsOneCharacter() {
        assertEquals("081", AppHelper.Func.removeLastChar("0812"))
        // A one-character input yields the empty string.
        assertEquals("", AppHelper.Func.removeLastChar("0"))
    }
}
