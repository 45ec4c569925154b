/*
 * Builds a drag shadow that draws the dragged view at 70% size and places the touch point
 * according to centerTouch.
 */
package com.evtedor.app.list.drag

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.view.View

/**
 * 拖拽阴影
 */
class ListDragShadowBuilder(v: View, private val centerTouch: Boolean?) : View.DragShadowBuilder(v) {

    private val scale = 0.7f

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        val wx = (view.width * scale).toInt()
        val hy = (view.width * scale).toInt()
        size.set(wx, hy)
        // A null centerTouch takes the else branch. A 200px-wide view gives wx 140, so touch x is
        // 112 here and 70 otherwise.
        if (centerTouch == true){
            touch.set((wx * 0.8f).toInt(), (hy * 0.3f).toInt())
        }else{
            touch.set((wx * 0.5f).toInt(), (hy * 0.2f).toInt())
        }
    }

    override fun onDrawShadow(canvas: Canvas) {
        // The view is drawn at full size offscreen, then scaled by the matrix so the shadow
        // matches the metrics above.
        val moImg = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val moCan = Canvas(moImg)
        val paint = Paint()
        val matrix = Matrix()
        view.draw(moCan)
        matrix.postScale(scale, scale)
        paint.isAntiAlias = true
        canvas.drawBitmap(moImg, matrix, paint)
    }
}
