package com.evtedor.common_app_lib.serviceimpl.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.facade.net.a.ErrorConsumer;
import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtedor.app.facade.net.a.ToastErrorConsumer;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    interface UserApi {
        @POST("/v3/api/user/email_reset_pwd/captcha")
        Flowable<NetResponse<EmptyResponseData>> sendResetCode(@Body Map<String, String> body);

        @POST("/v3/api/user/get_invite_count")
        Flowable<NetResponse<InviteCount>> getInviteCount();
    }

    /**
     * Gson fills inviteCount from the field of the same name in the response data.
     */
    static class InviteCount {
        int inviteCount;
    }

    private StandInServer server;
    private UserArea users;
    private String token;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        users = server.area(UserArea.class);
        // register returns the new account's token, which api() and the host test send with their
        // requests.
        token = users.register("ann@example.com", 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    private UserApi api() {
        // A single stub answers the token, version and platform, and is cast to each of the four
        // interfaces HeaderInterceptor needs.
        Object services = TestServices.plain(Map.of("getToken", token, "getVersionName", "2.0", "getPlatform", "android"),
                InfoProvideService.class, AccountService.class, EnginneringModeService.class, ReportService.class);
        return new NetworkClient.Builder()
                .addInterceptor(new HeaderInterceptor((InfoProvideService) services, (AccountService) services,
                        (EnginneringModeService) services, (ReportService) services))
                .setConfig(new NetworkClient.NetworkConfig(server.baseUrl()))
                .build()
                .getService(UserApi.class);
    }

    @Test
    public void moduleChoosesTheEnvironmentAndServesApis() {
        // Standard edition with env 1 makes the module choose TestEnv, and it can then hand out
        // APIs and an HTTP client.
        TestServices.install(new NetworkDependenciesModule(), TestServices.plain(Map.of("isStandardEdition", true, "getEnv", 1),
                InfoProvideService.class, AccountService.class, EnginneringModeService.class, ReportService.class));
        AppDependencies dependencies = com.bytedance.ee.bear.service.ServiceLocator.getService(AppDependencies.class);
        assertTrue(dependencies.getEnvConfig() instanceof AppDependencies.EnvConfig.TestEnv);
        assertNotNull(dependencies.getApi(UserApi.class));
        assertNotNull(dependencies.getHttpClient());
    }

    @Test
    public void answersAreUnwrappedAndErrorCodesReachTheErrorConsumer() {
        UserApi api = api();
        // the token header names the account
        assertEquals(3, api.getInviteCount().compose(new NetResponseTransformer<>()).blockingFirst().inviteCount);
        // The empty data of a successful reset-code call is unwrapped to an EmptyResponseData
        // instance, and the server records a code for the email.
        assertTrue(api.sendResetCode(Map.of("email", "ann@example.com")).compose(new NetResponseTransformer<>())
                .blockingFirst() instanceof EmptyResponseData);
        assertNotNull(users.resetCode("ann@example.com"));

        AtomicReference<Throwable> error = new AtomicReference<>();
        // An unregistered email makes the server answer with code 1105, which arrives at the
        // ErrorConsumer as an ErrorCodeException.
        api.sendResetCode(Map.of("email", "bob@example.com")).compose(new NetResponseTransformer<>())
                .subscribe(data -> { }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        error.set(throwable);
                    }
                });
        assertEquals(1105, ((ErrorCodeException) error.get()).getErrorCode());

        // the toast consumer shows the message for the server's code
        api.sendResetCode(Map.of("email", "bob@example.com")).compose(new NetResponseTransformer<>())
                .subscribe(data -> { }, new ToastErrorConsumer(RuntimeEnvironment.getApplication()));
        // The toast is shown only once the main looper runs, so it is idled before the toast's
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownText(ShadowToast.getLatestToast().getView()).contains("This email is not registered"));

        // After the server revokes the token, the invite-count call fails with code 2, and the
        // operation value 1 passed to revoke comes back in the error info.
        users.revoke(token, 1, "password", 1_700_000_000_000L);
        api.getInviteCount().compose(new NetResponseTransformer<>()).subscribe(data -> { }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        });
        ErrorCodeException invalid = (ErrorCodeException) error.get();
        assertEquals(2, invalid.getErrorCode());
        assertEquals(1, invalid.getErrorInfo().getOperation());
    }

    /**
     * Collects the text of a view tree depth-first, returning "" for a view that is neither a
     * TextView nor a ViewGroup.
     */
    private static String shownText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View skips the loop without
        // a cast failing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void hostsAreReplacedFromCloudConfig() throws Exception {
        RequestReplaceHostInterceptor.HostReplaceConfig config = new RequestReplaceHostInterceptor.HostReplaceConfig();
        config.setHostReplaceList(List.of(new RequestReplaceHostInterceptor.HostReplaceConfig.HostReplaceBean("collector.invalid", "127.0.0.1")));
        AppCloudConfigService cloudConfig = (AppCloudConfigService) TestServices.plain(Map.of("getConfigByKey", config), AppCloudConfigService.class);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestReplaceHostInterceptor(cloudConfig)).build();
        // The request names a host that never resolves, so it can only reach the server if the
        // interceptor rewrites the host. The token header is set by hand because this client has
        // no header interceptor.
        Request request = new Request.Builder().url("http://collector.invalid:" + server.port() + "/v3/api/user/get_invite_count")
                .header("token", token).post(okhttp3.RequestBody.create(null, new byte[0])).build();
        try (Response response = client.newCall(request).execute()) {
            // The invite count of 3 in the body shows the request reached the server as the
            // registered user.
            assertTrue(response.body().string().contains("\"inviteCount\":3"));
        }
    }
}
