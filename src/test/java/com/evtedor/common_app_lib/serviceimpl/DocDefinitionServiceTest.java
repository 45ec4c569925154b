/*
 * Runs the native half of pushing a document's stored change events to the React Native side,
 * against a Robolectric app. The test starts the service registry with the real doc-definition,
 * RN, doc-meta and offline network services, plus dynamic proxies for every other contract they
 * need. It seeds the default Realm with a document marked as changed and two FileMetaRecord rows,
 * then calls checkDynamicJs. It plays the JS side itself: it records what native sends and replies
 * through JsToNativeBridge. Every wait polls the main looper against one shared 10-second
 * deadline.
 */
package com.evtedor.common_app_lib.serviceimpl;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLifecycle;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.FileMetaRecord;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.runtime.rnmodule.message.JsToNativeBridge;
import com.facebook.react.bridge.ReactContext;
import com.prirerel.app.hotfix.RnService;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DocDefinitionServiceTest {

    /** A host service beside the ones under test, answering by method name or with plain values. */
    private static BaseService host(Class<?> type, Map<String, Object> answers) {
        // The proxy implements the requested contract plus BaseService and ServiceLifecycle, so
        // the registry can start it like a real service.
        return (BaseService) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type, BaseService.class, ServiceLifecycle.class},
                (proxy, method, args) -> {
                    // Methods are matched by name alone, so an overload of a listed name gets the
                    // same answer whatever its arguments.
                    switch (method.getName()) {
                        case "hashCode":
                            // hashCode and equals go by identity, so each proxy is a stable key if
                            // the registry keeps services in hash-based collections.
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "getServiceInterfaces":
                            // Only the requested contract is reported, so the registry resolves
                            // this proxy under that one type.
                            return new Class[]{type};
                        case "getDependencies":
                            return new Class[0];
                        case "getResourceInfo":
                            return new ResourceService.ResourceInfo("rnlib/index.android.bundle", 1, true);
                        case "getConfig":
                            // Config lookups return the descriptor's own default, so every
                            // cloud-config switch stays at its built-in value.
                            return ((ConfigDesc<?>) args[0]).getDefaultValue();
                        default:
                            if (answers.containsKey(method.getName())) {
                                return answers.get(method.getName());
                            }
                            // boolean methods get false rather than null, because null would fail
                            // when unboxed into a primitive boolean; other methods get the answers
                            // map entry, or null.
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @Test
    public void pendingChangeEventsArePushedThroughTheRnBridgeThenCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtil.setProcessName(app.getPackageName());
        MMKV.initialize(app);
        DataBaseManager.init(app);
        // Deleting the default Realm's files means no rows left by an earlier test in the same JVM
        // reach this one.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        AccountService.Account account = new AccountService.Account();
        account.id = 7;
        // A mutable ArrayList, because the loop below appends more proxies before the registry
        // reads the list.
        List<BaseService> contracts = new ArrayList<>(List.of(new DocDefinitionServiceImpl(), new RnService(),
                new DocMetaServiceImpl(), ServerNet.offline(),
                host(AccountService.class, Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account))),
                host(ConnectionService.class, Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1))))));
        for (Class<?> type : List.of(InfoProvideService.class, ReportService.class, AppCloudConfigService.class,
                ResourceService.class, WebViewBridgeService.class, EnginneringModeService.class)) {
            contracts.add(host(type, Map.of()));
        }
        // The registry takes a supplier, so it sees the list as it stands after the loop has
        // filled it.
        ServiceLocator.init(app, () -> contracts);
        ServiceLocator.getService(RNBridgeService.class).release();
        // Draining the main looper runs whatever the RN bridge posted, before its React context is
        // read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // The JS side of the bridge: what native sends it, and its way back.
        ReactContext context = RNBridge.getInstance().getRuntime().getReactInstanceManager().getCurrentReactContext();
        // Copy-on-write, because the JS-call listener may add to it while the test thread polls
        // isEmpty below.
        List<String> sentToJs = new CopyOnWriteArrayList<>();
        // The first argument of each JS call is the JSON envelope holding messageId and a nested
        // message string; that is all this listener keeps.
        context.addJSCallListener((module, method, args) -> sentToJs.add((String) args[0]));
        JsToNativeBridge jsToNative = context.getNativeModule(JsToNativeBridge.class);

        String doc = await(ServiceLocator.getService(DocMetaService.class).createDocMeta("document", null, "Plans", "0", 0));
        // An older version left the document's unsent change events, and a record already sent.
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> {
                // The path field holds a JSON array encoded as a string, so the quotes inside it
                // are escaped twice: once for Java and once for JSON.
                r.createObjectFromJson(FileMetaRecord.class,
                        "{\"id\":\"" + doc + "\",\"path\":\"[{\\\"op\\\":\\\"insert\\\"}]\",\"synced\":true}");
                r.createObjectFromJson(FileMetaRecord.class, "{\"id\":\"sent-before\",\"path\":\"[]\"}");
                // Setting dataChanged on the DocumentRecord gives checkDynamicJs pending data to
                // push for this document.
                r.where(DocumentRecord.class).equalTo("id", doc).findFirst().setDataChanged(true);
            });
            return null;
        }).blockingGet();

        AtomicReference<Object> done = new AtomicReference<>();
        // Both success and error go into done, so a failure also ends the wait below, and the
        // assertEquals on done then fails showing the Throwable.
        ServiceLocator.getService(LegacyCheckService.class).checkDynamicJs(doc).subscribe(done::set, done::set);
        // One deadline covers all three waits, so together they are capped at 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (sentToJs.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        JSONObject sent = new JSONObject(sentToJs.get(0));
        // The message is itself a JSON string inside the envelope, so it is parsed a second time.
        JSONObject message = new JSONObject(sent.getString("message"));
        assertEquals("pushChangeEventsWithCallback", message.getString("api"));
        JSONArray definitions = message.getJSONArray("param");
        // Only the record whose id matches the document is sent; the record with id sent-before is
        // not in param.
        assertEquals(1, definitions.length());
        assertEquals(doc, definitions.getJSONObject(0).getString("id"));
        assertEquals("[{\"op\":\"insert\"}]", definitions.getJSONObject(0).getString("changeEvents"));
        // Echoing the envelope's messageId lets native match this reply to its pending call; code
        // 0 with an empty body is the success reply.
        jsToNative.responseFromJS(new JSONObject().put("messageId", sent.getString("messageId"))
                .put("message", "{\"code\":0,\"body\":{}}").toString());
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, done.get());

        boolean dataChanged = true;
        // The flag is cleared after checkDynamicJs reports success, so it is polled rather than
        // read once.
        while (dataChanged && System.currentTimeMillis() < end) {
            dataChanged = DataBaseManager.runOnDefaultRealm(realm -> realm.where(DocumentRecord.class)
                    .equalTo("id", doc).findFirst().getDataChanged()).blockingGet().getValue();
        }
        // The document's data counts as synced, and no old records are left.
        assertFalse(dataChanged);
        // A count of 0 means both seeded FileMetaRecord rows were deleted, including sent-before,
        // which was never pushed.
        assertEquals(0L, (long) DataBaseManager.runOnDefaultRealm(realm -> realm.where(FileMetaRecord.class).count())
                .blockingGet().getValue());
    }
}
