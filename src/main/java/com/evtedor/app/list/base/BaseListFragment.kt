/*
 * Base fragment for list screens that pairs a list presenter with swipe-back navigation. It gives
 * list code service lookup, login state and fragment starts. It caches views found by id and
 * collects Rx subscriptions tied to the view. When the enter animation ends, it asks the presenter
 * to run any refresh deferred while the page was hidden. Destroying the view clears both the
 * subscriptions and the cache.
 */
package com.evtedor.app.list.base

import android.view.View
import com.bytedance.ee.bear.service.ServiceContainer
import com.evtedor.app.contract.AccountService
import com.evtedor.app.facade.fragmentation.SwipeBackMvpFragment
import com.evtedor.fragmentation.ISupportFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 *  可以滑动返回
 */
abstract class BaseListFragment<V : ListView, P : BaseListPresenter<V>> : SwipeBackMvpFragment<V, P>() {

    private var viewCache2: HashMap<Int, View?>? = null

    // The list screens call services, the container and page starts under these names.
    fun <T> getService(serviceClass: Class<T>): T = findService(serviceClass)

    fun serviceContext(): ServiceContainer = serviceContainer

    fun isLogin(): Boolean = getService(AccountService::class.java).isLogin

    fun startFragment(fragment: ISupportFragment) = start(fragment)

    private val viewDisposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        viewDisposables.add(disposable)
    }


    final override fun onFragmentPause() {
        super.onFragmentPause()
        presenter?.run {

        }
    }


    /**
     * 刷新数据
     */
    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()

        presenter?.onSupportVisibleRefresh()
    }

    override fun findChildView(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view = viewCache2!![id]
        // A lookup that found nothing is stored as null, so that id is searched again on the next
        // call.
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache2!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes every subscription but keeps the container usable when the view is
        // created again.
        viewDisposables.clear()
        clearViewCache()
    }
}
