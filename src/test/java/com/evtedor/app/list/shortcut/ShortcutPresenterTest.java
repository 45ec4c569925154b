/*
 * Seeds a test server with a folder, documents and one trashed document, stars some of them, and
 * checks what ShortcutPresenter hands its view. A fresh ListTestApp is built before each test and
 * its server is stopped after it. The presenter is attached to a view stub that captures item
 * names from showItemsDiff. loadShortcutList starts the load, and the test polls for its result.
 * showEmptyView writes a marker into the starred slot, so an error path shows up as a mismatch in
 * the first assertion.
 */
package com.evtedor.app.list.shortcut;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.shortcut2.ListContentView;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;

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
public class ShortcutPresenterTest {
    private ListTestApp app;

    @Before
    public void setUp() throws Exception {
        app = new ListTestApp();
    }

    @After
    public void stop() {
        app.server.stop();
    }

    /**
     * Maps items to their names in list order, because the assertions check order as well as
     * content.
     */
    private static List<String> names(List<? extends BaseListItemBean> items) {
        List<String> names = new ArrayList<>();
        for (BaseListItemBean item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void showsStarredItemsAboveTheRecentlyEditedDocuments() throws Exception {
        // Notes is created inside Trip; the other items are created under parent id "0".
        String trip = app.create("folder", "Trip", "0");
        String notes = app.create("document", "Notes", trip);
        app.create("document", "Budget", "0");
        String gone = app.create("document", "Old", "0");
        // Each star and trash call is awaited, so the server state is complete before the
        // presenter reads it.
        DocMetaServiceTest.await(app.docMeta.setDocMetaQuickAccess("folder", trip, true));
        DocMetaServiceTest.await(app.docMeta.setDocMetaQuickAccess("document", notes, true));
        // Old is moved to the bin, so it must appear in neither list.
        DocMetaServiceTest.await(app.docMeta.moveDocMetaToBin(
                new com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo("document", gone)));

        // The anonymous view writes into these references, and the polling test thread reads them.
        AtomicReference<List<String>> starred = new AtomicReference<>();
        AtomicReference<List<String>> recent = new AtomicReference<>();
        ShortcutPresenter presenter = new ShortcutPresenter(RuntimeEnvironment.getApplication(), "Untitled");
        presenter.attachView(new ListContentView() {
            @Override
            public void showItemsDiff(List<? extends BaseListItemBean> header, List<? extends BaseListItemBean> list) {
                starred.set(names(header));
                recent.set(names(list));
            }

            @Override
            public void showEmptyView() {
                starred.set(List.of("error"));
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }

            @Override
            public void hideEmptyView() {
            }

            @Override
            public void onLoadFinished() {
            }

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
        });
        presenter.loadShortcutList();
        // recent is only set in showItemsDiff, so this wait ends only on that callback and not on
        // the empty view.
        ListTestApp.waitFor(() -> recent.get() != null);
        // Starred: folders first; recent: every document not in the trash, last edited first.
        assertEquals(List.of("Trip", "Notes"), starred.get());
        // Budget comes before Notes because it was created later. Notes appears in both lists, so
        // starring an item does not take it out of the recent list.
        assertEquals(List.of("Budget", "Notes"), recent.get());
    }
}
