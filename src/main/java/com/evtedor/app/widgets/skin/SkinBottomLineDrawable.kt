/*
 * Draws one horizontal line along the bottom edge of its bounds, inset from the left and right,
 * using a stroke width, insets and color resource gathered by the nested builder. build() passes
 * the builder itself to the private constructor, and the drawable keeps reading it. The stroke
 * width is copied into the paint once, at construction. The insets and the color resource are read
 * again on every draw.
 */
package com.evtedor.app.widgets.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.evtedor.app.util.AppLogger

/**
 * 绘制 skin 底部横线
 */
class SkinBottomLineDrawable private constructor(private val config: SkinBottomLineBuilder) : Drawable() {


    private var paint: Paint? = Paint()

    init {
        // Copied once here, so calling setWidth on the builder after build() does not change the
        // stroke.
        paint?.strokeWidth = config.width

        paint?.style = Paint.Style.FILL
        paint?.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        val paint = paint
        if (paint != null) {
            // The color is resolved from the resource on each draw rather than stored.
            paint.color = ContextCompat.getColor(
                    config.context,
                    config.colorRes)


            val lineLeft = bounds.left + config.startInset
            // Placing the stroke's center half a width above the bottom keeps the whole stroke
            // inside the bounds: with bottom 100 and width 4 the line sits at y 98 and covers 96
            // to 100.
            val lineTop = (bounds.bottom - config.width / 2)
            val lineRight = bounds.right - config.endInset

            // Clamp the start so the line never runs backwards
            val startX = if (lineLeft > lineRight) {
                val index = "SkinViewBottomLineDrawable"
                val message = "draw line startX is greater than stopX!"
                AppLogger.logError(index, message)
                // With a left bound of 0, startInset 30 and a computed right of 20, startX becomes
                // 20, so a zero-length line is drawn instead of a reversed one.
                lineRight.toFloat()
            } else {
                lineLeft.toFloat()
            }
            val startY = lineTop
            val stopX = lineRight.toFloat()
            val stopY = lineTop
            canvas.drawLine(
                    startX,
                    startY,
                    stopX,
                    stopY,
                    paint)
        }
    }


    override fun setAlpha(alpha: Int) {
        paint?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    class SkinBottomLineBuilder(val context: Context) {

        var startInset: Int = 0
            private set

        var endInset: Int = 0
            private set
        var colorRes: Int = 0
            private set
        var width: Float = 0.toFloat()
            private set


        fun setStartInset(startInset: Int): SkinBottomLineBuilder {
            this.startInset = startInset
            return this
        }


        fun setWidth(width: Float): SkinBottomLineBuilder {
            this.width = width
            return this
        }

        fun setColorRes(colorRes: Int): SkinBottomLineBuilder {
            this.colorRes = colorRes
            return this
        }

        fun build(): SkinBottomLineDrawable {
            return SkinBottomLineDrawable(this)
        }


    }
}
