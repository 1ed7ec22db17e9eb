/*
 * Declares one callback an implementer handles by switching to the profile page.
 */
package com.obbeno.bundatexttalk.mvp.profile

interface ProfileCallbackListener {

    fun switchToProfilePage()
}
