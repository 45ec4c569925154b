/*
 * Loads cover groups, using the cached response when there is one and the network otherwise. It
 * then flattens them into a header-then-covers list on the single scheduler and hands that list to
 * the view on the UI scheduler. The flattening step also rewrites each group's name from its id
 * and marks the cover that matches the current selection. On error the view is only asked to
 * refresh.
 */
package com.evtedor.app.list.foldercover.presenter

import android.content.res.Resources
import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.list.foldercover.FolderCoverView
import com.evtedor.app.list.foldercover.GroupNameUtils
import com.evtedor.app.list.foldercover.repository.CoverRepository
import com.evtedor.app.list.foldercover.beans.CoverResponse
import com.evtedor.app.list.foldercover.beans.GroupBean
import com.evtedor.app.list.foldercover.beans.ImageBean
import com.evtedor.app.list.foldercover.beans.ListItem
import com.evtedor.app.util.AppLogger
import io.reactivex.Flowable
import java.util.Collections

class FolderCoverPresenter(netService: AppDependencies): BasePresenter<FolderCoverView>() {

    private val repository = CoverRepository(netService)

    /**
     * 加载文件夹封面列表数据，有本地缓存时优先使用缓存
     */
    fun loadCovers(currentSelectedBgId: String, resources: Resources) {
        // A cached response is emitted once with no network call, so this method does not refresh
        // an existing cache. Only a cache miss calls fetchFromNet, which also writes the cache.
        var observable: Flowable<CoverResponse>? = repository.getCachedCover()?.run {
            AppLogger.logWarning(TAG, "getFolderCoverList use local cache data")
            Flowable.just(this)
        } ?: run {
            AppLogger.logWarning(TAG, "getFolderCoverList load from net")
            repository.fetchFromNet()
        }

        addDisposable(observable?.observeOn(SchedulerProvider.getSingleScheduler())
            ?.map { jsonResponse -> buildItems(jsonResponse.groups, currentSelectedBgId, resources) }
            ?.observeOn(SchedulerProvider.getUiScheduler())
            ?.subscribe({ list ->
                this.view.showItems(list)
                AppLogger.logWarning(TAG, "getFolderCoverList: success")
            }, { throwable ->
                this.view.refreshView()
                AppLogger.logInfo(TAG, "getFolderCoverList error", throwable)
            }))
    }

    companion object {
        private const val TAG = "FolderCoverPresenter"

        /**
         * Flattens groups in order, each valid group followed by its non-null covers. For example,
         * groups A (covers 1, 2) and B (no covers) give [A, 1, 2, B]. Null or invalid groups are
         * dropped, and a null list yields an empty list.
         */
        private fun buildItems(groupBeans: List<GroupBean?>?, currentSelectedBgId: String, resources: Resources): List<ListItem> {
            return groupBeans?.let {
                val itemsResult = mutableListOf<ListItem>()
                for (groupBean in it) {
                    if (groupBean != null && GroupNameUtils.isValidGroup(groupBean.groupId)) {
                        groupBean.groupName = GroupNameUtils.getGroupName(groupBean.groupId, resources)
                        itemsResult.add(groupBean)

                        val imageBeans: List<ImageBean>? = groupBean.images?.filterNotNull()
                        imageBeans?.let {
                            for (image in imageBeans) {
                                image.groupId = groupBean.groupId
                                // A cover is selected only when its id, as text, equals
                                // currentSelectedBgId; every other cover is cleared, so a
                                // selection left over from a cached object does not persist.
                                image.isSelected = TextUtils.equals(image.id.toString(), currentSelectedBgId)
                            }
                            itemsResult.addAll(it)
                        }
                    }
                }
                itemsResult
            } ?: Collections.emptyList()
        }
    }
}
