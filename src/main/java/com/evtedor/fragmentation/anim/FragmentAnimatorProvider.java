/*
 * Holds four fixed animation resource ids, read field by field when a start transaction sets its
 * custom animations.
 */
package com.evtedor.fragmentation.anim;

import androidx.annotation.AnimRes;

/**
 * The animations of a host's fragment transactions: entering, leaving, and their reverses when popped.
 */
public class FragmentAnimatorProvider {
    /**
     * An enter of 0 gives the entry callback and the touch block a length of 0.
     */
    @AnimRes
    public final int enter;
    @AnimRes
    public final int exit;
    @AnimRes
    public final int popEnter;
    @AnimRes
    public final int popExit;

    public FragmentAnimatorProvider(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter,
                                    @AnimRes int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
