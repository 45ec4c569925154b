/*
 * Builds the main screen's three tabs in a fixed order: home, shortcut and profile. Each tab pairs
 * a fragment class with an icon and a title resource id. A new list is made on every call, and
 * only the profile tab's last argument varies: it is 2 while the sync service reports syncing and
 * 0 otherwise.
 */
package com.evtedor.common_app_lib.config

import android.content.Context
import com.evtedor.app.contract.SyncStateService
import com.evtedor.app.main.MainResources
import com.evtedor.app.main.MainTabs
import com.evtedor.common_app_lib.ResourceIds
import com.evtedor.common_app_lib.fragments.AllDocsFragment
import com.evtedor.common_app_lib.fragments.ListPageFragment
import com.evtedor.common_app_lib.fragments.ProfileTabFragment

class MainTabProviderImpl : MainTabs.TabsProvider {

    /**
     * Set by initialize but not read by getTabs.
     */
    private var context: Context? = null

    override fun initialize(context: Context) {
        this.context = context
    }

    override fun getTabs(inviteActivityService: SyncStateService): List<MainTabs.TabItem> {
        val items: MutableList<MainTabs.TabItem> = ArrayList<MainTabs.TabItem>()
        items.add(MainTabs.TabItem(
                AllDocsFragment::class.java,
                MainResources.MainDrawableIds.main_ic_home,
                ResourceIds.StringIds.MubuNative_Application_Home,
                0))

        items.add(MainTabs.TabItem(
                ListPageFragment::class.java,
                MainResources.MainDrawableIds.main_ic_shortcut,
                ResourceIds.StringIds.MubuNative_Application_Shortcut,
                0))


        // Its last value is read from isSyncing when getTabs runs, so a later change in sync state
        // shows only after the tabs are built again.
        items.add(MainTabs.TabItem(
                ProfileTabFragment::class.java,
                MainResources.MainDrawableIds.main_ic_profile,
                ResourceIds.StringIds.MubuNative_Application_Profile,
                if (inviteActivityService.isSyncing) 2 else 0))

        return items
    }
}
