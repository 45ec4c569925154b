/*
 * Runs the template service against a local server with a freshly registered account. The account,
 * connectivity and list services are plain stubs, and a bridge stub returns the RN side's reply to
 * requestMessage. install resets MMKV and both Realm stores on each start, so one test doesn't see
 * another's templates. rnByClass lets the RN reply depend on the requested body class.
 * refreshUntil turns the service's asynchronous uploads into checkpoints by waiting for each
 * refresh's listener call before checking again.
 */
package com.evtedor.common_app_lib.serviceimpl.template;

import static com.evtedor.app.list.ListTestApp.waitFor;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.CategoryBundle;
import com.evtedor.app.contract.template.bean.CreateFileJSBody;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.TemplateArea;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateServiceImplTest {
    private StandInServer server;
    private AccountService.Account account;

    /** Starts the services as the app does, with the RN side answering requestMessage with the given body. */
    private TemplateService start(Object rnAnswer) throws Exception {
        // Port 0 lets the server take any free port.
        server = StandInServer.start(0);
        account = install(server, rnAnswer);
        return ServiceLocator.getService(TemplateService.class);
    }

    /** Installs the template, doc-meta and network services for a new account on the server; returns the account. */
    public static AccountService.Account install(StandInServer server, Object rnAnswer, BaseService... more) throws Exception {
        // The process name, MMKV and the database manager are set up before any service reads
        // them; deleting both Realm stores then drops data left by an earlier test.
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        // The templates Realm has its own configuration, read by reflection from the private
        // static field so that store can be deleted too.
        java.lang.reflect.Field templates = DataBaseManager.class.getDeclaredField("templateConfig");
        templates.setAccessible(true);
        Realm.deleteRealm((io.realm.RealmConfiguration) templates.get(null));
        // Registering on the server yields the token, and the user id is looked up from that
        // token, so the account matches what the server knows.
        String token = server.area(UserArea.class).register("tess@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        account.name = "Tess";
        // The account stub answers every lookup with the same account and reports a login; the
        // connectivity stub reports state 1 both as a value and as live data. A Map answer selects
        // per-class RN replies, and any other object is returned for every requestMessage.
        List<BaseService> services = new ArrayList<>(List.of(new TemplateServiceImpl(), new DocMetaServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "getAccount", Single.just(account),
                        "findLoginAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                rnAnswer instanceof Map ? rnByClass((Map<?, ?>) rnAnswer)
                        : TestServices.plain(Map.of("requestMessage", Flowable.just(rnAnswer)), RNBridgeService.class),
                TestServices.plain(ListService.class), ServerNet.on(server, token)));
        // Extra services from the caller are installed together with the defaults in a single
        // call.
        services.addAll(List.of(more));
        TestServices.install(services.toArray(new BaseService[0]));
        return account;
    }

    /** The RN side answering requestMessage with the answer kept under the body class asked for. */
    private static BaseService rnByClass(Map<?, ?> answers) {
        BaseService plain = TestServices.plain(RNBridgeService.class);
        // The proxy exposes the plain stub's interfaces. A two-argument requestMessage is answered
        // with the map entry keyed by its second argument, and every other call goes to the plain
        // stub.
        return (BaseService) java.lang.reflect.Proxy.newProxyInstance(TemplateServiceImplTest.class.getClassLoader(),
                plain.getClass().getInterfaces(), (proxy, method, args) -> method.getName().equals("requestMessage")
                        && args.length == 2 ? Flowable.just(answers.get(args[1])) : method.invoke(plain, args));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Refreshes until done holds, one load at a time: each refresh ends with the listeners' call. (A refresh
     * answered from the cache returns at once and leaves its upload and list pull running, so refreshing in a
     * loop without waiting piles up requests on the shared io threads for the tests that follow.)
     */
    /** Asserts done held once: a later check could meet a refresh fetched before the edit. */
    private static void refreshUntil(TemplateService templates, BooleanSupplier done) {
        AtomicInteger changes = new AtomicInteger();
        TemplateService.TemplateListener listener = (recent, personal) -> changes.incrementAndGet();
        templates.addTemplateListener(listener);
        // Checks first, so a condition already true costs no refresh; otherwise at most 20
        // refreshes run.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 20 && !held; i++) {
            // The count is read before refreshing, so only a listener call made after this point
            // ends the wait.
            int before = changes.get();
            templates.refreshTemplates();
            waitFor(() -> changes.get() > before);
            held = done.getAsBoolean();
        }
        // Removed before asserting, so a failed check leaves no listener on the service for later
        // tests.
        templates.removeTemplateListener(listener);
        assertTrue(held);
    }

    @Test
    public void listsPreviewsAndUsesARecommendedTemplate() throws Exception {
        CreateFileJSBody created = new CreateFileJSBody();
        created.fileId = "file-1";
        // The RN side answers every request with a body whose fileId is file-1.
        TemplateService templates = start(created);

        CategoryBundle summary = await(templates.getTemplateSummary());
        // The server's template area is expected to serve two categories, with the weekly report
        // first in the first one.
        assertEquals(2, summary.getCategories().size());
        Template weekly = summary.getTemplateCategories().get(0).getItems().get(0);
        assertEquals("Weekly report", weekly.getName());

        TemplatePreviewResponse preview = await(templates.previewTemplate(weekly.getUuid()));
        assertTrue(preview.getMainDefinition().contains("This week"));

        String docId = await(templates.renderTemplate(weekly.getUuid(), "My week", "0"));
        assertNotNull(docId);
        // The use and the view reach the server, and the template now heads the recent list.
        TemplateArea area = server.area(TemplateArea.class);
        // Use and view counts reach the server asynchronously after rendering, so the test waits
        // for the use count before asserting.
        waitFor(() -> area.template(weekly.getUuid()).get("useCount").getAsLong() == 1);
        assertEquals(1, area.template(weekly.getUuid()).get("useCount").getAsLong());
        assertEquals(1, area.template(weekly.getUuid()).get("viewCount").getAsLong());
        ArrayList<Template> recent = await(templates.getBuiltinTemplates());
        assertEquals(weekly.getUuid(), recent.get(0).getUuid());
    }

    @Test
    public void savesRenamesAndDeletesOwnTemplate() throws Exception {
        GetDefJSBody definition = new GetDefJSBody();
        definition.content = "{\"nodes\":[{\"text\":\"Mine\"}]}";
        // The RN side answers with this definition content when the doc is saved as a template.
        TemplateService templates = start(definition);

        String uuid = await(templates.createDocFromTemplate("doc-1", "Packing list", account));
        TemplateArea area = server.area(TemplateArea.class);
        // The new template reaches the server asynchronously, so the test waits until it appears
        // under the returned uuid.
        waitFor(() -> area.template(uuid) != null);
        assertEquals("Packing list", area.template(uuid).get("name").getAsString());
        assertEquals("Packing list", await(templates.getRecentTemplates()).get(0).getName());

        assertTrue(await(templates.renameTemplate(uuid, "Trip list")));
        // The rename is checked only on the server, after refreshes have pushed it up.
        refreshUntil(templates, () -> "Trip list".equals(area.template(uuid).get("name").getAsString()));

        // The delete counts as done only when the server marks the template deleted and the local
        // recent list is empty in the same round.
        assertTrue(await(templates.deleteTemplate(uuid)));
        // An edit made while an upload runs waits in the store for the next refresh.
        refreshUntil(templates, () -> area.template(uuid).get("deleted").getAsLong() == 1
                && await(templates.getRecentTemplates()).isEmpty());
    }
}
