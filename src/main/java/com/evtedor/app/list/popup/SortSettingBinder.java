package com.evtedor.app.list.popup;

import android.content.Context;

public class SortSettingBinder {

    /**
     * Builder.build creates one of these for each menu, passing the menu and its sortType.
     */
    SortSettingBinder(final Context context, final ListSettingMenu rootView,
                             String sortType) {
    }
}
