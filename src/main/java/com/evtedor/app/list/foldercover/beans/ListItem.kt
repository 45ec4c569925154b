/*
 * Common row contract for group headers and covers, so that one list can hold both kinds.
 */
package com.evtedor.app.list.foldercover.beans

interface ListItem {

    val isHeader: Boolean

    object ItemTypeResolver {
        @JvmStatic
        fun resolveItemType(foldercoverListItem: ListItem): Int {
            return if (foldercoverListItem.run {
                        if(this.isHeader) {
                                return@run true
                        } else {
                                return@run false
                        }
                }) 100 else  101
        }
    }

}
