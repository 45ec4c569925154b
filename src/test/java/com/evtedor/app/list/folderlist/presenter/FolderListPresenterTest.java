/*
 * Runs FolderListPresenter against the data ListTestApp holds, with Screen as a view that only
 * records what is shown. fetchListData loads a folder's children into Screen.showItems.
 * ListSettingMenu changes saved settings, and the presenter reloads in response.
 * refreshDataIfVisible syncs with the server. Because loads arrive asynchronously and can repeat,
 * every check waits on Screen.shows until the expected names appear.
 */
package com.evtedor.app.list.folderlist.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.app.list.folderlist.FolderListView;
import com.evtedor.app.list.popup.ListSettingMenu;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.prirerel.server.DocMetaArea;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderListPresenterTest {
    private ListTestApp app;

    @Before
    public void setUp() throws Exception {
        app = new ListTestApp();
    }

    @After
    public void stop() {
        app.server.stop();
    }

    /** The home list as the user sees it: names in order, and whether it shows as a grid. */
    private static final class Screen implements FolderListView {
        /**
         * Written from whichever thread delivers the presenter's results and read by the waiting
         * test thread, so atomic references are used.
         */
        final AtomicReference<List<String>> shown = new AtomicReference<>();
        final AtomicReference<Boolean> grid = new AtomicReference<>();

        @Override
        public void showItems(List<? extends BaseListItemBean> items) {
            List<String> names = new ArrayList<>();
            for (BaseListItemBean item : items) {
                names.add(item.getName());
            }
            shown.set(names);
        }

        @Override
        public void setRefreshing(boolean isGrid) {
            grid.set(isGrid);
        }

        @Override
        public void showTitle(String title) {
            shown.set(List.of("error: " + title));
        }

        @Override
        public void showSortMode(Integer mode) {
        }

        @Override
        public void setListMode(int mode) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showEmpty() {
        }

        @Override
        public void hideEmpty() {
        }

        /**
         * Always visible, so the presenter's visibility check in refreshDataIfVisible passes.
         */
        @Override
        public boolean isSupportVisible() {
            return true;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public <T> T findService(Class<T> serviceClass) {
            return ServiceLocator.getService(serviceClass);
        }

        /** The list settles on expected (reloads may also come from other changes). */
        void shows(List<String> expected) {
            // Polls until the names equal expected, then asserts, so a timeout fails with both
            // lists shown.
            ListTestApp.waitFor(() -> expected.equals(shown.get()));
            assertEquals(expected, shown.get());
        }
    }

    @Test
    public void opensFoldersSortsAndSwitchesModeFromTheSettingsMenuAndSyncs() throws Exception {
        String plans = app.create("folder", "Plans", "0");
        app.create("document", "Inside", plans);
        app.create("document", "Alpha", "0");
        app.create("document", "Beta", "0");

        Screen screen = new Screen();
        // "Untitled" is passed as the presenter's second argument.
        FolderListPresenter presenter = new FolderListPresenter(RuntimeEnvironment.getApplication(), "Untitled", app.docMeta);
        presenter.attachView(screen);
        presenter.fetchListData("0");
        // Folders first, then documents by edit time.
        screen.shows(List.of("Plans", "Beta", "Alpha"));
        presenter.fetchListData(plans);
        screen.shows(List.of("Inside"));
        presenter.fetchListData("0");
        screen.shows(List.of("Plans", "Beta", "Alpha"));

        // The settings menu writes the sort field and the view mode, and the open list follows.
        ListSettingMenu menu = new ListSettingMenu.Builder(RuntimeEnvironment.getApplication()).setSortType("home").build();
        menu.getContentView().findViewById(R.id.tv_sort_by_title).performClick();
        assertEquals("name", new AppSettingsManager().getValue("listSort", "updateTime"));
        // Sorting by name puts Alpha before Beta, while the folder stays at the top.
        screen.shows(List.of("Plans", "Alpha", "Beta"));
        // A fresh menu is built, and its list-mode row switches the saved listView value from grid
        // to list.
        new ListSettingMenu.Builder(RuntimeEnvironment.getApplication()).setSortType("home").build()
                .getContentView().findViewById(R.id.ll_list_mode).performClick();
        assertEquals("list", new AppSettingsManager().getValue("listView", "grid"));
        assertEquals(false, screen.grid.get());

        // Pull to sync sends the local documents to the server.
        presenter.refreshDataIfVisible();
        DocMetaArea serverMeta = app.server.area(DocMetaArea.class);
        // With the flag off, the server ends up with the three documents, and with the flag on,
        // with the one folder.
        ListTestApp.waitFor(() -> serverMeta.items(app.userId, false).size() == 3);
        assertEquals(3, serverMeta.items(app.userId, false).size());
        assertEquals(1, serverMeta.items(app.userId, true).size());
        // Detaches the view so later callbacks do not reach the Screen.
        presenter.detachView();
    }
}
