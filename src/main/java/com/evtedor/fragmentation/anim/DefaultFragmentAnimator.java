/*
 * Supplies the library's horizontal slide animations as the set returned by
 * onCreateFragmentAnimator.
 */
package com.evtedor.fragmentation.anim;

import com.evtedor.fragmentation.R;

/**
 * Horizontal transitions: a started fragment slides in from the right over the one it hides.
 */
public class DefaultFragmentAnimator extends FragmentAnimatorProvider {
    public DefaultFragmentAnimator() {
        // The order is enter, exit, pop enter, pop exit.
        super(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter,
                R.anim.h_fragment_pop_exit);
    }
}
