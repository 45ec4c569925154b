package com.evtedor.common_app_lib.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtedor.app.list.shortcut2.ShortcutFragment;
import com.evtedor.app.main.tab.TabFragment;
import com.evtedor.common_app_lib.R;

/**
 * Tab that hosts a ShortcutFragment in R.id.container. onTabCreated adds it only when none is
 * already present, and the method is final so subclasses cannot change this.
 */
public class ListPageFragment extends TabFragment {
    @Override
    public final void onTabCreated(@Nullable Bundle savedInstanceState) {
        super.onTabCreated(savedInstanceState);
        if (findFragment(ShortcutFragment.class) == null) {
            addFragment(R.id.container, ShortcutFragment.newInstance());
        }
    }
}
