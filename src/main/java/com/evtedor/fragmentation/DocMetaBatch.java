/*
 * Finds a fragment by the tag it was added under, the fragment class's full name, and returns it
 * typed as that class.
 */
package com.evtedor.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Looks up supported fragments on a FragmentManager; TransactionDelegate tags each one with its class name.
 */
public final class DocMetaBatch {
    private DocMetaBatch() {
    }

    /**
     * The latest added fragment of that class, or null.
     */
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
        // A tag held by a fragment of another class, or no fragment at all, gives null rather than
        // a ClassCastException.
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }
}
