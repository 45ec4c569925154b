/*
 * Opens a clicked item once the folder-lock check has emitted its result.
 */
package com.evtedor.app.list.folderlist

import com.evtedor.app.contract.list.bean.BaseListItemBean
import io.reactivex.functions.Consumer

class OpenItemConsumer(private val itemActionListener: FolderItemActionListener, private val bean: BaseListItemBean) : Consumer<Any?> {

    override fun accept(o: Any?) {

        // The emission must be a Boolean, or the cast throws; false leaves the item closed.
        val canOpen = o as Boolean

        if (canOpen) {

            itemActionListener.fragment.onItemClick(bean)
        }
    }

}
