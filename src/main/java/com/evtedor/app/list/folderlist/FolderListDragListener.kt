/*
 * Reacts to drag-and-drop of list items in the folder list by passing each drag event to the
 * fragment's presenter and title bar. A drag starts by refreshing the drag list with the
 * unselected items. Hovering over an item marks that folder and shows a move-to title, and leaving
 * it unmarks it. A drop either moves the files into a folder or reorders them at a position.
 * Entering and leaving the cancel zone toggles the cancel button's activated state, and the drag
 * end works out whether the drop succeeded before the fragment leaves drag mode.
 */
package com.evtedor.app.list.folderlist

import android.content.Intent
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.contract.ReportService
import com.evtedor.app.list.R
import com.evtedor.app.list.drag.ListItemDragHelper
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.list.widgets.DragCancelButtonLayout
import com.evtedor.app.util.keyboard.KeyboardUtils
import java.util.LinkedHashMap

class FolderListDragListener(private val fragment: FolderListFragment) : ListItemDragHelper.DragCallback {

    override fun onDragStarted() {
        KeyboardUtils.vibrate(fragment.context, 3L, 5)

        // A missing presenter gives an empty list, so the drag list is still refreshed.
        val unselectedItems = fragment.getPresenter()?.getUnselectedItems()
            ?: mutableListOf()
        fragment.refreshDragList(unselectedItems)

        fragment.updateTitleBar()
    }

    override fun onDragExited() {
        fragment.updateTitleBar()
    }

    override fun onDropOnItem(dataIntent: Intent, position: Int) {
        // The extra under this key is cast to a non-null String map, so a missing extra or a value
        // of another type makes the cast throw.
        val oldFiles =
            dataIntent.getSerializableExtra("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE")
                    as HashMap<String, String>
        // Unmarks the hovered folder before the move is requested.
        fragment.getPresenter()?.selectFolderAt(position, false)
        fragment.getPresenter()?.moveToFolder(oldFiles, position,
            fragment.adapter?.isMultiSelect)

        val analyticService = fragment.getService(ReportService::class.java)
        ListAnalytics.reportMoveMultipleItems(analyticService,
            "drag")
    }

    override fun onItemHover(position: Int) {
        // Marking returns the hovered folder's name; a null or empty name falls back to the normal
        // title bar.
        val name = fragment.getPresenter()?.selectFolderAt(position, true)
        if (name.isNullOrEmpty()) {
            fragment.updateTitleBar()
        } else {
            fragment.setSubpageTitle(AppNameHelper.getText(fragment.context,
                R.string.MubuNative_List_MoveToSomewhere, "name", name))
        }
    }

    override fun onItemLeft(position: Int) {
        fragment.getPresenter()?.selectFolderAt(position, false)
    }

    override fun onDropBetween(dataIntent: Intent, position: Int) {
        val oldFiles =
            dataIntent.getSerializableExtra("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE")
                    as HashMap<String, String>
        fragment.getPresenter()
            ?.reorderItems(
                oldFiles, position,
                fragment.folderId, fragment.adapter?.isMultiSelect
            )

        val analyticService = fragment.getService(ReportService::class.java)
        val adapter = fragment.adapter
        // The reported status is "multiple" only when an adapter exists and is in multi-select.
        val status =
            if (adapter != null && adapter.isMultiSelect) "multiple" else "single"
        val params = LinkedHashMap<String, Any>()
        params["status"] = status
        analyticService.report("client_sort_customly", params)
    }

    override fun onInsertHint(position: Int) {
        fragment.getPresenter()?.selectFolderAt(position, false)
        fragment.setSubpageTitle(fragment.getString(R.string.MubuNative_List_Reorder))
    }

    override fun onCancelEntered() {
        KeyboardUtils.vibrate(fragment.context, 3L, 5)
        val dragCancel = fragment.getDragCancelTitle()
        if (dragCancel != null) {
            val button = dragCancel.getCustomView() as DragCancelButtonLayout?
            button?.setActivated(true)
        }
        fragment.setSubpageTitle(fragment.getString(R.string.MubuNative_Common_Cancel))
    }

    override fun onCancelExited() {
        val dragCancel = fragment.getDragCancelTitle()
        if (dragCancel != null) {
            val button = dragCancel.getCustomView() as DragCancelButtonLayout?
            button?.setActivated(false)
        }
        fragment.updateTitleBar()
    }

    override fun onDragEnded(dropped: Boolean, position: Int, onItem: Boolean) {
        val dragCancel = fragment.getDragCancelTitle()
        if (dragCancel != null) {
            val button = dragCancel.getCustomView() as DragCancelButtonLayout?
            button?.setActivated(false)
        }
        // A drop on an item counts as a success only when the presenter reports a folder there,
        // and a missing presenter counts as a failure. A drop between items succeeds whenever
        // dropped is true.
        val dropSuccess: Boolean= if (onItem) {
            val isFolder = fragment.getPresenter()?.isFolderAt(position)
            dropped && isFolder ?: false
        } else {
            dropped
        }
        fragment.handleExitDragMode(dropSuccess)
    }
}
