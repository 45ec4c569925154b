/*
 * Owns the host activity's TransactionDelegate and routes root loads, tab switches and pops
 * through it on the activity's support fragment manager. The host forwards onCreate, back presses
 * and touch checks here; onCreate reads the host's animator, which startTransaction falls back on
 * when a fragment brings none. Touch blocking is shared state: startTransaction sets an end time
 * through blockTouches, handleTouchEvent compares the clock with it, and back presses and
 * destruction clear it.
 */
package com.evtedor.fragmentation;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evtedor.fragmentation.anim.DefaultFragmentAnimator;
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;

/**
 * The fragment stack of a SupportHost activity: roots, tabs, back handling and the host's fragment animator.
 * Built while the host itself is being constructed, so the constructor does not call the host.
 */
public class SupportDelegate {
    private final SupportHost host;
    private final FragmentActivity activity;
    /**
     * Package-private so that fragment delegates reach the host's transactions to start and pop
     * pages.
     */
    final TransactionDelegate transactionDelegate;
    private FragmentAnimatorProvider fragmentAnimator;
    /**
     * Uptime until which touches are held back, while a started fragment's enter animation runs.
     */
    private long touchBlockedUntil;

    public SupportDelegate(SupportHost host) {
        this.host = host;
        // The host must be a FragmentActivity; any other class fails here with a
        // ClassCastException.
        this.activity = (FragmentActivity) host;
        this.transactionDelegate = new TransactionDelegate(this, activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = host.getDefaultFragmentAnimator();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // The debug stack view is shown in no mode but debug, and Fragmentation's stack mode is 0 outside it.
    }

    public void onDestroy() {
        touchBlockedUntil = 0;
    }

    /**
     * True while a fragment transition runs: the host then keeps the touch from its views.
     */
    public boolean handleTouchEvent() {
        // After blockTouches(300) at uptime 1000, this is true up to 1299 and false from 1300 on;
        // the cleared value 0 never blocks.
        return SystemClock.uptimeMillis() < touchBlockedUntil;
    }

    void blockTouches(long duration) {
        touchBlockedUntil = SystemClock.uptimeMillis() + duration;
    }

    public void onBackPressed() {
        touchBlockedUntil = 0;
        handleBackPressed();
    }

    /**
     * Pops the top fragment while another stays below it, else finishes the host.
     */
    public void handleBackPressed() {
        // The root is on the back stack as well, so a count of 1 means only the root is left and
        // back finishes the host instead of emptying the container.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    /**
     * The shown supported fragment on top of the host, or null.
     */
    public ISupportFragment getActiveFragment() {
        // topFragment returns only supported fragments or null, so this cast cannot fail.
        return (ISupportFragment) TransactionDelegate.topFragment(getFragmentManager());
    }

    public void popTopFragment() {
        transactionDelegate.pop(getFragmentManager());
    }

    public FragmentAnimatorProvider getFragmentAnimator() {
        // Called before onCreate, this fills the animator early instead of returning null.
        if (fragmentAnimator == null) {
            fragmentAnimator = host.getDefaultFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public FragmentAnimatorProvider onCreateFragmentAnimator() {
        return new DefaultFragmentAnimator();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        transactionDelegate.loadRootTransaction(getFragmentManager(), containerId, toFragment);
    }

    public void loadMultiRootFragment(int containerId, ISupportFragment... toFragments) {
        transactionDelegate.loadMultiRootTransaction(getFragmentManager(), containerId, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        transactionDelegate.showHideFragment(getFragmentManager(), showFragment, hideFragment);
    }

    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
