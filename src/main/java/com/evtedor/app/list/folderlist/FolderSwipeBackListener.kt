/*
 * Whenever the swipe-back drag state changes, disables swipe-back for the folder whose id is "0"
 * and enables it for every other folder.
 */
package com.evtedor.app.list.folderlist

import com.evtedor.fragmentation.SwipeBackLayout

class FolderSwipeBackListener(
    private val fragment: FolderListFragment) : SwipeBackLayout.SwipeListener {

    override fun onDragStateChange(state: Int) {
        if (fragment.folderId == "0") {
            fragment.setSwipeBackEnabled(false)
        } else {
            fragment.setSwipeBackEnabled(true)
        }
    }

    override fun onEdgeTouch(progress: Int) {
    }

    override fun onDragScrolled(scrollPercent: Float) {
    }

}
