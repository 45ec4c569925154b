/*
 * Lays out children in a row inside a HorizontalScrollView and gives each visible child the same
 * width, chosen in onMeasure from the configured minimum and maximum item widths and the space
 * available. When even the minimum width does not fit, the width is chosen so the last visible
 * column is only partly shown, hinting that the row scrolls. Attaching it under any other parent
 * throws.
 */
package com.evtedor.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

class HorizontalAutoScaleScrollableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 每个子tab 的最小宽
    private var mItemMinWidth: Int = 0
    // 每个tab 的最大宽度
    private var mItemMaxWidth: Int = 0

    init {
        orientation = HORIZONTAL
        val typeArray = context.obtainStyledAttributes(
            attrs, R.styleable.HorizontalAutoScaleScrollableView, defStyleAttr, 0
        )
        // Both defaults are 50 raw pixels, not dp.
        mItemMinWidth = typeArray.getDimensionPixelSize(R.styleable.HorizontalAutoScaleScrollableView_itemMinWidth, 50)
        mItemMaxWidth = typeArray.getDimensionPixelSize(R.styleable.HorizontalAutoScaleScrollableView_itemMaxWidth, 50)
        typeArray.recycle()
    }

    fun getItemMinWidth(): Int {
        return mItemMinWidth
    }

    /**
     * 每个子tab 的最小宽
     */
    fun setItemMinWidth(width: Int) {
        mItemMinWidth = width
    }

    fun getItemMaxWidth(): Int {
        return mItemMaxWidth
    }

    /**
     * 每个子tab 的最大宽
     */
    fun setItemMaxWidth(width: Int) {
        mItemMaxWidth = width
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 要放在HorizontalScrollView 中
        if (parent !is HorizontalScrollView) {
            throw IllegalArgumentException(" parent must be HorizontalScrollView");
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // LinearLayout measures the children first, but each visible child is measured again below
        // with the computed width, so those results are replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val widthMeasure: Int
        // GONE children are ignored. With none visible, visibleCount is 0, both comparisons fail
        // and widthMeasure falls to the maximum width.
        val visibleCount = (0 until childCount).count { getChildAt(it).visibility != View.GONE }
        if (widthSize < mItemMinWidth * visibleCount) {
            // 放不下时，按可容纳的列数计算每列宽度，使末列只露出一部分
            if (widthSize / mItemMinWidth + 1 == visibleCount) {
                // The inner division is integer, then 0.6 is subtracted as a float. For example,
                // widthSize 300, min 100, 4 items and no padding give 300 / 2.4 = 125, so 2.4
                // columns show. With 6 items, the next line gives 300 / 3.4 = 88, so 3.4 columns
                // show.
                widthMeasure = ((widthSize + paddingRight) / ((widthSize + paddingRight) / mItemMinWidth - 0.6F)).toInt()
            } else {
                widthMeasure = ((widthSize + paddingRight) / ((widthSize + paddingRight) / mItemMinWidth + 0.4F)).toInt()
            }
        } else if (widthSize < mItemMaxWidth * visibleCount) {
            // For example, 300 px, 2 items, min 100 and max 200 give 150 each, which fills the
            // width exactly.
            widthMeasure = widthSize / visibleCount
        } else {
            widthMeasure = mItemMaxWidth
        }

        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = (child.layoutParams as LinearLayout.LayoutParams)
                // widthMeasure is non-negative, so this spec is always EXACTLY widthMeasure. The
                // padding and margins only affect the height spec.
                val columnSpec = ViewGroup.getChildMeasureSpec(
                    widthMeasureSpec, paddingLeft + paddingRight + lp.leftMargin
                            + lp.rightMargin, widthMeasure
                )
                val rowSpec = ViewGroup.getChildMeasureSpec(
                    heightMeasureSpec, paddingTop + paddingBottom
                            + lp.topMargin + lp.bottomMargin, lp.height
                )
                child.measure(columnSpec, rowSpec)
                // The row's width is then visibleCount × widthMeasure plus horizontal padding. Its
                // height is this tallest value plus vertical padding, but never less than
                // suggestedMinimumHeight. Both are resolved against the parent specs.
                maxHeight = maxOf(maxHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
            }
        }

        // 自身有多宽 先用子节点占有的宽为主，如果 计算之后允许出现的宽度比子的占用还大 则以父容器为主
        setMeasuredDimension(
            View.resolveSizeAndState(visibleCount * widthMeasure
                    + paddingLeft + paddingRight, widthMeasureSpec, 0),
            View.resolveSizeAndState(maxOf(maxHeight + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec, 0)
        )
    }

}
