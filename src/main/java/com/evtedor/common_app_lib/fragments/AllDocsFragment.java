package com.evtedor.common_app_lib.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtedor.app.list.folderlist.FolderListFragment;
import com.evtedor.app.main.tab.TabFragment;
import com.evtedor.common_app_lib.R;

/**
 * Root tab that places a FolderListFragment, titled with the all-documents string, into
 * R.id.container once the activity exists.
 */
public class AllDocsFragment extends TabFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adds the list only when none is found, so a repeated onActivityCreated does not stack a
        // second one.
        if (findFragment(FolderListFragment.class) == null) {
            addFragment(R.id.container, FolderListFragment.newInstance(
                    getString(R.string.MubuNative_List_AllDocs), "0", "home"));
        }
    }

    @Override
    public final boolean isRootTab() {
        return true;
    }
}
