/*
 * Extends the skin-aware image view so that it also tints its image with a color resource taken
 * from the skinImageTint XML attribute. The constructor reads that resource ID into tintResId,
 * recycles the attributes and then calls applySkin. applySkin runs the normal skin refresh and
 * then looks the color up through SkinCompatResources, so the tint comes from the active skin.
 */
package com.evtedor.app.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.annotation.IdRes

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatImageView

class SkinTintCompatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatImageView(context, attrs, defStyle) {
    /**
     * Zero means no tint, and applySkin then stops after the base refresh.
     */
    @IdRes
    var tintResId: Int = 0

    init {

        // Nullable, so the finally block recycles the attributes only if obtainStyledAttributes
        // returned them.
        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.SkinTintCompatImageView, defStyle, 0)
            tintResId = a!!.getResourceId(R.styleable.SkinTintCompatImageView_skinImageTint, 0)
        } finally {
            a?.recycle()
        }

        // Applies the tint during construction, so a tint set in XML takes effect at once.
        applySkin()
    }

    public override fun applySkin() {
        // The normal path runs only when MossProxy.iS returns false; otherwise the same arguments
        // go to MossProxy.aD instead.
        if (!MossProxy.iS(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                5877,
                arrayOf<Class<*>>(),
                Void.TYPE
            )
        ) {
            super.applySkin()
            // Without a tint resource, only super.applySkin() applies.
            if (this.tintResId == 0) {
                return
            }

            SkinCompatResources.getInstance()
            val colorStateList = SkinCompatResources.getColorStateList(context, this.tintResId)
            // A null color list leaves the current imageTintList unchanged.
            colorStateList?.also {
                imageTintList = it
            }
        } else {
            MossProxy.aD(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                5877,
                arrayOf<Class<*>>(),
                Void.TYPE
            )
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

}
