/*
 * Draws a rounded highlight behind the selected tab of a BottomBar and slides it between tabs.
 * Style is read from resources at construction and on refresh, and a pre-draw listener then
 * measures the selected tab to set the highlight's width and resting x. moveIndicator records
 * where the old tab's icon sits and, after the next layout, starts the shared animator, whose
 * updates move the highlight from startX to targetX and invalidate the bar. The bar has to call
 * draw from its own drawing for the highlight to appear.
 */
package com.evtedor.app.main.widgets.indicator

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.evtedor.app.main.R
import com.evtedor.app.main.widgets.BottomBar
import com.evtedor.app.main.widgets.BottomBarTab
import com.evtedor.app.util.AppLogger

open class BottomBarAnimator(private val bottomBar: BottomBar) {

    private val resources = bottomBar.resources

    private val backgroundDrawer = TabIndicator()

    private var startValue = 0f
    private val fullScale = 1f

    private var startX = 0f
    private var targetX = 0f
    private var currentX = 0f

    private val interpolator = EaseOutQuintInterpolator

    private val iconMarginLeft: Int = resources.getDimensionPixelSize(R.dimen.main_bottombar_icon_margin_left)
    private val iconMarginRight: Int = resources.getDimensionPixelSize(R.dimen.main_bottombar_icon_margin_right)
    private val textMarginRight: Int = resources.getDimensionPixelSize(R.dimen.main_bottombar_text_margin_right)

    /**
     * Runs 0 to 1 with accelerate-decelerate timing; applyProgress then passes that value through
     * the ease-out curve as well, so two easings are stacked.
     */
    val animator = ValueAnimator().apply {
        setFloatValues(startValue, fullScale)
        setInterpolator(AccelerateDecelerateInterpolator())
        addUpdateListener { animation -> applyProgress(animation.animatedValue as Float) }
    }

    init {
        applyStyle()
    }

    @Suppress("MagicNumber")
    private fun applyStyle() {
        backgroundDrawer.setColor(androidx.core.content.ContextCompat.getColor(bottomBar.context, R.drawable.main_bottom_bar_round_rect_bg))
        val top = resources.getDimensionPixelSize(R.dimen.main_bottombar_padding_vertical)
        // Bar height minus the vertical padding on both sides, e.g. height 56 and padding 8 give
        // 40.
        val bottom = resources.getDimensionPixelSize(R.dimen.main_bottombar_height) - top * 2
        backgroundDrawer.setRadius(resources.getDimensionPixelSize(R.dimen.main_bottombar_corner_radius))
        backgroundDrawer.setTop(top)
        backgroundDrawer.setBottom(bottom)
        observeLayout(false)
    }

    fun refresh() {
        applyStyle()
    }

    private fun observeLayout(change: Boolean) {
        val vto = bottomBar.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // keep listening until the bar has been laid out
                    if (bottomBar.width > 0) {
                        removePreDrawListener(this)
                    }
                    // While width is still 0 this runs on every pre-draw, so for a change the
                    // animator is started on each such frame; the first frame with a width removes
                    // the listener and still does this pass.
                    computeTargets(change)
                    if (change) {
                        animator.start()
                    }
                    return true
                }
            })
        } else {
            AppLogger.i("BottomBarAnimDelegate", "observeWithChange: vto is not alive")
        }
    }

    @Suppress("MagicNumber")
    fun moveIndicator(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) {
            return
        }

        val fromView = bottomBar.getChildAt(fromPosition)
        if (fromView is BottomBarTab) {
            // Tab x plus its first child's x gives the icon's position in bar coordinates; if the
            // view is not a BottomBarTab, startX keeps the value from the previous move.
            startX = fromView.x + fromView.getChildAt(0).x
        }
        observeLayout(true)
    }

    fun draw(canvas: Canvas) {
        backgroundDrawer.draw(canvas)
    }

    private fun applyProgress(frac: Float) {
        // E.g. startX 100, targetX 300, frac 0.5: the curve gives 0.96875, so currentX is 100 +
        // 0.96875 × 200 = 293.75.
        currentX = startX + interpolator.getInterpolation(frac) * (targetX - startX)
        backgroundDrawer.setOffsetX(currentX)
        bottomBar.postInvalidate()
    }

    @Suppress("MagicNumber")
    private fun computeTargets(change: Boolean) {
        val currentTabView = bottomBar.getChildAt(bottomBar.currentPosition)
        if (currentTabView is BottomBarTab) {
            val icon = currentTabView.getChildAt(0)
            val text = currentTabView.getChildAt(1)
            if (icon != null && text != null) {
                // E.g. margins 8 and 4, icon 24, text 40, text margin 12 give a width of 88.
                val indicatorWidth = iconMarginLeft + iconMarginRight + icon.width + text.width + textMarginRight
                backgroundDrawer.setRight(indicatorWidth)
                targetX = currentTabView.x + (icon.x - iconMarginLeft)
                // With no change the highlight jumps straight to the target, which is how
                // construction and refresh place it.
                if (!change) {
                    backgroundDrawer.setOffsetX(currentTabView.x + (icon.x - iconMarginLeft))
                }
            }
        }
    }

    private fun removePreDrawListener(listener: ViewTreeObserver.OnPreDrawListener) {
        val vto = bottomBar.viewTreeObserver
        if (vto.isAlive) {
            vto.removeOnPreDrawListener(listener)
        }
    }

    private object EaseOutQuintInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            val t = input - 1f
            // E.g. input 0.5: t is -0.5, t⁵ is -0.03125, result 0.96875; inputs 0 and 1 map to 0
            // and 1.
            return t * t * t * t * t + 1f
        }
    }
}
