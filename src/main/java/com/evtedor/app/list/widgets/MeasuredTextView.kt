/*
 * Text view that keeps an optional measure listener, set or cleared through its setter, and
 * measures exactly as the base text view does.
 */
package com.evtedor.app.list.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MeasuredTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    interface OnMeasuredListener

    private var mOnMeasuredListener: OnMeasuredListener? = null

    /**
     * Passing null clears the stored listener.
     */
    fun setOnMeasuredListener(listener: OnMeasuredListener?) {
        this.mOnMeasuredListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
