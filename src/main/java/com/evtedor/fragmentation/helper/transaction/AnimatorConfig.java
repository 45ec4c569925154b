/*
 * Mutable per-transaction animation ids, all 0 until set by the code that starts the fragment.
 */
package com.evtedor.fragmentation.helper.transaction;

import androidx.annotation.AnimRes;

/**
 * The animations one transaction asks for; an enter of 0 leaves the host's fragment animator in force.
 */
public final class AnimatorConfig {
    @AnimRes
    public int enter;
    @AnimRes
    public int exit;
    @AnimRes
    public int popEnter;
    @AnimRes
    public int popExit;
}
