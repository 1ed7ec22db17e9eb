/*
 * Lets a list row report the tapped baby record to its host.
 */
package com.obbeno.bundatexttalk.mvp.baby

import com.obbeno.bundatexttalk.data.model.DataBaby

interface BabyItemSelectedCallback {
    fun selectedBaby(data: DataBaby)
}
