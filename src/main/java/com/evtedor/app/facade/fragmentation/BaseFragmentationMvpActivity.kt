/*
 * Lets an MVP activity host support fragments by forwarding lifecycle, touch, back and stack calls
 * to one SupportDelegate that it owns. The delegate starts after the base class's create steps and
 * stops before the base destroy runs.
 */
package com.evtedor.app.facade.fragmentation

import android.os.Bundle
import android.view.MotionEvent
import com.evtedor.app.facade.mvp.BaseMvpActivity
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.fragmentation.SupportDelegate
import com.evtedor.fragmentation.SupportHost
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider

/**
 * An activity class that can manage its fragments.
 * It delegates all support method calls to an internal {@link SupportDelegate}.
 */

abstract class BaseFragmentationMvpActivity<P : MvpPresenter<MvpView>> : BaseMvpActivity<MvpView, P>(), SupportHost {

    private val delegate = SupportDelegate(this)

    /**
     * Final so every override here and in subclasses works on the same delegate instance.
     */
    final override fun getSupportDelegate(): SupportDelegate = delegate

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        supportDelegate.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportDelegate.onPostCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, the reverse of the create order.
        supportDelegate.onDestroy()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A true result from the delegate consumes the touch: super is skipped and no view
        // receives it.
        return supportDelegate.handleTouchEvent() || super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the delegate alone decides what a back press does.
        supportDelegate.onBackPressed()
    }

    final override fun popBackStack() {
        supportDelegate.popTopFragment()
    }

    final override fun getFragmentAnimator(): FragmentAnimatorProvider {
        return supportDelegate.fragmentAnimator
    }

    final override fun getDefaultFragmentAnimator(): FragmentAnimatorProvider {
        return supportDelegate.onCreateFragmentAnimator()
    }
}
