/*
 * Loads folder covers through FolderCoverPresenter from a StandInServer and turns what showItems
 * receives into strings: group names, and "id:level" for each cover with "*" on the selected one.
 * setUp starts the server, registers an account and builds the presenter's AppDependencies with
 * ServerNet. Each load() attaches a fresh presenter and pumps the main looper for up to 10 s. The
 * test checks the server's grouped answer, then that a later load still succeeds from the cache
 * after the server stops, with the selection moved.
 */
package com.evtedor.app.list.foldercover.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.list.foldercover.FolderCoverView;
import com.evtedor.app.list.foldercover.beans.GroupBean;
import com.evtedor.app.list.foldercover.beans.ImageBean;
import com.evtedor.app.list.foldercover.beans.ListItem;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.ListArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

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
public class FolderCoverPresenterTest {
    private StandInServer server;
    private AppDependencies net;

    @Before
    public void setUp() throws Exception {
        // As the app's start does: the main process's name, then the key-value store.
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0);
        // register answers the token that ServerNet.on binds to its requests.
        net = (AppDependencies) ServerNet.on(server, server.area(UserArea.class).register("ann@example.com", 0));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The cover sheet's rows: a group's name, then "id:level" of its covers, "*" on the selected one. */
    private List<String> load(String selectedId) {
        // Stays null until the view is called, which is the condition the wait loop tests.
        AtomicReference<List<String>> rows = new AtomicReference<>();
        FolderCoverPresenter presenter = new FolderCoverPresenter(net);
        presenter.attachView(new FolderCoverView() {
            @Override
            public void showItems(List<? extends ListItem> items) {
                List<String> shown = new ArrayList<>();
                for (ListItem item : items) {
                    if (item instanceof GroupBean) {
                        shown.add(((GroupBean) item).getGroupName());
                    } else {
                        ImageBean image = (ImageBean) item;
                        shown.add(image.getId() + ":" + image.getLevel() + (image.isSelected() ? "*" : ""));
                    }
                }
                rows.set(shown);
            }

            @Override
            public void refreshView() {
                // A failed load records "error", so the wait ends and the assertions show the
                // failure.
                rows.set(List.of("error"));
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public <T> T findService(Class<T> serviceClass) {
                // The presenter gets its network access through the constructor, so no lookup is
                // needed.
                return null;
            }
        });
        // selectedId picks which cover is marked selected in the answer.
        presenter.loadCovers(selectedId, RuntimeEnvironment.getApplication().getResources());
        long end = System.currentTimeMillis() + 10_000;
        // On timeout the loop ends and load() returns null.
        while (rows.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return rows.get();
    }

    @Test
    public void coversComeFromTheServerByGroupThenFromTheCache() {
        // addCover answers the new cover's id; it appears in the Gradient group with level 3,
        // after covers 3 and 4.
        long added = server.area(ListArea.class).addCover(1, 3);
        List<String> rows = load("2");
        // Selecting "2" stars cover 2, and each group name comes before its covers.
        assertEquals(List.of("Color", "1:0", "2:2*"), rows.subList(0, 3));
        assertEquals(List.of("Gradient", "3:0", "4:2", added + ":3", "Natural"), rows.subList(3, 8));
        assertEquals(6 + 13, rows.size());

        // The answer was kept: the sheet opens from it while the server is away.
        server.stop();
        // With the server stopped, load("1") still succeeds from the kept answer, and the star now
        // follows the new selection to cover 1.
        assertEquals(List.of("Color", "1:0*", "2:2"), load("1").subList(0, 3));
    }
}
