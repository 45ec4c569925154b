/*
 * Tests the local backup service end to end: storing a document's definition, listing, reading
 * back, trimming and deleting. It registers the real doc-meta, backup and disk-size services. The
 * cloud-config proxy returns a backup config strict enough that any trim run keeps only the newest
 * backup, and a BehaviorSubject served as connectivity lets the test move the app to the
 * background. Writes are buffered, so flushed repeats restoreBackup and listBackups until the
 * expected number of backups appears.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup.RootService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentLocalBackupServiceTest {

    /** Waits until the service has written the drafts it buffered (a restore flushes them). */
    private static List<DocumentLocalBackup> flushed(DocumentBackupService backups, String docId, int count) {
        // Gives up after 10 seconds and returns the list as it stands, so a short list shows up in
        // the caller's size assertion.
        long end = System.currentTimeMillis() + 10_000;
        List<DocumentLocalBackup> list;
        do {
            // Called every round because a restore flushes the buffered drafts; the looper is then
            // idled so the flush runs before listing.
            backups.restoreBackup(docId);
            shadowOf(Looper.getMainLooper()).idle();
            list = await(backups.listBackups(docId));
        } while (list.size() < count && System.currentTimeMillis() < end);
        return list;
    }

    @Test
    public void aDocumentsBackupsAreKeptListedReadDeletedAndTrimmed() throws Exception {
        // The directory matches account id 7, and its path is what getUserDataDir returns below.
        File userDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "userData/7");
        userDir.mkdirs();
        AccountService.Account account = new AccountService.Account();
        account.id = 7;
        // Trim when the database is over 0 MB: backups older than 0 days go, keeping 1.
        BackUpConfigDesc.BackUpConfigBean config = new BackUpConfigDesc.BackUpConfigBean();
        config.threshold = 0;
        config.past_day = 0;
        config.remain_count = 1;
        // What the app's start does: the key-value store and the databases.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        // The cloud config: this backup config, every other entry at its default.
        BaseService cloudConfig = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AppCloudConfigService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    // Methods are matched by name; anything not listed returns null.
                    switch (method.getName()) {
                        case "getConfig":
                            // Only the backup descriptor gets the config built above; every other
                            // descriptor gets its default.
                            return args[0] instanceof BackUpConfigDesc ? config : ((ConfigDesc<?>) args[0]).getDefaultValue();
                        case "getServiceClasses":
                            return new Class[]{AppCloudConfigService.class};
                        case "getDependencies":
                            return new Class[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
        // Starts as true (app visible); emitting false below is what starts the background trim.
        BehaviorSubject<Boolean> appVisible = BehaviorSubject.createDefault(true);
        // All services run over the offline network, so backups are only local.
        TestServices.install(new DocMetaServiceImpl(), new DocumentLocalBackupServiceImpl(), new DiskSizeControlServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account),
                        "getUserDataDir", userDir.getPath()), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "observeConnectivity", appVisible), ConnectionService.class, ConnectivityService.class),
                cloudConfig,
                TestServices.plain(ReportService.class, RNBridgeService.class),
                com.evtedor.common_app_lib.serviceimpl.network2.ServerNet.offline());
        DocMetaService docMeta = ServiceLocator.getService(DocMetaService.class);
        DocumentBackupService backups = ServiceLocator.getService(DocumentBackupService.class);
        ServiceLocator.getService(RootService.class);
        String doc = await(docMeta.createDocMeta("document", null, "Plans", "0", 0));
        String other = await(docMeta.createDocMeta("document", null, "Ideas", "0", 0));

        // The editor hands over the document's definition; it is kept under the document's name.
        backups.renameBackup(doc, "{\"nodes\":[\"first\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        List<DocumentLocalBackup> list = flushed(backups, doc, 1);
        assertEquals(1, list.size());
        assertEquals("Plans", list.get(0).getDocumentName());
        assertTrue(await(backups.hasBackup(doc)));
        // Restoring reads the backup back as a draft for a copy of the document.
        assertEquals("{\"nodes\":[\"first\"]}",
                await(backups.createBackup(doc, list.get(0).getBackupCreateTime())).getDefinition());

        backups.renameBackup(other, "{\"nodes\":[\"idea\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, flushed(backups, other, 1).size());
        // The 5 ms pause keeps the two backups' times apart before trimming, so the newest one is
        // clear.
        Thread.sleep(5);
        // Over the size limit: when the app goes to the background, of the two past backups only the
        // newest stays.
        appVisible.onNext(false);
        long end = System.currentTimeMillis() + 10_000;
        // The trim runs off the test thread, so hasBackup is polled until Plans' backup is gone or
        // the deadline passes.
        while (await(backups.hasBackup(doc)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(await(backups.hasBackup(doc)));
        assertTrue(await(backups.hasBackup(other)));

        // deleteBackups takes an ArrayList of document ids and returns true once they are removed.
        ArrayList<String> ids = new ArrayList<>(List.of(other));
        assertTrue(await(backups.deleteBackups(ids)));
        assertFalse(await(backups.hasBackup(other)));
    }
}
