/*
 * Attaches a bottom-bar fragment to the host activity whenever the host view model's fourthFlag
 * becomes true, and removes it otherwise. On the first attach for a document not in the trash, it
 * waits for that fragment's first resume. It then checks the settings store on the compute
 * scheduler and shows the drag guide on the UI scheduler, recording that it has been shown. The
 * guide is anchored to ivMind's on-screen rect and is dismissed on orientation changes.
 * setWebPluginHost must run first, since mIWebPluginHost is lateinit.
 */
package com.evtedor.app.editor.plugin.bottombar

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.editor.R
import com.evtedor.app.editor.plugin.guide.EditorMindGuideManager
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.editor.pluginmanage.WebPlugin
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ViewUtils
import com.evtedor.app.util.flags.AppSettingsManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Flowable
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.plugins.RxJavaPlugins
import android.graphics.RectF
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class BottomBarManager(private val ivMind: ImageView) : WebPlugin {

    private val TAG = "editor->BottomBarManage"
    private lateinit var mIWebPluginHost: PluginHost
    private val keyValueStore = AppSettingsManager()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var dragGuideView: EditorMindGuideManager? = null
    /**
     * Keeps the first-resume guide check to at most one per manager, however often the flag
     * toggles. It is cleared for trash documents too, so a later attach never schedules the check.
     */
    private var shouldCheckOnResume = true

    override fun setWebPluginHost(iWebPluginHost: PluginHost) {
        this.mIWebPluginHost = iWebPluginHost
        // Both observers are bound to the activity's lifecycle, so LiveData drops them when the
        // activity is destroyed; nothing here removes them.
        mIWebPluginHost.viewModel.orientationData.observe(mIWebPluginHost.activity, Observer<Int> {
            //隐藏拖动提示
            if (dragGuideView != null) {
                dragGuideView?.dismiss()
            }
        })
        // A null value is treated like false and removes the fragment; only an exact true attaches
        // it.
        mIWebPluginHost.viewModel.fourthFlag.observe(mIWebPluginHost.activity,
            Observer<Boolean> {
                if (it == true) {
                    getOrAddPluginFragment()
                } else {
                    removePluginFragment()
                }
            }
        )
    }

    override fun activate() {
    }

    override fun deactivate() {
        // A disposed CompositeDisposable immediately disposes anything added later, so a guide
        // check started after deactivate is cancelled at once.
        disposables.dispose()
    }

    /**
     * Returns true only when a guide was showing. It dismisses the guide and drops the reference,
     * so the next call returns false and a later showDragGuide builds a new guide.
     */
    override fun isBlockingExit(): Boolean {
        var result = false
        dragGuideView?.let {
            if (it.isShowing) {
                dragGuideView?.dismiss()
                dragGuideView = null
                result = true
            }
        }
        return result
    }

    private fun getOrAddPluginFragment(): Fragment {
        var fragment =
                mIWebPluginHost.activity.supportFragmentManager.findFragmentByTag(FixedBottombarFragment::class.java.name)
        // The tag lookup stops repeated true values from stacking copies of the fragment; replace
        // also clears whatever else is in the container.
        if (fragment == null) {
            fragment = FixedBottombarFragment()
            mIWebPluginHost.activity.supportFragmentManager.beginTransaction().replace(R.id.editor_plugin_container,
                    fragment, FixedBottombarFragment::class.java.name).commit()
        }
        if (shouldCheckOnResume) {
            if (mIWebPluginHost.viewModel.documentInfo.isInTrash) {
                //回收站文档不弹拖动提示
            } else {
                //fragment 恢复后再检查是否显示拖动提示
                fragment.lifecycle.addObserver(object : LifecycleObserver {
                    // The observer removes itself after the first resume, so the check runs once
                    // rather than on every return to the fragment.
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        checkShowDragGuide2()
                        fragment.lifecycle.removeObserver(this)
                    }
                })
            }
            shouldCheckOnResume = false
        }
        return fragment
    }

    private fun removePluginFragment(): Fragment? {
        // Returns the removed fragment, or null when none is attached, in which case no
        // transaction is committed.
        val fragment =
                mIWebPluginHost.activity.supportFragmentManager?.findFragmentByTag(FixedBottombarFragment::class.java.name)
        fragment?.let {
            mIWebPluginHost.activity.supportFragmentManager.beginTransaction().remove(it).commit()
        }
        return fragment
    }

    fun checkShowDragGuide2() {
        // The single dummy item only drives the chain. The predicate reads the store off the UI
        // thread and passes the item unless the stored flag is exactly true.
        val upstream = Flowable.just("")
            .subscribeOn(SchedulerProvider.getComputeScheduler())//指定上游运行线程
        //过滤器，是否首次显示拖动提示，首次会留下来
        val predicate = Predicate<String> { keyValueStore.getValue("editor_has_show_drag_guide", false) != true }
        ObjectHelper.requireNonNull(predicate, "predicate is null")
        // Equivalent to upstream.filter(predicate).
        RxJavaPlugins.onAssembly(FlowableFilter(upstream, predicate))
            .observeOn(SchedulerProvider.getUiScheduler())//指定下游运行线程
            .subscribe(Consumer<String> {
                AppLogger.logWarning(TAG, "checkShowDragGuide()... accept")
                showDragGuide()
                // Storing the flag after showing makes later checks filter the item out, so the
                // guide is not shown again.
                keyValueStore.putValue("editor_has_show_drag_guide", true)
            }, Consumer<Throwable> { throwable ->
                AppLogger.logInfo(TAG, "checkShowDragGuide()... error", throwable)
            })
            .let(disposables::add)
    }

    private fun showDragGuide() {
        AppLogger.logWarning(TAG, "showDragGuide")
        // The guide is built once and reused. Its anchor rect is computed at that moment from
        // ivMind's rect offset by the window position.
        if (dragGuideView == null) {
            dragGuideView = EditorMindGuideManager(mIWebPluginHost,
                RectF(ViewUtils.getViewRect(ivMind, ViewUtils.getWindowOffset(mIWebPluginHost.activity))))
        }
        dragGuideView!!.show()
    }
}
