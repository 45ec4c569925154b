/*
 * Tints this image view with a press colour while pressed and clears the tint on release.
 */
package com.evtedor.app.list.foldercover

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evtedor.app.list.R

class PressFilterImageView : AppCompatImageView {

    /**
     * Matching the standard View constructors lets the view be created in code or inflated from
     * XML.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (pressed) {
            setColorFilter(resources.getColor(R.color.list_cover_press_color))
        } else {
            clearColorFilter()
        }
    }
}
