/*
 * Checks TrashPresenter against a StandInServer. setUp registers a user and installs the document
 * metadata service on a network client bound to that user's token. The test creates a folder and
 * documents, moves two of them to the bin, then attaches a Screen and fetches listings. Screen
 * puts what the presenter shows into an AtomicReference, and await() drains it, so each fetch must
 * be followed by exactly one await before the next. Emptying the trash is observed through a proxy
 * backup service and the toast it raises.
 */
package com.evtedor.app.list.trash.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.trash.view.TrashView;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrashPresenterTest {
    private StandInServer server;
    private DocMetaService docMeta;
    private final List<String> deletedBackups = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        // The account carries both the server's user id for the token and the token itself, and
        // ServerNet.on sends requests with the same token, so every item created below belongs to
        // this user.
        docMeta = DocMetaServiceTest.install(account, ServerNet.on(server, token));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static final class Screen implements TrashView {
        /**
         * Holds the last thing shown; null means nothing new since the previous await().
         */
        final AtomicReference<List<String>> shown = new AtomicReference<>();
        final DocumentBackupService backups;

        Screen(DocumentBackupService backups) {
            this.backups = backups;
        }

        @Override
        public void showItems(List<? extends BaseListItemBean> items) {
            List<String> names = new ArrayList<>();
            for (BaseListItemBean item : items) {
                names.add(item.getName());
            }
            shown.set(names);
        }

        /**
         * A subtitle is recorded as a one-item list starting "error: ", so an unexpected subtitle
         * fails the list comparison with its text in the message.
         */
        @Override
        public void showSubtitle(String subtitle) {
            shown.set(List.of("error: " + subtitle));
        }

        /**
         * Records nothing, so the final empty listing passes only if the presenter calls showItems
         * with an empty list.
         */
        @Override
        public void showEmpty() {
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
            // Only the backup service is replaced; every other lookup goes to ServiceLocator,
            // which holds what setUp installed.
            return serviceClass == DocumentBackupService.class ? serviceClass.cast(backups) : ServiceLocator.getService(serviceClass);
        }

        /**
         * Idles the main looper until something is shown or 10 seconds pass, then takes the value
         * and clears it; on timeout it returns null, which fails the caller's assertEquals.
         */
        List<String> await() {
            long end = System.currentTimeMillis() + 10_000;
            while (shown.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            return shown.getAndSet(null);
        }
    }

    @Test
    public void listsTrashedItemsByFolderAndEmptiesTheTrash() throws Exception {
        String folder = DocMetaServiceTest.await(docMeta.createDocMeta("folder", null, "Old plans", "0", 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Draft", folder, 0));
        String notes = DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Notes", "0", 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Keep", "0", 0));
        // Only the folder and Notes are binned: Draft goes only through its folder, and Keep is
        // never binned, which the root listing and the final names check both rely on.
        DocMetaServiceTest.await(docMeta.moveDocMetaToBin(new DeleteOrRestoreOpInfo("folder", folder)));
        DocMetaServiceTest.await(docMeta.moveDocMetaToBin(new DeleteOrRestoreOpInfo("document", notes)));
        Thread.sleep(2);

        // The local backup store: records which documents' backups are deleted.
        Screen screen = new Screen((DocumentBackupService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DocumentBackupService.class}, (proxy, method, args) -> {
                    @SuppressWarnings("unchecked") List<String> ids = (List<String>) args[0];
                    deletedBackups.addAll(ids);
                    return Single.just(true);
                }));
        TrashPresenter presenter = new TrashPresenter(RuntimeEnvironment.getApplication(), "Untitled");
        presenter.attachView(screen);

        presenter.fetchFolderList("0");
        // The root lists the binned folder and the binned document in that order; Draft shows up
        // only when the folder itself is fetched.
        assertEquals(List.of("Old plans", "Notes"), screen.await());
        presenter.fetchFolderList(folder);
        assertEquals(List.of("Draft"), screen.await());

        // Clearing finishes in the background, so the loop idles the main looper until the proxy
        // has recorded ids or 10 seconds pass, and only then reads the toast.
        presenter.clearTrashForever();
        long end = System.currentTimeMillis() + 10_000;
        while (deletedBackups.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.evtedor.app.widgets.R.id.tv_msg);
        assertEquals("Trash emptied", toast.getText().toString());
        // The local backups of the two trashed documents go with them.
        assertEquals(2, deletedBackups.size());
        assertTrue(deletedBackups.contains(notes));
        presenter.fetchFolderList("0");
        assertEquals(List.of(), screen.await());
        // After clearing, the trash root is empty while the normal listing of root still holds
        // only Keep, so only binned items were removed.
        assertEquals(List.of("Keep"), DocMetaServiceTest.names(docMeta, "0"));
    }
}
