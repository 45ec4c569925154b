/*
 * Implements the more-menu action callback with a body that does nothing.
 */
package com.evtedor.app.list.folderlist

import com.evtedor.app.list.more.MoreMenu

class EmptyMoreMenuListener : MoreMenu.ActionCallback {

    override fun onAction() {
    }
}
