package com.evtedor.common_app_lib.serviceimpl.template;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class TemplateServiceImplTest {
    private StandInServer server;
    private AccountService.Account account;

    /** Starts the services as the app does, with the RN side answering requestMessage with the given body. */
    private TemplateService start(Object rnAnswer) throws Exception {
        server = StandInServer.start(0);
        account = install(server, rnAnswer);
        return ServiceLocator.getService(TemplateService.class);
    }

    /** Installs the template, doc-meta and network services for a new account on the server; returns the account. */
    public static AccountService.Account install(StandInServer server, Object rnAnswer, BaseService... more) throws Exception {
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        java.lang.reflect.Field templates = DataBaseManager.class.getDeclaredField("templateConfig");
        templates.setAccessible(true);
        Realm.deleteRealm((io.realm.RealmConfiguration) templates.get(null));
        String token = server.area(UserArea.class).register("tess@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        account.name = "Tess";
        List<BaseService> services = new ArrayList<>(List.of(new TemplateServiceImpl(), new DocMetaServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "getAccount", Single.just(account),
                        "findLoginAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(Map.of("requestMessage", Flowable.just(rnAnswer)), RNBridgeService.class),
                TestServices.plain(ListService.class), ServerNet.on(server, token)));
        services.addAll(List.of(more));
        TestServices.install(services.toArray(new BaseService[0]));
        return account;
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

}
