/*
 * Tracks one supported fragment's view lifecycle and turns it into callbacks on the fragment:
 * onLazyInitView once per created view, and onEnterAnimationEnd after the enter animation and
 * again each time the page is shown. onViewCreated schedules the entry, onResume and
 * onHiddenChanged fire lazy init and the shown-again call, and isSupportVisible gates all of them
 * by walking up the parents. Starts and pops go through the host's TransactionDelegate, which also
 * sets enterDuration before the view exists.
 */
package com.evtedor.fragmentation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;
import com.evtedor.fragmentation.helper.transaction.AnimatorConfig;

/**
 * The stack side of one supported fragment: starting and popping from it, its visibility, its lazy init and the
 * end of its enter animation. The fragment forwards its lifecycle calls here.
 */
public class SupportFragmentDelegate {
    /**
     * Set by the transaction builder that starts this fragment.
     */
    public AnimatorConfig animatorConfig;
    /**
     * Length of the enter animation of the transaction that added this fragment.
     */
    long enterDuration;
    private final ISupportFragment support;
    private final Fragment fragment;
    /**
     * Kept from onCreate and handed to onLazyInitView, which may run long after creation.
     */
    private Bundle savedState;
    private boolean lazyInitDone;
    private boolean entered;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    /**
     * Sets the page background, then reports the end of the enter animation once it has run; a restored
     * fragment does not animate. A page that enters hidden (a tab not shown) hears it when it is first shown.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        support.initFragmentBackground(savedInstanceState);
        // Cleared per view, so a view recreated after being destroyed gets its lazy init once
        // more.
        lazyInitDone = false;
        // With an enter animation of 300 ms the callback runs 300 ms after the view is created; a
        // restored fragment runs it on the next loop with delay 0.
        long delay = savedInstanceState == null ? enterDuration : 0;
        view.postDelayed(() -> {
            // A callback whose view was replaced meanwhile does nothing, so a stale view never
            // marks the new one as entered.
            if (fragment.getView() == view) {
                entered = true;
                if (isSupportVisible()) {
                    support.onEnterAnimationEnd();
                }
            }
        }, delay);
    }

    public void onResume() {
        // Lazy init runs before the shown-again call, so a page builds its views before it reacts
        // to being visible.
        dispatchLazyInit();
        dispatchShownAgain();
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            dispatchLazyInit();
            dispatchShownAgain();
            // Android tells only the fragment itself; the pages it holds (a tab's pages) are shown again with it.
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                // Hidden children, the tabs not shown, stay silent until they are themselves
                // unhidden.
                if (child instanceof ISupportFragment && !child.isHidden()) {
                    ((ISupportFragment) child).getSupportDelegate().onHiddenChanged(false);
                }
            }
        }
    }

    /**
     * A page that has entered and is shown again (back from another screen, or unhidden) hears it as it heard
     * its entry: the pages use onEnterAnimationEnd as their "visible" callback (reloads deferred while hidden).
     */
    private void dispatchShownAgain() {
        if (entered && isSupportVisible()) {
            support.onEnterAnimationEnd();
        }
    }

    private void dispatchLazyInit() {
        if (!lazyInitDone && isSupportVisible()) {
            lazyInitDone = true;
            support.onLazyInitView(savedState);
        }
    }

    /**
     * Resumed and shown, inside a parent that is shown as well.
     */
    public boolean isSupportVisible() {
        Fragment parent = fragment.getParentFragment();
        // A parent that is not a supported fragment counts as visible; supported parents are
        // checked up the whole chain.
        return fragment.isResumed() && !fragment.isHidden()
                && (!(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible());
    }

    /**
     * The host's animator; null before the fragment is attached, where the starting host's animator applies.
     */
    public FragmentAnimatorProvider getFragmentAnimator() {
        return fragment.getActivity() instanceof SupportHost ? ((SupportHost) fragment.getActivity()).getFragmentAnimator()
                : null;
    }

    public FragmentTransactionBuilder extraTransaction() {
        return new FragmentTransactionBuilder.TransactionBuilderImpl<>(fragment.requireActivity(), support,
                ((SupportHost) fragment.requireActivity()).getSupportDelegate().transactionDelegate);
    }

    public void start(ISupportFragment toFragment) {
        extraTransaction().startFragment(toFragment);
    }

    public void pop() {
        ((SupportHost) fragment.requireActivity()).getSupportDelegate().transactionDelegate
                .pop(fragment.getParentFragmentManager());
    }
}
