/*
 * Group header row in the cover list; its item type resolves to 100 because isHeader is always
 * true.
 */
package com.evtedor.app.list.foldercover.beans

import androidx.annotation.Keep

/**
 * 分组信息
 * */

@Keep
data class GroupBean (var groupName: String? = null,
                      var groupId: Long = 0L,
                      var images: MutableList<ImageBean>? = null) : ListItem {

    val itemType: Int
        get() = ListItem.ItemTypeResolver.resolveItemType(this)

    override val isHeader: Boolean get() = true
}
