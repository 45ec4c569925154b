package com.evtedor.app.list.folderlist.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.R;
import com.evtedor.app.list.folderlist.FolderListView;
import com.evtedor.app.list.popup.ListSettingMenu;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.ListServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderListPresenterTest {
    private StandInServer server;
    private DocMetaService docMeta;
    private long userId;

    @Before
    public void setUp() throws Exception {
        // As the app's start does: the main process's name, the key-value store, the local store.
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        userId = account.id;
        TestServices.install(new DocMetaServiceImpl(), new ListServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "getAccount", Single.just(account),
                        "findLoginAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(RNBridgeService.class),
                ServerNet.on(server, token));
        docMeta = ServiceLocator.getService(DocMetaService.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The home list as the user sees it: names in order, and whether it shows as a grid. */
    private static final class Screen implements FolderListView {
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

        List<String> await() {
            waitFor(() -> shown.get() != null);
            return shown.getAndSet(null);
        }
    }

    @Test
    public void opensFoldersSortsAndSwitchesModeFromTheSettingsMenuAndSyncs() throws Exception {
        String plans = DocMetaServiceTest.await(docMeta.createDocMeta("folder", null, "Plans", "0", 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Inside", plans, 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Alpha", "0", 0));
        Thread.sleep(2);
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Beta", "0", 0));

        Screen screen = new Screen();
        FolderListPresenter presenter = new FolderListPresenter(RuntimeEnvironment.getApplication(), "Untitled", docMeta);
        presenter.attachView(screen);
        presenter.fetchListData("0");
        // Folders first, then documents by edit time.
        assertEquals(List.of("Plans", "Beta", "Alpha"), screen.await());
        presenter.fetchListData(plans);
        assertEquals(List.of("Inside"), screen.await());
        presenter.fetchListData("0");
        assertEquals(List.of("Plans", "Beta", "Alpha"), screen.await());

        // The settings menu writes the sort field and the view mode, and the open list follows.
        ListSettingMenu menu = new ListSettingMenu.Builder(RuntimeEnvironment.getApplication()).setSortType("home").build();
        menu.getContentView().findViewById(R.id.tv_sort_by_title).performClick();
        assertEquals("name", new AppSettingsManager().getValue("listSort", "updateTime"));
        assertEquals(List.of("Plans", "Alpha", "Beta"), screen.await());
        new ListSettingMenu.Builder(RuntimeEnvironment.getApplication()).setSortType("home").build()
                .getContentView().findViewById(R.id.ll_list_mode).performClick();
        assertEquals("list", new AppSettingsManager().getValue("listView", "grid"));
        assertEquals(false, screen.grid.get());

        // Pull to sync sends the local documents to the server.
        presenter.refreshDataIfVisible();
        waitFor(() -> server.area(DocMetaArea.class).items(userId, false).size() == 3);
        assertEquals(3, server.area(DocMetaArea.class).items(userId, false).size());
        assertTrue(server.area(DocMetaArea.class).items(userId, true).size() == 1);
        presenter.detachView();
    }
}
