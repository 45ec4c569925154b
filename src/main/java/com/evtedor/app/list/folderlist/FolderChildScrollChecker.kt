/*
 * Tells the refresh layout that its child can scroll up while checkboxes show, which stops a pull
 * from starting a refresh.
 */
package com.evtedor.app.list.folderlist

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class FolderChildScrollChecker(

    private val fragment: FolderListFragment) : SwipeRefreshLayout.OnChildScrollUpCallback {

    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
        val adapter = fragment.adapter
        return adapter != null && adapter.isShowCheckbox
    }
}
