/*
 * Wraps a ListDataManager built from the title placeholder and hands each trash-list query for a
 * folder straight to it, returned as an Rx Single.
 */
package com.evtedor.app.list.trash.data

import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.data.ListDataManager
import io.reactivex.Single

class TrashListRepository(titlePlaceHolder: String) {

    private val listSource = ListDataManager(titlePlaceHolder)

    fun fetchTrashList(folderId: String): Single<List<BaseListItemBean>> {
        return listSource.queryTrashByFolderId(folderId)
    }
}
