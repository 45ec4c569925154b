/*
 * Runs FolderSelectPresenter, which lists the folders the chosen items can be moved into and then
 * moves them. The view writes the listed names to shown and sets done when showEmpty is called,
 * which is the signal the test uses after the move. showMessage throws, so any message the
 * presenter reports fails the test.
 */
package com.evtedor.app.list.folderselect.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.folderselect.view.FolderSelectorView;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectPresenterTest {
    private ListTestApp app;

    @Before
    public void setUp() throws Exception {
        app = new ListTestApp();
    }

    @After
    public void stop() {
        app.server.stop();
    }

    @Test
    public void listsTheTargetFoldersAndMovesTheChosenItemsIntoOne() throws Exception {
        String work = app.create("folder", "Work", "0");
        String home = app.create("folder", "Home", "0");
        String report = app.create("document", "Report", "0");
        AtomicReference<List<String>> shown = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        FolderSelectPresenter presenter = new FolderSelectPresenter(RuntimeEnvironment.getApplication(), app.docMeta);
        // The view records the last list it received; the test reads it only after waiting for it
        // to be set.
        presenter.attachView(new FolderSelectorView() {
            @Override
            public void showItems(List<? extends BaseListItemBean> list) {
                List<String> names = new ArrayList<>();
                for (BaseListItemBean item : list) {
                    names.add(item.getName());
                }
                shown.set(names);
            }

            @Override
            public void showEmpty() {
                // The test treats showEmpty as the presenter's signal that the move has finished.
                done.set(true);
            }

            @Override
            public void showTitle(String pathStr) {
            }

            @Override
            public void showMessage(String message) {
                // Any message fails the test, whether it comes from loading or from moving.
                throw new AssertionError(message);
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

        // Only folders are targets, and a folder being moved is not one of them.
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put(report, "document");
        chosen.put(home, "folder");
        // Of the root's folders, Home is being moved, which leaves only Work as a target.
        presenter.loadFolderList(chosen, "0");
        ListTestApp.waitFor(() -> shown.get() != null);
        assertEquals(List.of("Work"), shown.get());

        // The same map is moved into Work; the third argument is passed as false.
        presenter.moveDocs(chosen, work, false);
        ListTestApp.waitFor(done::get);
        // Both moved items now sit in Work, listed folder first, and the root keeps only Work.
        assertEquals(List.of("Home", "Report"), DocMetaServiceTest.names(app.docMeta, work));
        assertEquals(List.of("Work"), DocMetaServiceTest.names(app.docMeta, "0"));
    }
}
