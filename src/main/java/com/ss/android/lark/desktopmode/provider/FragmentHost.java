/*
 * Lets a host expose the ContentFragment it holds.
 */
package com.ss.android.lark.desktopmode.provider;

import com.ss.android.lark.desktopmode.content.ContentFragment;

/**
 * Fragment宿主
 */
public interface FragmentHost {
    ContentFragment getContentFragment();
}
