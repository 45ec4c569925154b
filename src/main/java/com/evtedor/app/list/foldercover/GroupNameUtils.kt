/*
 * Maps the six preset group ids 0 to 5 to their localized title strings and returns an empty
 * string for any other id.
 */
package com.evtedor.app.list.foldercover

import android.content.res.Resources
import com.evtedor.app.list.R

/**
 * 标题名称获取工具类
 */
object GroupNameUtils {

    /**
     * 预设的六组标题id
     */
    private val groupIds = arrayListOf(
        0L, 1L, 2L, 3L, 4L, 5L
    )

    /**
     * 根据标题id判断是否为预设的六组标题
     */
    @JvmStatic
    fun isValidGroup(groupId: Long): Boolean {
        return groupIds.contains(groupId)
    }

    /**
     * 根据标题id获取标题名称
     */
    @JvmStatic
    fun getGroupName(groupId: Long, resource: Resources): String {
        // The id is checked against groupIds first, so 7 returns an empty string without touching
        // resources, while 3 resolves to the plant title.
        if (!isValidGroup(groupId)) {
            return ""
        }
        return when (groupId) {
            0L -> resource.getString(R.string.MubuNative_List_GroupColor)
            1L -> resource.getString(R.string.MubuNative_List_GroupGradient)
            2L -> resource.getString(R.string.MubuNative_List_GroupNatural)
            3L -> resource.getString(R.string.MubuNative_List_GroupPlant)
            4L -> resource.getString(R.string.MubuNative_List_GroupAbstract)
            5L -> resource.getString(R.string.MubuNative_List_GroupLandscape)
            else -> ""
        }
    }
}
