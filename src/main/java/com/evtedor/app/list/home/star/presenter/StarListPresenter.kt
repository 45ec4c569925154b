/*
 * Loads the starred item list and shows it. refreshDataIfVisible asks TitleListSource for a Single
 * of items, fills folder image URLs on the single scheduler, then hands the list to
 * StarListView.showStarList on the UI scheduler. Errors go to one shared ErrorConsumer that only
 * logs them, so a failed load leaves the view unchanged. Each method starts with a MossProxy check
 * that can end it early. scrollToTop runs the base behaviour and then empties the view's star
 * list.
 */
package com.evtedor.app.list.home.star.presenter

import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.BaseListPresenter
import com.evtedor.app.list.helper.FolderImageUrlFiller
import com.evtedor.app.list.home.star.repository.TitleListSource
import com.evtedor.app.list.star.StarListView
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class StarListPresenter(titlePlaceHolder: String) : BaseListPresenter<StarListView>() {
    /**
     * One source per presenter, built at construction; titlePlaceHolder is not stored anywhere
     * else in this class.
     */
    private val repository = TitleListSource(titlePlaceHolder)

    /**
     * loadData does no loading of its own: unless the MossProxy check returns first, it follows
     * the same path as an explicit refresh.
     */
    override fun loadData() {
        if (MossProxy.iS(arrayOfNulls<Any>(0), this, moss, false, 3731, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOfNulls<Any>(0), this, moss, false, 3731, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        refreshDataIfVisible()
    }

    /**
     * 获取标星列表数据并展示.
     */
    fun refreshDataIfVisible() {
        if (MossProxy.iS(arrayOfNulls<Any>(0), this, moss, false, 3732, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOfNulls<Any>(0), this, moss, false, 3732, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The first observeOn moves the URL filling onto the single scheduler. The second brings
        // the filled list back to the UI scheduler because StarListView methods are @UiThread;
        // without it, showStarList would run on the single scheduler's thread.
        addDisposable(repository.loadItems()
                .observeOn(SchedulerProvider.getSingleScheduler())
                .map(Function { list: List<BaseListItemBean> -> FolderImageUrlFiller.fillFolderImageUrls(listServiceOf(this@StarListPresenter), list) })
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(Consumer { list: List<BaseListItemBean> -> viewOf(this@StarListPresenter).showStarList(list) }, StarListPresenter.ErrorConsumer.instance))
    }

    /**
     * The base scroll runs before the view's list is cleared, and nothing in this method reloads
     * it.
     */
    override fun scrollToTop() {
        if (MossProxy.iS(arrayOfNulls<Any>(0), this, moss, false, 3733, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOfNulls<Any>(0), this, moss, false, 3733, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.scrollToTop()
        view.clearStarList()
    }

    /**
     * The private constructor leaves instance as the only ErrorConsumer, shared by every
     * presenter's subscription.
     */
    class ErrorConsumer private constructor() : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            if (MossProxy.iS(arrayOf<Any>(throwable), this, moss, false, 3741, arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any>(throwable), this, moss, false, 3741, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
                return
            }
            if (MossProxy.iS(arrayOf<Any>(throwable), this, moss, false, 3742, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any>(throwable), this, moss, false, 3742, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
                return
            }
            // The error is only logged under the tag StarListPresenter; no retry or view update
            // follows.
            AppLogger.logInfo("StarListPresenter", "getStarList ", throwable)
        }

        companion object {
            @JvmField
            var moss: IMoss? = null
            val instance = ErrorConsumer()
        }
    }
    companion object {
        @JvmField
        var moss: IMoss? = null

        /**
         * Casts the owner's view to StarListView; the cast throws if getView returns null or
         * another type. It is called inside the UI-scheduler consumer of refreshDataIfVisible.
         */
        @JvmStatic
        fun viewOf(owner: StarListPresenter): StarListView {
            if (MossProxy.iS(arrayOf<Any>(owner), null, moss, true, 3736, arrayOf<Class<*>>(StarListPresenter::class.java), StarListView::class.java)) {
                return MossProxy.aD(arrayOf<Any>(owner), null, moss, true, 3736, arrayOf<Class<*>>(StarListPresenter::class.java), StarListView::class.java) as StarListView
            } else {
                return owner.getView() as StarListView
            }
        }

        /**
         * Returns the owner's listService, which may be null, and it is passed to
         * FolderImageUrlFiller.fillFolderImageUrls as is.
         */
        @JvmStatic
        fun listServiceOf(owner: StarListPresenter): ListService? {
            if (MossProxy.iS(arrayOf<Any>(owner), null, moss, true, 3734, arrayOf<Class<*>>(StarListPresenter::class.java), ListService::class.java)) {
                return MossProxy.aD(arrayOf<Any>(owner), null, moss, true, 3734, arrayOf<Class<*>>(StarListPresenter::class.java), ListService::class.java) as ListService
            } else {
                return owner.listService
            }
        }
    }
}
