/*
 * Wraps a ListDataManager built with the title placeholder and exposes its starred items and its
 * document list items as RxJava Singles for the header and the shortcut list.
 */
package com.evtedor.app.list.data2

import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.data.ListDataManager
import io.reactivex.Single

/**
 * 列表的数据源，复用{ListDataManager}实现
 */
class ListDataSource(titlePlaceHolder: String) {

    private val presenter = ListDataManager(titlePlaceHolder)

    fun fetchHeaderList(): Single<List<BaseListItemBean>> {
        return presenter.queryStaredItems()
    }

    fun fetchShortcutList(): Single<List<BaseListItemBean>> {
        return presenter.queryDocumentListItems()
    }
}
