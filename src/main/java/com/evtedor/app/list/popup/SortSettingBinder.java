package com.evtedor.app.list.popup;

import android.content.Context;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.list.helper.SyncUtil;
import com.evtedor.app.util.flags.AppSettingsManager;

public class SortSettingBinder {

    /**
     * Builder.build creates one of these for each menu, passing the menu and its sortType.
     * It answers the menu's choices: the sort field and the view mode are written to the
     * listSort and listView settings, then the lists are told through ListService (setting 2
     * reloads them, setting 1 switches list or grid); sync runs a manual doc meta sync, and
     * multi-select is entered through ListService.updateItem.
     */
    SortSettingBinder(final Context context, final ListSettingMenu rootView,
                             String sortType) {
        final AppSettingsManager prefs = new AppSettingsManager();
        rootView.setListener(new ListSettingMenu.Listener() {
            @Override
            public void onSync() {
                SyncUtil.INSTANCE.manualSyncMeta(context, ServiceLocator.getService(DocMetaService.class),
                        ServiceLocator.getService(RNBridgeService.class)).subscribe(synced -> { }, error -> { });
            }

            @Override
            public void onSortByTime() {
                sortBy("updateTime");
            }

            @Override
            public void onSortByTitle() {
                sortBy("name");
            }

            @Override
            public void onCustomSort() {
                sortBy("customSort");
            }

            @Override
            public void onListMode() {
                showAs("list");
            }

            @Override
            public void onGridMode() {
                showAs("grid");
            }

            @Override
            public void onMultiSelect() {
                ServiceLocator.getService(ListService.class).updateItem(null);
            }

            private void sortBy(String field) {
                prefs.putValue("listSort", field);
                ServiceLocator.getService(ListService.class).setSetting(2, field);
            }

            private void showAs(String mode) {
                prefs.putValue("listView", mode);
                ServiceLocator.getService(ListService.class).setSetting(1, mode);
            }
        });
    }
}
