/*
 * Queues popups and shows them one after another, highest priority first, and only for the
 * activity that is currently resumed. addView enqueues a popup and calls showNextPopupView. A
 * shown popup is expected to call onPopupFinished, which clears isShowing and, after
 * globalConfig.intervalMillis, posts to the main-looper handler so the next popup is shown.
 * Lifecycle callbacks registered by install track the resumed activity and drop queued popups
 * whose activity is destroyed. All state is plain fields that are only meant to be touched on the
 * main thread.
 */
package com.evtedor.app.popup

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ContextThemeWrapper
import androidx.annotation.UiThread
import com.evtedor.app.util.ActivityUtils
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DebugUtil
import java.lang.ref.WeakReference
import java.util.Comparator
import java.util.PriorityQueue
import java.util.Queue

/**
 * 管理者
 *
 * 1. 控制显示和隐藏间隔
 * 2. 控制PopupView显示互斥
 */
object PopupManager {

    /**
     * PopupComparator orders this queue so the highest priority is at its head; entries wait here
     * until their activity is the resumed one.
     */
    private val popupQueue: Queue<PopupView> =
            PriorityQueue(1, PopupComparator.INSTANCE)
    private var currentActivity = WeakReference<Activity?>(null)
    /**
     * While true, showNextPopupView returns early; only onPopupFinished, an empty poll, or
     * destruction of the showing popup's activity clear it.
     */
    private var isShowing = false
    /**
     * Weakly holds the context of the popup on screen, so onActivityDestroyed can tell whether
     * that popup went away with its activity.
     */
    private var showingContext = WeakReference<Context?>(null)
    private var globalConfig = GlobalPopupConfig()
    /**
     * The handler is bound to the main looper, so the delayed show from onPopupFinished runs on
     * the UI thread; it reacts to any message, not only MSG_SHOW_NEXT.
     */
    private val messageHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            showNextPopupView()
        }
    }

    /**
     * 注册生命周期监听，获取全局配置
     */
    fun install(application: Application, globalConfig: GlobalPopupConfig = GlobalPopupConfig()) {
        this.globalConfig = globalConfig
        // Until this registration exists, currentActivity is never set, so popups tied to an
        // activity are not matched and shown.
        application.registerActivityLifecycleCallbacks(PopupLifecycleCallbacks())
    }

    /**
     * 添加到队列，并尝试显示
     */
    @UiThread
    fun addView(popupView: PopupView) {
        AppLogger.logWarning(TAG, "addView() called with: iPopupView = [$popupView]")
        checkMainThread()

        // Forced popups skip the queue and show at once, even over one already showing; setting
        // isShowing keeps queued popups waiting until onPopupFinished.
        if (popupView.getConfig().isForceShow) {
            isShowing = true
            showingContext = WeakReference<Context?>(popupView.getActivityContext())
            popupView.showSafely()
            return
        }

        // A popup already queued (by equals) is not added a second time.
        if (!popupQueue.contains(popupView)) {
            popupQueue.add(popupView)
        }
        showNextPopupView()
    }


    @UiThread
    fun onPopupFinished() {
        checkMainThread()
        isShowing = false
        // 延迟后展示下一个
        messageHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, globalConfig.intervalMillis.toLong())
    }

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("addView must be called from main thread")
        }
    }

    private fun showNextPopupView() {
        if (isShowing) {
            AppLogger.logWarning(TAG, "showNextPopupView: isShowing now, return")
            return
        }

        val popupView = pollNextPopupView()
        if (popupView != null) {
            isShowing = true
            showingContext = WeakReference<Context?>(popupView.getActivityContext())
            popupView.showSafely()
        } else {
            isShowing = false
        }
    }

    private fun pollNextPopupView(): PopupView? {
        val iterator = popupQueue.iterator()
        while (iterator.hasNext()) {
            val popupView: PopupView = iterator.next()
            val context: Context? = popupView.getActivityContext()
            //1. View context 是当前栈顶Activity的，直接展示
            if (context == currentActivity.get()) {
                iterator.remove()
                return popupView
            } else if (popupView is Dialog) {
                //2. Dialog且不是当前栈顶的，检查其context是否属于当前Activity
                if (isDialogShowable(popupView, iterator, context)) {
                    return popupView
                }
            }
        }

        return null
    }

    private fun isDialogShowable(
        popupView: Dialog,
        iterator: MutableIterator<out PopupView>,
        context: Context?
    ): Boolean {
        // A dialog is matched through its own context, which may only wrap the activity; a context
        // that is not a wrapper is treated as an error, and the dialog stays queued.
        if (popupView.context is ContextThemeWrapper) {
            val contextWrapper: ContextThemeWrapper =
                popupView.context as ContextThemeWrapper
            if (ActivityUtils.isContextOfActivity(contextWrapper, currentActivity.get())) {
                iterator.remove()
                return true
            }
        }
        else {
            // 异常场景，debug 下直接抛出，否则上报错误
            val exception =
                IllegalArgumentException("Dialog context is not ContextThemeWrapper")
            if (DebugUtil.isDebuggable(context)) {
                throw exception
            } else {
                AppLogger.reportException("canDialogShow: ", exception)
            }
        }
        return false
    }

    /**
     * Matches either the activity itself or a ContextThemeWrapper that ActivityUtils ties to it.
     */
    private fun isContextOf(context: Context?, activity: Activity): Boolean =
        context == activity || context is ContextThemeWrapper
                && ActivityUtils.isContextOfActivity(context, activity)

    private fun setCurrentActivity(activity: WeakReference<Activity?>) {
        this.currentActivity = activity
    }

    private fun removeViewsForActivity(activity: Activity) {
        val iterator: MutableIterator<PopupView> = popupQueue.iterator()
        while (iterator.hasNext()) {
            val popupView: PopupView = iterator.next()
            if (isContextOf(popupView.getActivityContext(), activity)) {
                AppLogger.logWarning(TAG, "activityDestroy  remove view = $popupView")
                iterator.remove()
            }
        }
    }

    /**
     * Activity的生命周期监听
     */
    private class PopupLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Popups added while their activity was in the background get their chance here once
            // it resumes.
            setCurrentActivity(WeakReference<Activity?>(activity))
            // 首次显示或者Activity切换触发展示逻辑
            showNextPopupView()
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            removeViewsForActivity(activity)
            // Clearing the flag here keeps a popup that disappeared with its activity from
            // blocking the queue; the next popup is shown without the interval delay.
            if (isShowing && isContextOf(showingContext.get(), activity)) {
                isShowing = false
                showNextPopupView()
            }
        }

    }

    /**
     * 优先级队列比较器
     *
     * 从大到小排序
     */
    private class PopupComparator private constructor() : Comparator<Any?> {
        override fun compare(leftObject: Any?, rightObject: Any?): Int {
            val left = leftObject as PopupView?
            val right = rightObject as PopupView?
            return getPriority(right) - getPriority(left)
        }

        private fun getPriority(popupView: PopupView?): Int {
            // A null popup or a missing config counts as priority 0.
            return popupView?.getConfig()?.priority ?: 0
        }

        companion object {
            val INSTANCE = PopupComparator()
        }
    }

    private const val MSG_SHOW_NEXT = 101
    private const val TAG = "PopupManager"
}
