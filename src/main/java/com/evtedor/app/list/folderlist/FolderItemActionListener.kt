/*
 * Handles taps, long presses, checkbox taps and more-button taps on folder list items by calling
 * back into the fragment, its adapter and its presenter. A tap first reports the open and then
 * runs the password check; OpenItemConsumer opens the item only when that check emits true. A long
 * press on the home list enters selection mode, and elsewhere it shows the more menu.
 */
package com.evtedor.app.list.folderlist

import android.text.TextUtils
import android.view.View
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardUtils

class FolderItemActionListener(val fragment: FolderListFragment) : FolderListAdapter.ItemActionListener {
    override fun onItemClick(viewType: Int, bean: BaseListItemBean) {
        AppLogger.logDebug("FolderListFragment", "onItemClick")
        val analyticService = fragment.getService(ReportService::class.java)
        ListAnalytics2.reportFileOpen(analyticService, fragment.from, fragment.level, bean)
        // Needs an attached activity: the !! throws if the fragment is detached. Success and error
        // go to separate consumers, and the analytics report above is sent whether or not the item
        // then opens.
        val disposable = PasswordGuard.checkFolderLock(fragment.activity!!,
                        bean.getEncryptedBoolean(),
                        bean.folderId,
                        fragment.serviceContext(),
                        false)
                    .subscribe(OpenItemConsumer(this, bean),
                        EncryptedCheckErrorConsumer)

        // The subscription is handed to the fragment instead of being kept here, so this listener
        // holds no state of its own.
        fragment.addDisposable(disposable)

    }

    override fun onItemLongClick(view: View, viewType: Int, bean: BaseListItemBean): Boolean {
        // Selection mode needs both the home source and a CustomMoveStateLayout; any other view
        // falls through to the more menu.
        if (TextUtils.equals(fragment.from, "home") && view is CustomMoveStateLayout) {
            // 长按之后文件列表项可选中
            AppLogger.logDebug("FolderListFragment", "onItemLongClick")
            fragment.adapter?.isShowCheckbox = true
            fragment.moreMenu?.dismiss()
            fragment.multiSelectMenu?.hide()
            fragment.mainPageViewModel.setVisibility(View.GONE)
            fragment.presenter?.setItemSelected(bean, true)
            // In multi-select, all selections are refreshed; otherwise only items of this view
            // type are redrawn.
            if (fragment.adapter?.isMultiSelect == true) {
                fragment.presenter?.updateAllSelections()
            } else {
                fragment.adapter?.refreshItem(viewType)
            }
        } else {
            // 长按之后弹出更多展示框
            fragment.showMoreMenu(view, bean, "press")
        }
        // Every long press is consumed, so no normal click follows it.
        return true
    }

    override fun onItemCheck(viewType: Int, bean: BaseListItemBean) {
        AppLogger.logDebug("FolderListFragment", "onSelectableItemClick")
        KeyboardUtils.vibrate(fragment.context, 3L, 5)
        // Toggles the flag as the bean holds it now, so repeated taps alternate between selected
        // and unselected.
        fragment.presenter?.setItemSelected(bean, !bean.selected)
        fragment.adapter?.refreshItem(viewType)
    }

    override fun onMoreClick(view: View, viewType: Int, bean: BaseListItemBean) {
        AppLogger.logDebug("FolderListFragment", "onMoreClick")
        fragment.showMoreMenu(view, bean, "click")
    }
}
