/*
 * When a dialog closes, reattaches the anchor view to the fragment's adapter; if there is no
 * adapter, nothing happens.
 */
package com.evtedor.app.list.folderlist

import android.content.DialogInterface
import android.view.View

class FolderDismissListener(
    private val fragment: FolderListFragment,
    private val anchor: View) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        fragment.adapter?.attachView(anchor)
    }
}
