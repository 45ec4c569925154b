/*
 * Contract for sidebar row binders, plus shared pixel sizes computed once from dp.
 */
package com.evtedor.app.sidebar.delegate

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evtedor.app.sidebar.model.TreeNode
import com.evtedor.app.util.ScreenUtil

interface TreeItemProvider {

    companion object Dimens {
        val indentStep = ScreenUtil.dp2px(20) //右移步长
        /**
         * From a 284dp width, the file cap is 284 − 24 − 20 = 240dp; the folder cap is 228dp, 12dp
         * less.
         */
        val fileMaxPadding = ScreenUtil.dp2px(284) - ScreenUtil.dp2px(12) * 2 - indentStep
        val folderMaxPadding = ScreenUtil.dp2px(284) - ScreenUtil.dp2px(12) * 3 - indentStep
    }

    fun bindView(holder: BaseViewHolder, item: TreeNode)
}
