/*
 * When the more-menu dialog appears, measures the fragment's menu sheet and tells the fragment's
 * adapter to attach the anchor view, offset by the sheet height minus the bottom bar height.
 */
package com.evtedor.app.list.folderlist

import android.content.DialogInterface
import android.view.View
import com.evtedor.app.list.R

/**
 * DialogInterface OnShowListener
 */
class MoreMenuShowListener(private val fragment: FolderListFragment, private val anchor: View) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // Stays 0 when the fragment has no menu, so the offset becomes the negative bar height.
        var menuHeight = 0
        val moreMenu = fragment.moreMenu
        if (moreMenu != null) {
            menuHeight = moreMenu.getSheetHeight()
        }
        // For example, a 600px sheet and a 150px bottom bar give an offset of 450; nothing happens
        // if the adapter is null.
        val adapter = fragment.adapter
        if (adapter != null) {
            adapter.attachView(anchor, true,
                    menuHeight - fragment.activity!!.resources.getDimensionPixelSize(R.dimen.main_bottombar_height))
        }
    }
}
