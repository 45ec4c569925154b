/*
 * Builds the drag shadow for a long-pressed folder list item and starts a platform drag from the
 * fragment's drag container. run() draws the item into a bitmap, trims it in list mode, and
 * chooses shadow drawables for list or grid mode. With more than one selected item it shows a
 * stacked front image and a count badge. It then posts the drag start to the container, and after
 * a further post cancels the drag if it did not start or the move had already completed.
 */
package com.evtedor.app.list.folderlist

import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.makeramen.roundedimageview.RoundedImageView
import com.evtedor.app.list.R
import com.evtedor.app.list.drag.ListDragShadowBuilder
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2

class DragStartRunnable(private val fragment: FolderListFragment,
                        private val itemView: View,
                        private val clipData: ClipData,
                        private val moveLayout: View) : Runnable {
    override fun run() {
        val dragView = ViewCompat.requireViewById<RelativeLayout>(fragment.requireView(), R.id.mRLDragContainer)
        // itemView must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // for a zero width or height.
        var dragBitmap = Bitmap.createBitmap(itemView.width, itemView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dragBitmap)
        itemView.draw(canvas)

        // A null adapter compares unequal to false, so it takes the grid branch and keeps the
        // untrimmed bitmap.
        if (fragment.adapter?.isGridMode == false) {
            // Trim the shadow margin from every side of the item snapshot
            val margin = itemView.context.resources.getDimensionPixelSize(R.dimen.list_item_drag_shadow_scale_size)
            // For a 300x100 item with a 10px margin the result is 280x80; the item must be wider
            // and taller than twice the margin or the crop throws.
            dragBitmap = Bitmap.createBitmap(
                dragBitmap,
                margin,
                margin,
                dragBitmap.width - 2 * margin,
                dragBitmap.height - 2 * margin
            )
            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_back_shadow).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.list_shadow_list_drag_item)
            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_front_shadow).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.list_shadow_list_drag_item)
        } else {
            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_back_shadow).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.list_shadow_grid_drag_item)
            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_front_shadow).background = ContextCompat.getDrawable(fragment.context!!, R.drawable.list_shadow_grid_drag_item)

        }
        // A null presenter, LiveData value or selection list counts as 0 and is handled like a
        // single item.
        val selectedCount = fragment.presenter?.getSelectedLiveData()?.value?.size ?: 0
        // With 3 selected items the badge reads "3" and both the front and back images show the
        // same snapshot, drawn as a stack.
        if (selectedCount > 1) {
            ViewCompat.requireViewById<RelativeLayout>(fragment.requireView(), R.id.rl_iv_front_container).visibility = View.VISIBLE
            ViewCompat.requireViewById<TextView>(fragment.requireView(), R.id.tv_count).visibility = View.VISIBLE
            ViewCompat.requireViewById<TextView>(fragment.requireView(), R.id.tv_count).text = selectedCount.toString()

            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_front).setImageBitmap(dragBitmap)
            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_back).setImageBitmap(dragBitmap)
        } else {
            // Hiding the front container and badge matters because the same views are reused
            // between drags and may still be visible from an earlier multi-item drag.
            ViewCompat.requireViewById<RelativeLayout>(fragment.requireView(), R.id.rl_iv_front_container).visibility = View.GONE
            ViewCompat.requireViewById<TextView>(fragment.requireView(), R.id.tv_count).visibility = View.GONE

            ViewCompat.requireViewById<RoundedImageView>(fragment.requireView(), R.id.iv_back).setImageBitmap(dragBitmap)
        }
        // Posting defers the drag to a later message on dragView's queue, after the visibility and
        // image changes above have been applied to the container that the shadow builder draws.
        dragView.post(Runnable {
            val dragShadowBuilder: View.DragShadowBuilder = ListDragShadowBuilder(dragView, fragment.adapter?.isGridMode)
            // startDragAndDrop exists from API 24; older versions use startDrag, which takes the
            // same arguments here: no local state and no flags.
            val dragResult = if (Build.VERSION.SDK_INT >= 24) {
                AppLogger.logWarning("FolderListFragment", "dragView.startDragAndDrop()")
                dragView.startDragAndDrop(clipData, dragShadowBuilder, null, 0)
            } else {
                AppLogger.logWarning("FolderListFragment", "dragView.startDrag()")
                dragView.startDrag(clipData, dragShadowBuilder, null, 0)
            }

            // The check runs in one more post, so the move layout's completed flag is read after
            // the drag start has returned.
            MainThread2.post(Runnable {
                // Any layout other than CustomMoveStateLayout counts as not completed, leaving
                // only a failed drag start to trigger cancellation.
                val isMoveAfterLongPressCompleted: Boolean = if (moveLayout is CustomMoveStateLayout) {
                    moveLayout.getMoveAfterLongPressCompleted()
                } else {
                    false
                }
                // Cancel when the drag did not start or the move already finished
                if (!dragResult || isMoveAfterLongPressCompleted) {
                    fragment.cancelDrag()
                }
            })
        })
    }
}
