package com.evtedor.common_app_lib.serviceimpl;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.bean.DefinitionEntity;
import com.evtedor.app.contract.rnbridge.JSBody;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.FileMetaRecord;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocDefinitionServiceTest {

    @Test
    public void pendingChangeEventsArePushedThroughTheRnBridgeThenCleared() throws Exception {
        // The RN side of the bridge: it takes each message and answers with an empty body.
        List<NativeMessage<?>> sent = new ArrayList<>();
        BaseService rnBridge = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RNBridgeService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestMessage":
                            sent.add((NativeMessage<?>) args[0]);
                            return Flowable.just(new JSBody());
                        case "getServiceClasses":
                            return new Class[]{RNBridgeService.class};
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
        AccountService.Account account = new AccountService.Account();
        account.id = 7;
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        TestServices.install(new DocMetaServiceImpl(), new DocDefinitionServiceImpl(), rnBridge,
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account)),
                        AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1))),
                        ConnectionService.class),
                TestServices.plain(ReportService.class), ServerNet.offline());
        String doc = await(ServiceLocator.getService(DocMetaService.class).createDocMeta("document", null, "Plans", "0", 0));
        // An older version left the document's unsent change events, and a record already sent.
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> {
                r.createObjectFromJson(FileMetaRecord.class,
                        "{\"id\":\"" + doc + "\",\"path\":\"[{\\\"op\\\":\\\"insert\\\"}]\",\"synced\":true}");
                r.createObjectFromJson(FileMetaRecord.class, "{\"id\":\"sent-before\",\"path\":\"[]\"}");
                r.where(DocumentRecord.class).equalTo("id", doc).findFirst().setDataChanged(true);
            });
            return null;
        }).blockingGet();

        assertTrue(await(ServiceLocator.getService(LegacyCheckService.class).checkDynamicJs(doc)));

        assertEquals(1, sent.size());
        assertEquals("pushChangeEventsWithCallback", sent.get(0).api);
        List<?> definitions = (List<?>) sent.get(0).param;
        assertEquals(1, definitions.size());
        assertEquals(doc, ((DefinitionEntity) definitions.get(0)).getId());
        assertEquals("[{\"op\":\"insert\"}]", ((DefinitionEntity) definitions.get(0)).getChangeEvents());
        long end = System.currentTimeMillis() + 10_000;
        boolean dataChanged = true;
        while (dataChanged && System.currentTimeMillis() < end) {
            dataChanged = DataBaseManager.runOnDefaultRealm(realm -> realm.where(DocumentRecord.class)
                    .equalTo("id", doc).findFirst().getDataChanged()).blockingGet().getValue();
        }
        // The document's data counts as synced, and no old records are left.
        assertFalse(dataChanged);
        assertEquals(0L, (long) DataBaseManager.runOnDefaultRealm(realm -> realm.where(FileMetaRecord.class).count())
                .blockingGet().getValue());
    }
}
