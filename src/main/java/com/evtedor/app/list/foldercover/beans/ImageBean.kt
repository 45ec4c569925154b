/*
 * Cover row shown under its group header. The presenter fills groupId and isSelected after
 * parsing, and its item type resolves to 101 because isHeader is false.
 */
package com.evtedor.app.list.foldercover.beans

import androidx.annotation.Keep

/**
 * 封面信息
 */

@Keep
data class ImageBean(
        var headImgUrl: String? = null,

        /**
         * 圆角图
         */
        var roundImgUrl: String? = null,

        var level: Int = 0,

        var range: Int = 0,

        /**
         * 封面ID
         */
        var id: Long = 0,

        /**
         * 分组ID
         */
        var groupId: Long = 0,

        /**
         * 是否是当前选中的封面
         */
        var isSelected: Boolean = false): ListItem {

        val itemType: Int
                get() = ListItem.ItemTypeResolver.resolveItemType(this)

        override val isHeader: Boolean get (
        ) = false
}
