/*
 * Describes tabs: a TabsProvider, which is also a ComponentInitializer, returns a list of TabItem
 * values for a given SyncStateService. Each TabItem holds a position index, the fragment class to
 * show, and the title and icon resource ids.
 */
package com.evtedor.app.main;

import androidx.annotation.StringRes;

import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.fragmentation.ISupportFragment;

import java.util.List;

public final class MainTabs {

    public interface TabsProvider extends ComponentProvider.ComponentInitializer {
        List<TabItem> getTabs(final SyncStateService syncStateService);
    }

    public static final class TabItem {
        public final int index;

        public final Class<? extends ISupportFragment> fragmentClass;

        @StringRes
        public final int titleRes;

        public final int iconRes;

        /**
         * The constructor arguments come in a different order from the fields: the fragment class
         * first, then the index, the title string resource and the icon resource.
         */
        public TabItem(final Class<? extends ISupportFragment> cls, final int index, @StringRes final int i,
                       final int i2) {
            this.index = index;
            this.fragmentClass = cls;
            this.titleRes = i;
            this.iconRes = i2;
        }
    }
}
