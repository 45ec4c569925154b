/*
 * Contract for an activity hosting these fragments: delegate access, default and current fragment
 * animators, and back-stack popping.
 */
package com.evtedor.fragmentation;

import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;

public interface SupportHost {
    SupportDelegate getSupportDelegate();

    FragmentAnimatorProvider getDefaultFragmentAnimator();

    FragmentAnimatorProvider getFragmentAnimator();

    void popBackStack();

}
