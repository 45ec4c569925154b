/*
 * Turns Android system drag-and-drop over a RecyclerView list or grid into item-level callbacks:
 * hovering over an item, an insert hint between items, dropping onto an item or between items, and
 * entering or leaving a cancel button. A listener on the list's container FrameLayout hit-tests
 * each drag location against the RecyclerView's children. It records the target item and drop slot
 * in shared fields, moves a thin insert indicator view, and starts an auto-scroll loop near the
 * top and bottom edges. A second listener on the optional cancel button clears the target while
 * the drag is over it. The indicators exist only from ACTION_DRAG_STARTED to ACTION_DRAG_ENDED,
 * and only when custom sort is on at drag start.
 */
package com.evtedor.app.list.drag

import android.content.Context
import android.content.Intent
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.R
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ViewUtils
import kotlin.math.abs

/**
 * 列表项拖拽帮助类
 */
class ListItemDragHelper(
    private val context: Context?,
    private val rvContainer: FrameLayout,
    private val recyclerView: RecyclerView,
    cancelButton: View?,
    private var isGrid: Boolean,
    private var isCustomSort: Boolean
) {

    /**
     * Shared, nullable, null by default, and passed into every MossProxy call in this class;
     * whenever MossProxy.iS returns true, the method body is skipped and the MossProxy.aD result
     * is used instead.
     */
    companion object {
        @JvmField
        var moss: IMoss? = null
    }

    /**
     * Receives every notification; while it is null, drag handling still updates the state fields
     * but reports nothing.
     */
    private var dragCallback: DragCallback? = null

    // A system drag is running over the list.
    private var dragging = false

    /**
     * True from the container's ACTION_DRAG_STARTED until its ACTION_DRAG_ENDED.
     */
    fun isDragging(): Boolean = dragging

    /**
     * Last drag location stored by updateTouchPosition; autoScrollTask reads only touchY, so
     * repeated runs keep scrolling at the same speed until the list can no longer scroll.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Height of the band at the top and bottom where auto-scroll starts, compared directly with
     * the event y coordinate.
     */
    private val AUTO_SCROLL_EDGE_DP = 200f

    /**
     * Adapter position of the item under the drag point, or NO_POSITION; it is reset on exit, on
     * cancel-button entry and at drag end.
     */
    private var targetPosition = RecyclerView.NO_POSITION //在listscreen中的目标位置
    /**
     * Insert slot used by onDropBetween: the top or left quarter of item 5 gives 4, and the bottom
     * or right quarter gives 5, so the slot is always "after this index" and can be -1 before item
     * 0.
     */
    private var dropPosition = RecyclerView.NO_POSITION //实际落点

    /**
     * At most one of these two flags is true; both are false when the point is over no item, and
     * ACTION_DROP picks its callback from them.
     */
    private var isDropOnItem = false
    private var isDropBetween = false

    // 自动滚动任务
    private val autoScrollTask = object : Runnable {
        // Runs once for each location update and then, as long as scrolling happens, re-posts
        // itself every animation frame; the loop stops once autoScrollIfNeeded returns false.
        override fun run() {
            if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 3007, arrayOf<Class<*>>(), java.lang.Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(), this, moss, false, 3007, arrayOf<Class<*>>(), java.lang.Void.TYPE)
                return
            }
            //处理自动滚动
            if (autoScrollIfNeeded(recyclerView, touchY)) {
                //自动滚动后，对应位置的展示也要刷新
                horizontalIndicator.apply {
                    // Items slide under a still pointer during the scroll, so the indicator
                    // position and the hovered item no longer match; both are cleared until the
                    // next location event.
                    this?.visibility = View.INVISIBLE
                }
                verticalIndicator.apply {
                    this?.visibility = View.INVISIBLE
                }

                if (targetPosition != RecyclerView.NO_POSITION) {
                    dragCallback?.onItemLeft(targetPosition)
                }

                // Removing any pending copy first keeps a single chain of frame callbacks.
                recyclerView.removeCallbacks(this)
                ViewCompat.postOnAnimation(recyclerView, this)
            }
        }
    }

    //这个是卡片列表专用的竖向插入指示器
    private var verticalIndicator: View? = null

    //这个是列表专用的横向插入指示器
    private var horizontalIndicator: View? = null

    //找到兜底View上事件
    private val rvContainerOnDragListener = object : View.OnDragListener {
        // Container-level drag handler; it returns true for handled actions so the container keeps
        // getting events, and its ACTION_DROP result becomes the event result seen at
        // ACTION_DRAG_ENDED.
        override fun onDrag(v: View, event: DragEvent): Boolean {
            if (MossProxy.iS(
                    arrayOf<Any?>(v, event), this, moss, false, 3006,
                    arrayOf<Class<*>>(View::class.java, DragEvent::class.java), java.lang.Boolean.TYPE
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(v, event), this, moss, false, 3006,
                    arrayOf<Class<*>>(View::class.java, DragEvent::class.java), java.lang.Boolean.TYPE
                ) as Boolean
            }
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "rvContainerOnDragListener ACTION_DRAG_STARTED ${event.x} ${event.y}"
                    )
                    // Set before any callback so isDragging() is already true inside
                    // onDragStarted.
                    dragging = true
                    dragCallback?.onDragStarted()
                    // Indicators are created only here, so turning custom sort on during a drag
                    // leaves them null, and the safe calls below then do nothing.
                    if (isCustomSort) {
                        if (isGrid) {
                            showVerticalIndicator()
                        } else {
                            showHorizontalIndicator()
                        }
                    }
                }

                DragEvent.ACTION_DRAG_ENTERED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "rvContainerOnDragListener ACTION_DRAG_ENTERED ${event.x} ${event.y}"
                    )
                }

                DragEvent.ACTION_DRAG_EXITED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "rvContainerOnDragListener ACTION_DRAG_EXITED ${event.x} ${event.y}"
                    )
                    // Leaving the container stops auto-scroll, un-highlights the current target
                    // (possibly NO_POSITION), hides the indicators and clears both positions.
                    dragCallback?.onDragExited()
                    recyclerView.removeCallbacks(autoScrollTask)
                    dragCallback?.onItemLeft(targetPosition)
                    horizontalIndicator?.visibility = View.INVISIBLE
                    verticalIndicator?.visibility = View.INVISIBLE
                    targetPosition = RecyclerView.NO_POSITION
                    dropPosition = RecyclerView.NO_POSITION
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    val x = event.x
                    val y = event.y

                    // 查找x,y位置下的item
                    val position = findItemPositionByLocation(x, y)

                    // Event coordinates belong to the container and are used unchanged as
                    // RecyclerView and item coordinates.
                    if (position != RecyclerView.NO_POSITION) {
                        // Null when the layout manager has no view for the position; then the null
                        // checks below skip the indicator logic, but targetPosition is still
                        // updated.
                        val childView = getChildViewAt(position)
                        val itemHeight = childView?.height
                        val itemTop = childView?.top
                        val itemBottom = childView?.bottom
                        val itemLeft = childView?.left
                        val itemRight = childView?.right

                        // 自定义排序时，需要在落点设置帮助线
                        if (isCustomSort) {
                            if (isGrid) {
                                // 卡片列表
                                if (itemTop != null && itemLeft != null && itemRight != null && itemHeight != null) {
                                    // The left and right bands are a quarter of the item's height
                                    // wide: with a 200-pixel-high item, x less than 50 from the
                                    // left edge shows the bar 6dp left of the item.
                                    when {
                                        // 左1/4区域
                                        x - itemLeft < itemHeight / 4 -> {
                                            isDropBetween = true
                                            isDropOnItem = false
                                            verticalIndicator?.apply {
                                                this.x = itemLeft.toFloat() - ViewUtils.dp(6f)
                                                this.y = itemTop.toFloat() + ViewUtils.dp(16f)
                                                visibility = View.VISIBLE
                                            }

                                            dragCallback?.onInsertHint(position)
                                            // Dropping at the left edge means "after the previous
                                            // item".
                                            dropPosition = position - 1
                                        }
                                        // 右1/4区域
                                        itemRight - x < itemHeight / 4 -> {
                                            isDropBetween = true
                                            isDropOnItem = false
                                            verticalIndicator?.apply {
                                                this.x = itemRight.toFloat() + ViewUtils.dp(6f)
                                                this.y = itemTop.toFloat() + ViewUtils.dp(16f)
                                                visibility = View.VISIBLE
                                            }
                                            dragCallback?.onInsertHint(position)
                                            dropPosition = position
                                        }

                                        else -> {
                                            isDropBetween = false
                                            isDropOnItem = true
                                            verticalIndicator?.apply {
                                                visibility = View.INVISIBLE
                                            }
                                            dragCallback?.onItemHover(position)
                                            // When the hovered item changes, the old one is told
                                            // it was left; a previous NO_POSITION is passed on as
                                            // it is.
                                            if (position != targetPosition) {
                                                dragCallback?.onItemLeft(targetPosition)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 列表
                                if (itemTop != null && itemBottom != null && itemHeight != null) {
                                    // With an item from top 100 to bottom 300 (height 200), y
                                    // below 150 is the top band, y above 250 is the bottom band,
                                    // and anything in between counts as hovering on the item.
                                    when {
                                        // 上1/4区域
                                        y - itemTop < itemHeight / 4 -> {
                                            isDropBetween = true
                                            isDropOnItem = false
                                            horizontalIndicator?.apply {
                                                this.y = itemTop.toFloat()
                                                visibility = View.VISIBLE
                                            }
                                            dragCallback?.onInsertHint(position)
                                            // Dropping on the top edge means "after the previous
                                            // item".
                                            dropPosition = position - 1
                                        }
                                        // 下 1/4区域
                                        itemBottom - y < itemHeight / 4 -> {
                                            isDropBetween = true
                                            isDropOnItem = false
                                            horizontalIndicator?.apply {
                                                this.y = itemBottom.toFloat()
                                                visibility = View.VISIBLE
                                            }
                                            dragCallback?.onInsertHint(position)
                                            dropPosition = position
                                        }
                                        // 中间区域
                                        else -> {
                                            isDropBetween = false
                                            isDropOnItem = true
                                            horizontalIndicator?.apply {
                                                visibility = View.INVISIBLE
                                            }
                                            dragCallback?.onItemHover(position)
                                            if (position != targetPosition) {
                                                dragCallback?.onItemLeft(targetPosition)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without custom sort there are no insert slots, so any item under the
                            // point is a drop-on-item target and both indicators stay hidden.
                            isDropOnItem = true
                            isDropBetween = false
                            horizontalIndicator?.apply {
                                visibility = View.INVISIBLE
                            }
                            verticalIndicator?.apply {
                                visibility = View.INVISIBLE
                            }
                            dragCallback?.onItemHover(position)
                            if (position != targetPosition) {
                                dragCallback?.onItemLeft(targetPosition)
                            }
                        }

                        // Updated after the comparisons above, so they still see the previous
                        // target.
                        targetPosition = position
                    } else {
                        isDropOnItem = false
                        isDropBetween = false
                        horizontalIndicator?.apply {
                            visibility = View.INVISIBLE
                        }
                        verticalIndicator?.apply {
                            visibility = View.INVISIBLE
                        }
                        // Sent even when targetPosition is already NO_POSITION, so implementations
                        // must accept that value.
                        dragCallback?.onItemLeft(targetPosition)
                        targetPosition = RecyclerView.NO_POSITION
                    }

                    // 更新触摸位置并触发自动滚动
                    updateTouchPosition(x, y)
                }

                DragEvent.ACTION_DROP -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "rvContainerOnDragListener ACTION_DROP ${event.x} ${event.y}"
                    )
                    // The intent of the first clip item is passed on unchanged; a drop with no
                    // target, no intent, or neither flag set returns false.
                    if (targetPosition != RecyclerView.NO_POSITION) {
                        val dragDropItem = event.clipData.getItemAt(0)

                        val intent = dragDropItem.intent

                        if (intent != null) {
                            if (isDropOnItem) {
                                dragCallback?.onDropOnItem(intent, targetPosition)
                                return true
                            } else if (isDropBetween) {
                                dragCallback?.onDropBetween(intent, dropPosition)
                                return true
                            }
                        }
                    }
                    // False here makes event.result false at ACTION_DRAG_ENDED.
                    return false
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "rvContainerOnDragListener ACTION_DRAG_ENDED ${event.x} ${event.y}"
                    )
                    // 获取拖拽操作结果
                    val result = event.result
                    dragging = false
                    // Receives the target position and flag from the last location event before
                    // they are reset below.
                    dragCallback?.onDragEnded(result, targetPosition, isDropOnItem)

                    // The indicator views are removed from the container, and new ones are built
                    // at the next drag start.
                    recyclerView.removeCallbacks(autoScrollTask)
                    rvContainer.removeView(horizontalIndicator)
                    rvContainer.removeView(verticalIndicator)

                    targetPosition = RecyclerView.NO_POSITION
                    dropPosition = RecyclerView.NO_POSITION
                }

                else -> {
                    AppLogger.logInfo(
                        "ListItemDragHelper",
                        "Unknown action type received by rvOnDragListener."
                    )
                    // Unknown actions are refused rather than reported as handled.
                    return false
                }
            }
            // Reached by every handled branch except ACTION_DROP, which returns on its own.
            return true
        }
    }

    //取消按钮上的事件
    private val cancelButtonOnDragListener = object : View.OnDragListener {
        // Drag handler for the optional cancel button; it never accepts a drop, so releasing over
        // it ends the drag with a false result.
        override fun onDrag(v: View, event: DragEvent): Boolean {
            if (MossProxy.iS(
                    arrayOf<Any?>(v, event), this, moss, false, 3005,
                    arrayOf<Class<*>>(View::class.java, DragEvent::class.java), java.lang.Boolean.TYPE
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(v, event), this, moss, false, 3005,
                    arrayOf<Class<*>>(View::class.java, DragEvent::class.java), java.lang.Boolean.TYPE
                ) as Boolean
            }
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Returning true at drag start is what lets this view receive the later enter,
                    // exit and drop events.
                    return true
                }

                DragEvent.ACTION_DRAG_ENTERED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "cancelButtonOnDragListener ACTION_DRAG_ENTERED ${event.x} ${event.y}"
                    )
                    // Entering the cancel area drops the current target, so the ACTION_DRAG_ENDED
                    // callback reports NO_POSITION unless a later location event picks an item
                    // again.
                    dragCallback?.onItemLeft(targetPosition)
                    targetPosition = RecyclerView.NO_POSITION
                    dragCallback?.onCancelEntered()
                    return true
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    return true
                }

                DragEvent.ACTION_DRAG_EXITED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "cancelButtonOnDragListener ACTION_DRAG_EXITED ${event.x} ${event.y}"
                    )
                    dragCallback?.onCancelExited()
                    return true
                }

                DragEvent.ACTION_DROP -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "cancelButtonOnDragListener ACTION_DROP ${event.x} ${event.y}"
                    )
                    // Refusing the drop means the container's onDragEnded sees result false.
                    return false
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    AppLogger.logWarning(
                        "ListItemDragHelper",
                        "cancelButtonOnDragListener ACTION_DRAG_ENDED ${event.x} ${event.y}"
                    )
                    return true
                }

                else -> {
                    AppLogger.logInfo(
                        "ListItemDragHelper",
                        "Unknown action type received by cancelButtonOnDragListener."
                    )
                    return false
                }
            }
        }
    }

    /**
     * Both listeners are installed at construction; a null cancel button simply gets none.
     */
    init {
        rvContainer.setOnDragListener(rvContainerOnDragListener)
        cancelButton?.setOnDragListener(cancelButtonOnDragListener)
    }

    /**
     * Maps a container-relative point to an adapter position, or NO_POSITION when no child is
     * under it or its holder cannot be resolved.
     */
    private fun findItemPositionByLocation(x: Float, y: Float): Int {
        if (MossProxy.iS(
                arrayOf<Any?>(x, y), this, moss, false, 2995,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), java.lang.Integer.TYPE
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(x, y), this, moss, false, 2995,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), java.lang.Integer.TYPE
            ) as Int
        }
        // A separate MossProxy check can supply the child view in place of findChildViewUnder.
        var childView =
            if (MossProxy.iS(
                    arrayOf<Any?>(x, y), this, moss, false, 2993,
                    arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), View::class.java
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(x, y), this, moss, false, 2993,
                    arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), View::class.java
                ) as View?
            } else {
                recyclerView.findChildViewUnder(x, y)
            }

        var findItemPosition: Int = RecyclerView.NO_POSITION

        // 如果没有找到 View，直接返回 NO_POSITION
        if (childView == null) {
            return findItemPosition
        }

        // Exceptions from the holder lookup are logged and turned into NO_POSITION instead of
        // ending the drag handling.
        try {
            val viewHolder = recyclerView.getChildViewHolder(childView)

            // adapterPosition itself can be NO_POSITION, for example for a child being removed,
            // and that value is returned as is.
            findItemPosition = viewHolder.adapterPosition

        } catch (e: Exception) {
            AppLogger.logInfo("ListItemDragHelper", "findItemPositionByLocation error $e")
        }

        return findItemPosition
    }

    //Call only when dragging on an item
    private fun getChildViewAt(position: Int): View? {
        if (MossProxy.iS(
                arrayOf<Any?>(position), this, moss, false, 2994,
                arrayOf<Class<*>>(java.lang.Integer.TYPE), View::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(position), this, moss, false, 2994,
                arrayOf<Class<*>>(java.lang.Integer.TYPE), View::class.java
            ) as View?
        }
        // 获取RecyclerView的布局管理器
        val layoutManager = recyclerView.layoutManager ?: return null

        // Returns null when the position is not laid out, and also when there is no layout
        // manager.
        return layoutManager.findViewByPosition(position)
    }

    /**
     * 更新触摸位置并触发自动滚动
     */
    private fun updateTouchPosition(x: Float, y: Float) {
        if (MossProxy.iS(
                arrayOf<Any?>(x, y), this, moss, false, 2996,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), java.lang.Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(x, y), this, moss, false, 2996,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), java.lang.Void.TYPE
            )
            return
        }
        // Only touchY affects scrolling, and touchX is stored but not read in this class.
        touchX = x
        touchY = y
        // Cancelling the queued frame and running the task at once means each location event
        // re-evaluates the scroll straight away with the new y.
        recyclerView.removeCallbacks(autoScrollTask)
        autoScrollTask.run()
    }

    /**
     * Scrolls the list one step when y lies in an edge band and the list can still move that way,
     * and returns true only if it actually scrolled.
     */
    private fun autoScrollIfNeeded(view: RecyclerView, y: Float): Boolean {
        if (MossProxy.iS(
                arrayOf<Any?>(view, y), this, moss, false, 2997,
                arrayOf<Class<*>>(RecyclerView::class.java, java.lang.Float.TYPE), java.lang.Boolean.TYPE
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(view, y), this, moss, false, 2997,
                arrayOf<Class<*>>(RecyclerView::class.java, java.lang.Float.TYPE), java.lang.Boolean.TYPE
            ) as Boolean
        }
        val height = view.height

        // With view height 1000, y=100 gives -1 (up), y=900 gives 1 (down), and y=500 gives 0.
        val scrollDirection = when {
            // 顶部自动向上滚动
            y < AUTO_SCROLL_EDGE_DP -> {
                -1
            }
            // 底部自动向下滚动
            y > height - AUTO_SCROLL_EDGE_DP -> {
                1
            }
            else -> {
                0
            }
        }

        // With direction 0, a canScrollVertically result of true still falls through to a
        // scrollValue of 0, so nothing scrolls and false is returned.
        if (view.canScrollVertically(scrollDirection)) {
            val scrollValue = if (MossProxy.iS(
                    arrayOf<Any?>(view, y, scrollDirection), this, moss, false, 2998,
                    arrayOf<Class<*>>(View::class.java, java.lang.Float.TYPE, java.lang.Integer.TYPE),
                    java.lang.Integer.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(view, y, scrollDirection), this, moss, false, 2998,
                    arrayOf<Class<*>>(View::class.java, java.lang.Float.TYPE, java.lang.Integer.TYPE),
                    java.lang.Integer.TYPE
                ) as Int
            } else if (scrollDirection < 0) {
                -computeScrollSpeed(abs((AUTO_SCROLL_EDGE_DP - y) / AUTO_SCROLL_EDGE_DP))
            } else if (scrollDirection > 0) {
                // With height 1000 and y=950, the fraction is (950+200-1000)/200 = 0.75, so the
                // list scrolls down by 30.
                computeScrollSpeed(abs((y + AUTO_SCROLL_EDGE_DP - view.height) / AUTO_SCROLL_EDGE_DP))
            } else {
                0
            }

            // The return value drives the re-posting in autoScrollTask, so a zero step ends the
            // loop.
            if (scrollValue != 0) {
                view.scrollBy(0, scrollValue)
            }
            return scrollValue != 0
        }
        return false
    }

    /**
     * 根据在自动滚动区域内距离边界压缩的情况计算滚动速度
     */
    private fun computeScrollSpeed(scrollFraction: Float): Int {
        //用一个简单的线性插值计算向上或向下的滚动速度
        val maxSpeedDp = 40
        // The fraction is clamped to at most 1, so the step never exceeds 40: for example, y=100
        // gives (200-100)/200 = 0.5, which becomes 20 and scrolls up by 20, and a negative y gives
        // a fraction above 1 and so 40.
        return ((if (scrollFraction > 1) 1f else scrollFraction) * maxSpeedDp).toInt()
    }


    /**
     * 创建列表用的横向插入指示器
     */
    private fun showHorizontalIndicator() {
        if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 2991, arrayOf<Class<*>>(), java.lang.Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, moss, false, 2991, arrayOf<Class<*>>(), java.lang.Void.TYPE)
            return
        }
        // A full-width bar 2dp thick with 16dp side margins; it starts invisible and only its y is
        // moved, to the top or bottom of the hovered row.
        horizontalIndicator = View(context)
        horizontalIndicator?.visibility = View.INVISIBLE
        val finalHorizontalIndicator = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.dp(2f)
        )
        finalHorizontalIndicator.setMargins(ViewUtils.dp(16f), 0, ViewUtils.dp(16f), 0)
        context?.let {
            horizontalIndicator?.setBackgroundColor(ContextCompat.getColor(it, R.color.base_color_b650))
        }
        horizontalIndicator?.layoutParams = finalHorizontalIndicator
        // It is added last, so it draws above the RecyclerView in the container.
        rvContainer.addView(horizontalIndicator)
    }

    private fun showVerticalIndicator() {
        if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 2990, arrayOf<Class<*>>(), java.lang.Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, moss, false, 2990, arrayOf<Class<*>>(), java.lang.Void.TYPE)
            return
        }
        // A bar 2dp wide and 106dp tall; location events place it 6dp outside the left or right
        // edge of the card and 16dp below the card's top.
        verticalIndicator = View(context)
        verticalIndicator?.visibility = View.INVISIBLE
        val verticalLayoutParams = FrameLayout.LayoutParams(
            ViewUtils.dp(2f),
            ViewUtils.dp(106f)
        )
        context?.let {
            verticalIndicator?.setBackgroundColor(ContextCompat.getColor(it, R.color.base_color_b650))
        }
        verticalIndicator?.layoutParams = verticalLayoutParams
        rvContainer.addView(verticalIndicator)
    }

    /**
     * Replaces any previous callback, and later events go only to the new one.
     */
    fun setDragCallback(callback: DragCallback) {
        if (MossProxy.iS(
                arrayOf<Any?>(callback), this, moss, false, 2992,
                arrayOf<Class<*>>(DragCallback::class.java), java.lang.Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(callback), this, moss, false, 2992,
                arrayOf<Class<*>>(DragCallback::class.java), java.lang.Void.TYPE
            )
            return
        }
        dragCallback = callback
    }

    /**
     * Read on every event, but the indicators are created only at drag start.
     */
    fun setCustomSort(isCustomSort: Boolean) {
        this.isCustomSort = isCustomSort
    }

    /**
     * Chooses the vertical (grid) or horizontal (list) indicator and hit zones from the next event
     * on.
     */
    fun setGrid(isGrid: Boolean) {
        this.isGrid = isGrid
    }

    /**
     * Callbacks fire on the thread that delivers drag events; any of them may be skipped while
     * dragCallback is null.
     */
    interface DragCallback {
        fun onDragStarted()

        fun onCancelEntered()

        fun onCancelExited()

        fun onDragExited()

        fun onInsertHint(position: Int)

        fun onItemHover(position: Int)

        /**
         * Called whenever a previous target is dropped, and the position may be NO_POSITION.
         */
        fun onItemLeft(position: Int)

        //绝对位置，是左边或者右边
        fun onDropBetween(intent: Intent, position: Int)

        fun onDropOnItem(intent: Intent, position: Int)

        /**
         * The result is true only when the container's ACTION_DROP returned true; position and
         * isDropOnItem come from the last location event, and position is NO_POSITION if the
         * cancel button was entered last.
         */
        fun onDragEnded(result: Boolean, position: Int, isDropOnItem: Boolean)
    }
}
