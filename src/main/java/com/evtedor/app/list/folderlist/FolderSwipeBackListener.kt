package com.evtedor.app.list.folderlist

import com.evtedor.fragmentation.SwipeBackLayout

class FolderSwipeBackListener(
    private val fragment: FolderListFragment) : SwipeBackLayout.b_2 {

    override fun a(state: Int) {
        // Swipe-back is off only when the folder id is "0".
        if (fragment.folderId == "0") {
            fragment.setSwipeBackEnabled(false)
        } else {
            fragment.setSwipeBackEnabled(true)
        }
    }

    override fun b(progress: Int) {
    }

}
