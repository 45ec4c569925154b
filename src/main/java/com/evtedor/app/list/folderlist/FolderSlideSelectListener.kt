/*
 * Connects slide-selection gestures in the folder list to the presenter and adapter. Selecting an
 * item toggles it when multi-select is on; otherwise it reports entering multi-select and passes
 * the item to the presenter. Deselecting only turns item animation back on, after selection turned
 * it off. The attach and detach methods swap row backgrounds in list mode and leave grid rows
 * untouched.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import com.evtedor.app.contract.ReportService
import com.evtedor.app.list.R
import com.evtedor.app.list.selection.ItemSelectionController
import com.evtedor.app.list.widgets.setDefaultBackground
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardUtils
import java.util.LinkedHashMap

class FolderSlideSelectListener(
    val fragment: FolderListFragment) : ItemSelectionController {

    override fun selectItem(position: Int) {
        AppLogger.logWarning("FolderListFragment", "onSlideLeftOverRestriction")
        if (!fragment.isSupportVisible) {
            return
        }
        fragment.setItemAnimatorEnabled(false)
        // The item animator stays off if there is no item at the position.
        val item = fragment.adapter?.getItem(position) ?: return

        val adapter = fragment.adapter
        if (adapter != null && adapter.isMultiSelect) {
            KeyboardUtils.vibrate(fragment.context, 3L, 5)
            fragment.getPresenter()?.setItemSelected(item, !item.selected)
            fragment.adapter?.refreshItem(position)

            // A missing presenter or value counts as zero, so emptying the selection triggers
            // onEmpty.
            val selectedSize =
                fragment.getPresenter()?.getSelectedLiveData()?.value?.size ?: 0

            if (selectedSize <= 0) {
                fragment.getPresenter()?.onEmpty()
            }
            return
        }

        val analyticService = fragment.getService(ReportService::class.java)
        analyticService.report("client_enter_multi_select_by_left_slides", LinkedHashMap<String, Any>())
        // Outside multi-select, the item is handed to the presenter without its selection being
        // toggled here.
        fragment.getPresenter()?.onItemUpdated(item)
    }

    override fun deselectItem(position: Int) {
        fragment.setItemAnimatorEnabled(true)
    }

    override fun attachView(view: View?) {
        view ?: return
        val adapter = fragment.adapter
        if (adapter != null && !adapter.isGridMode) {
            view.setBackgroundResource(R.drawable.list_bg_list_item_slide)
        }
    }

    override fun attachView(view: View?, select: Boolean) {
        view ?: return
        val adapter = fragment.adapter
        if (adapter != null && !adapter.isGridMode) {
            // A select value of true gives the slide background, and false restores the default
            // one.
            if (select) {
                view.setBackgroundResource(R.drawable.list_bg_list_item_slide)
            } else {
                view.setDefaultBackground(view.context)
            }
        }
    }

    override fun detachView(view: View?) {
        view ?: return
        val adapter = fragment.adapter
        if (adapter != null && !adapter.isGridMode) {
            view.setDefaultBackground(view.context)
        }
    }

    override fun setItemChecked(position: Int, checked: Boolean) {
        val adapter = fragment.adapter
        val item = adapter?.getItem(position)
        // Does nothing when the item already has the requested state; a null item is still passed
        // to the presenter.
        if (item != null && item.selected == checked) {
            return
        }
        fragment.getPresenter()?.setItemSelected(item, checked)
        fragment.adapter?.refreshItem(position)
    }

    override fun isActive(): Boolean {
        val adapter = fragment.adapter
        // Active only in multi-select list mode; grid mode turns it off.
        return adapter != null && adapter.isMultiSelect && adapter.isGridMode != true
    }
}
