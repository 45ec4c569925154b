/*
 * Fills in each folder's background image URL from its image id through the list service. The
 * beans are changed in place, and the same list is returned.
 */
package com.evtedor.app.list.helper

import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.beans.FolderBean

object FolderImageUrlFiller {

    @JvmStatic
    fun fillFolderImageUrls(
            mListService: ListService?,
            baseListItemBeans: List<BaseListItemBean>
    ): List<BaseListItemBean> {
        // With no service, the list comes back unchanged, and each folder keeps whatever bgImgUrl
        // it already had.
        if (mListService == null) {
            return baseListItemBeans
        }
        baseListItemBeans.forEach { itemBean ->
            if (itemBean is FolderBean) {
                itemBean.bgImgUrl =
                        mListService.getImageUrlByImgId(itemBean.bgImgId)
            }
        }
        return baseListItemBeans
    }
}
