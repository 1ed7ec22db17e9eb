package com.obbeno.bundatexttalk.mvp.dashboard

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One dot a slider page (the dots are this layout's children); the dot of the page shown is
 * marked as selected.
 */
class SliderIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The dots exist only once inflation finishes, so the first page's dot is marked here.
        setSelected(0)
    }

    /**
     * A position outside 0 until childCount leaves no dot selected.
     */
    fun setSelected(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }
}
