/*
 * Display callbacks a folder-selector presenter drives: a path title, the item list, an empty
 * state and messages.
 */
package com.evtedor.app.list.folderselect.view

import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.mvp.MvpView

interface FolderSelectorView : MvpView {

    fun showTitle(pathStr: String)

    fun showItems(list: List<BaseListItemBean>)

    fun showEmpty()

    fun showMessage(message: String?)
}
