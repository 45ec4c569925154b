/*
 * Passes the adapter's item-move callbacks on to the fragment. A move start switches the fragment
 * into drag mode. A cancel undoes the long-press selection state that
 * FolderItemActionListener.onItemLongClick set up: it hides the checkboxes, then either refreshes
 * the multi-select menu and selections or restores the main page and shows the item's more menu.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.util.AppLogger

class DragStateListener(private val fragment: FolderListFragment) : FolderListAdapter.ItemMoveListener {
    override fun onItemMoveStart(moveLayout: View, viewType: Int, bean: BaseListItemBean) {
        AppLogger.logWarning("FolderListFragment", "onItemMoveAfterLongPress")
        fragment.startDragMode(moveLayout, viewType)
    }

    override fun onItemMoveCancel(moveLayout: View, viewType: Int, bean: BaseListItemBean) {
        AppLogger.logWarning("FolderListFragment", "onItemCancelLongPress")
        fragment.adapter?.isShowCheckbox = false
        if (fragment.adapter?.isMultiSelect == true) {
            fragment.multiSelectMenu?.show()
            fragment.presenter?.updateAllSelections()
        } else {
            // The main page is shown again only while the fragment is visible, matching the GONE
            // set on long press.
            if (fragment.isSupportVisible) {
                fragment.mainPageViewModel.setVisibility(View.VISIBLE)
            }
            fragment.presenter?.clearAllSelections()
            fragment.showMoreMenu(moveLayout, bean, "press")
            fragment.adapter?.refreshItem(viewType)
        }
    }
}
