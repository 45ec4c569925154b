/*
 * When run, clears the highlight on the item at the stored position.
 */
package com.evtedor.app.list.folderlist

class PositionUpdateTask(
    private val position: Int,
    private val fragment: FolderListFragment,
    private val title: String): Runnable {

    override fun run() {
        fragment.getPresenter()?.setItemHighlight(position, false)
    }
}
