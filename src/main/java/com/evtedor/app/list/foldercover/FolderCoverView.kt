package com.evtedor.app.list.foldercover

import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.list.foldercover.beans.ListItem

/**
 * 列表View
 */

interface FolderCoverView: MvpView {

    /**
     * 展示列表
     */
    fun showItems(items: List<ListItem>)

    /**
     * 刷新页面
     */
    fun refreshView()

}
