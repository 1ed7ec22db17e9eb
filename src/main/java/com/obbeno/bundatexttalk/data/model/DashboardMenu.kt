/*
 * Pairs an integer icon value with a title string for one dashboard entry.
 */
package com.obbeno.bundatexttalk.data.model

data class DashboardMenu(
    val icon: Int,
    val title: String)
