/*
 * Wraps a ListDataManager built from the title placeholder and exposes its starred-item query as
 * loadItems.
 */
package com.evtedor.app.list.home.star.repository

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.data.ListDataManager
import io.reactivex.Single

/** 标星列表仓库. */
class TitleListSource(titlePlaceHolder: String) {
    /**
     * Created once per source, so every loadItems call uses the same ListDataManager.
     */
    private val delegate: ListDataManager = ListDataManager(titlePlaceHolder)

    /** 获取标星列表数据. */
    fun loadItems(): Single<List<BaseListItemBean>> {
        if (MossProxy.iS(arrayOfNulls<Any>(0), this, moss, false, 3730, arrayOf<Class<*>>(), Single::class.java)) {
            return MossProxy.aD(arrayOfNulls<Any>(0), this, moss, false, 3730, arrayOf<Class<*>>(), Single::class.java) as Single<List<BaseListItemBean>>
        }
        // The manager's Single is returned with no scheduler applied here; the caller picks the
        // threads.
        return delegate.queryStaredItems()
    }
    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
