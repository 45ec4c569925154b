/*
 * A RelativeLayout that tells an OnTouchStateListener whether a long press ended with the finger
 * moving or with it lifted in place. performLongClick raises a long-press flag that onTouchEvent
 * reads: ACTION_DOWN clears all state, ACTION_MOVE turns a held long press into a move once a
 * distance threshold is passed, and ACTION_UP or ACTION_CANCEL end the gesture. Every event is
 * still passed to the superclass, so the framework's click and long-click detection keeps running.
 */
package com.evtedor.app.list.folderlist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout

import com.evtedor.app.util.AppLogger

class CustomMoveStateLayout : RelativeLayout {
    private var downX = 0f
    private var downY = 0f
    private var isMoveAfterLongPress = false
    private var isLongPress = false
    /**
     * Stays true from an ACTION_UP that ended a move after a long press until the next
     * ACTION_DOWN, so callers can query it once the gesture is over.
     */
    private var moveAfterLongPressCompleted = false
    private var touchListener: OnTouchStateListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Keeps one listener, and a later call replaces it; this overloads View.setOnTouchListener by
     * parameter type rather than overriding it.
     */
    fun setOnTouchListener(onTouchListener: OnTouchStateListener) {
        touchListener = onTouchListener
    }

    fun getMoveAfterLongPressCompleted() : Boolean {
        return moveAfterLongPressCompleted;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoveAfterLongPress = false
                isLongPress = false
                moveAfterLongPressCompleted = false
                downX = event.x
                downY = event.y
                AppLogger.logDebug(TAG, "ACTION_DOWN downX = $downX downY = $downY isLongPress = $isLongPress isMoveAfterLongPress = $isMoveAfterLongPress")
            }

            MotionEvent.ACTION_MOVE -> {
                // Only performLongClick sets isLongPress, so moves before the long press fires are
                // ignored here.
                if (isLongPress) {
                    //长按后长按住中的move，设置moveAfterLongPress状态
                    val viewConfiguration = ViewConfiguration.get(context)
                    val touchSlop = viewConfiguration.scaledTouchSlop
                    //不让父view拦截后续的touch事件

                    parent?.requestDisallowInterceptTouchEvent(true)
                    // For example, a touchSlop of 16 gives a threshold of 24, while 32 stays 32.
                    var minOffset = touchSlop
                    //最小偏移量不小于24
                    if (touchSlop < 24) {
                        minOffset = 24
                    }

                    // Each axis is tested alone, so a diagonal move of 20 by 20 against a
                    // threshold of 24 does not count.
                    if (Math.abs(event.x - downX) >= minOffset || Math.abs(event.y - downY) >= minOffset) {
                        //沿x轴或y轴发生move事件
                        touchListener?.onMoveAfterLongPress()
                        isMoveAfterLongPress = true
                        // Clearing the flag makes onMoveAfterLongPress fire at most once per
                        // gesture and skips onLongPressRelease at ACTION_UP.
                        isLongPress = false
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                AppLogger.logDebug(TAG, "ACTION_UP isLongPress = $isLongPress isMoveAfterLongPress = $isMoveAfterLongPress")
                parent?.requestDisallowInterceptTouchEvent(false)
                if (isMoveAfterLongPress) {
                    isMoveAfterLongPress = false
                    moveAfterLongPressCompleted = true
                }
                // Reached only when no move passed the threshold after the long press.
                if (isLongPress) {
                    touchListener?.onLongPressRelease()
                    isLongPress = false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                AppLogger.logDebug(TAG, "ACTION_CANCEL isLongPress = $isLongPress isMoveAfterLongPress = $isMoveAfterLongPress")
                parent?.requestDisallowInterceptTouchEvent(false)
                // Unlike ACTION_UP, a cancel never sets moveAfterLongPressCompleted.
                isMoveAfterLongPress = false
                if (isLongPress) {
                    touchListener?.onLongPressRelease()
                    isLongPress = false
                }
            }
            else ->
                AppLogger.logWarning(TAG, "do not handle event: event.action = ${event.action}")
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        AppLogger.logDebug(TAG, "performLongClick() isLongClick = $isLongPress isMoveAfterLongPress = $isMoveAfterLongPress")
        // The flag is set whatever super returns.
        isLongPress = true
        return super.performLongClick()
    }

    override fun performClick(): Boolean {
        AppLogger.logDebug(TAG, "performClick() isLongClick = $isLongPress isMoveAfterLongPress = $isMoveAfterLongPress")
        return super.performClick()
    }

    interface OnTouchStateListener {
        fun onLongPressRelease()

        fun onMoveAfterLongPress()
    }

    companion object {
        private const val TAG = "CustomMoveStateLayout"
    }
}
