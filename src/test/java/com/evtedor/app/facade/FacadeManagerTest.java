/*
 * Starts a StandInServer, points both the SDKs' shared HttpClient and the app's API client at it
 * through the cloud config's host replacement, then drives FacadeManager's start-up and checks
 * three paths through the network stack. Services reach the facade as TestServices proxies that
 * answer by method name, so the only tokens, flags and config it sees are the ones given here.
 * Order matters: the server and user must exist before the replacement names the server's address,
 * initialize must run before initMainProcessBusiness, and the token is revoked only after the
 * first calls have succeeded with it.
 */
package com.evtedor.app.facade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.common.utility.HttpClient;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor.HostReplaceConfig;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor.HostReplaceConfig.HostReplaceBean;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.network2.NetworkDependenciesModule;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class FacadeManagerTest {
    /**
     * Retrofit interface used through the facade's API client; its path is relative, so the
     * request goes to whatever base the client resolves after host replacement.
     */
    interface UserApi {
        @POST("/v3/api/user/get_invite_count")
        Flowable<NetResponse<Object>> getInviteCount();
    }

    /**
     * Kept in a field so stop() can shut the server down after the test, even when an assertion
     * fails midway.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startUpPointsBothClientsAtTheConfiguredHostAndAnInvalidTokenOpensItsDialog() throws Exception {
        server = StandInServer.start(0);
        UserArea users = server.area(UserArea.class);
        // The 3 given here is the invite count that the later getInviteCount call is checked for,
        // and the returned token is what the account proxy hands out.
        String token = users.register("ann@example.com", 3);
        // the cloud config's host replacement names the stand-in server's base address
        HostReplaceConfig replace = new HostReplaceConfig();
        replace.setHostReplaceList(List.of(new HostReplaceBean("api.global.example", server.baseUrl()),
                new HostReplaceBean("applog.source.example", server.baseUrl())));
        Application app = RuntimeEnvironment.getApplication();
        // Set before initialize so code that reads the process name during start-up sees the
        // package name.
        ProcessUtil.setProcessName(app.getPackageName());
        // Observable.never() keeps connectivity silent, so no network-change event fires while the
        // test runs.
        List<BaseService> services = new ArrayList<>(List.of(new NetworkDependenciesModule(),
                TestServices.plain(Map.of("isStandardEdition", true, "isHostReplaceEnabled", true, "getToken", token,
                                "observeConnectivity", Observable.never()),
                        InfoProvideService.class, AccountService.class, EnginneringModeService.class, ConnectivityService.class),
                TestServices.plain(Map.of("getConfigByKey", replace), AppCloudConfigService.class),
                TestServices.plain(ReportService.class, RNBridgeService.class, DocMetaService.class, LocaleService.class)));

        // The services go in as a supplier, the same shape ServiceLocator.init takes in
        // TestServices; the last argument is a logs folder under the app's files directory.
        FacadeManager.getInstance().initialize(app, () -> services, new java.io.File(app.getFilesDir(), "logs").getPath());
        FacadeManager.getInstance().initMainProcessBusiness();

        // the SDKs' client is the facade's, through the replaced host
        assertFalse(HttpClient.isDefault());
        // The URL names the original SDK host and sends an empty body, so it reaches the server
        // only if the replacement config was applied.
        String answer = HttpClient.getInstance().postBytes("https://applog.source.example/v3/api/user/get_invite_count",
                new byte[0], "application/json");
        // Passing the answer as the message puts the whole response body in the failure report;
        // only a code field of 2 is checked.
        assertTrue(answer, answer.contains("\"code\":2"));

        // the app's API client, on the production env, reaches the server too
        UserApi api = ServiceLocator.getService(AppDependencies.class).getApi(UserApi.class);
        // blockingFirst runs the call on this thread, and the text of its result must include the
        // count 3 registered above.
        assertTrue(api.getInviteCount().compose(new NetResponseTransformer<>()).blockingFirst().toString().contains("3"));

        // an invalid token answered to a request opens the token-invalid dialog on the screen in front
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // After revocation the server answers the next call as an invalid token; the "password"
        // reason is what the dialog text is checked for below.
        users.revoke(token, 1, "password", 1_700_000_000_000L);
        // ToastErrorConsumer is given the activity in front, which is where the dialog is expected
        // to appear.
        api.getInviteCount().compose(new NetResponseTransformer<>()).subscribe(data -> { }, new ToastErrorConsumer(activity));
        // Runs the work posted to the main looper, so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.mTvCenterMsg);
        assertTrue(message.getText().toString().contains("the password was changed"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
