/*
 * Marker type that presenter contracts extend; it declares no members.
 */
package com.obbeno.bundatexttalk.base

interface BasePresenter
