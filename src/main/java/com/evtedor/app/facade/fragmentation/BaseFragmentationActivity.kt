package com.evtedor.app.facade.fragmentation

import android.os.Bundle
import android.view.MotionEvent
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.fragmentation.DocMetaBatch
import com.evtedor.fragmentation.ISupportFragment
import com.evtedor.fragmentation.SupportDelegate
import com.evtedor.fragmentation.SupportHost
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider

/**
 * An activity class that can manage its fragments.
 * It delegates all support method calls to an internal {@link SupportDelegate}.
 */

open class BaseFragmentationActivity : BaseActivity(), SupportHost {

    /**
     * Built during field initialisation with this host; final so every lifecycle call reaches the
     * same delegate.
     */
    private val delegate = SupportDelegate(this)

    final override fun getSupportDelegate(): SupportDelegate = delegate

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        // Runs after super.postCreate, so the base activity is set up before the delegate restores
        // fragment state.
        supportDelegate.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportDelegate.onPostCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The delegate is torn down before super.onDestroy while the activity is still alive.
        supportDelegate.onDestroy()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the delegate returns true the event is consumed and never reaches the view
        // hierarchy.
        return supportDelegate.handleTouchEvent() || super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        onBackPressedSupport()
    }

    /**
     * The host's back handling (super is not called): the shown fragment on top answers first
     * (isRoot true: it took the press); the rest, including finishing, is left to
     * handleBackPressed. Subclasses go on from here.
     */
    open fun onBackPressedSupport() {
        if (supportDelegate.activeFragment?.isRoot == true) return
        handleBackPressed()
    }

    override fun popBackStack() {
        supportDelegate.popTopFragment()
    }

    final override fun getFragmentAnimator(): FragmentAnimatorProvider {
        return supportDelegate.fragmentAnimator
    }

    override fun getDefaultFragmentAnimator(): FragmentAnimatorProvider {
        return supportDelegate.onCreateFragmentAnimator()
    }

    /**
     * Set a Root Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        supportDelegate.loadRootFragment(containerId, toFragment)
    }

    /**
     * Set multiple Root Fragments
     *
     * @param containerId 容器id
     * @param toFragments 多个Fragment
     */
    fun loadMultiRootFragment(containerId: Int,
                              vararg toFragments: ISupportFragment) {
        // The spread operator forwards the vararg array as individual fragments.
        supportDelegate.loadMultiRootFragment(containerId, *toFragments)
    }

    /**
     * Show fragment
     */
    fun showHideFragment(showFragment: ISupportFragment,
                         hideFragment: ISupportFragment) {
        supportDelegate.showHideFragment(showFragment, hideFragment)
    }

    /**
     * 处理回退事件
     */
    open fun handleBackPressed() {
        supportDelegate.onBackPressed()
    }

    /**
     * Find a {@link ISupportFragment} on the FragmentManager stack.
     */
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? {
        // Returns null when no fragment of that class is on the manager.
        return DocMetaBatch.findFragment(supportFragmentManager, fragmentClass)
    }
}
