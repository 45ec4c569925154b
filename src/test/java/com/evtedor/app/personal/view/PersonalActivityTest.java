/*
 * Drives PersonalActivity against a freshly started server that holds one registered user, and
 * checks what submitting the chosen interests leads to. Both tests go through open, which installs
 * the services the activity reads, picks two interests, presses confirm and checks the submitted
 * flag. The test then polls the main looper until an outcome shows. With a connected network
 * service, one document tagged with the chosen interests ends up on the server and the main route
 * starts. With an offline one, a failure toast appears and the page stays open.
 */
package com.evtedor.app.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.personal.R;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.google.gson.JsonObject;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal-interests page the splash opens for a new account: tags chosen, a first document made. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    private StandInServer server;
    private long userId;
    private String token;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, which stop shuts down, so accounts and documents never
        // carry over between tests.
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        // Deletes the default Realm file so records stored by an earlier test cannot reach this
        // one.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        token = server.area(UserArea.class).register("ann@example.com", 0);
        // This id goes into the account the activity sees and is used below to list that user's
        // documents, so the two must match.
        userId = server.area(UserArea.class).userIdOf(token);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The net service passed in decides the outcome: the other services are the same in both tests
     * and only report a logged-in account and an online network.
     */
    private PersonalActivity open(BaseService net) {
        AccountService.Account account = new AccountService.Account();
        account.id = userId;
        TestServices.install(new DocMetaServiceImpl(), net,
                TestServices.plain(Map.of("findLoginAccount", Single.just(account), "getCurrentAccount", account,
                        "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(ReportService.class, PageNavigationService.class),
                new RouteServiceImpl(Map.of("/main/activity",
                        new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(), AppCompatActivity.class))));
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personal_fragment_rv);
        // Under Robolectric the list lays out no rows until it is measured and laid out by hand.
        // findViewHolderForAdapterPosition returns null for rows that have no view.
        list.measure(0, 0);
        // The 4000-pixel height leaves room for the header and every interest row, so positions 1
        // and 3 both have view holders.
        list.layout(0, 0, 1080, 4000);
        // the header is position 0; the first and third interests are chosen
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 0 is the header, so positions 1 and 3 are interests 0 and 2. That is the
        // "[0,2]" the first test expects on the server.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.personal_confirm_container).performClick();
        // This is checked right after the click and before any idling, so the flag is set on
        // confirm in both tests, whether or not the submit later succeeds.
        assertTrue(new AppSettingsManager().getValue("has_summit_personal_info", false));
        return activity;
    }

    /**
     * Polls at most 250 times, 20 ms apart, which is about five seconds. Each round runs the main
     * looper so results posted from background threads get handled. On timeout it returns quietly
     * and the caller's assertions fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenTagsMakeTheFirstDocumentThenTheMainScreenOpens() throws Exception {
        PersonalActivity activity = open(ServerNet.on(server, token));
        // The activity finishing is the sign that the submit succeeded and navigation happened.
        idleUntil(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), main.getComponent().getClassName());
        List<JsonObject> documents = server.area(DocMetaArea.class).items(userId, false);
        assertEquals(1, documents.size());
        // Tags are interest indexes counted without the header: positions 1 and 3 become 0 and 2.
        assertEquals("[0,2]", documents.get(0).get("tags").toString());
    }

    @Test
    public void aFailedSubmitSaysSoAndStays() throws Exception {
        PersonalActivity activity = open(ServerNet.offline());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from tv_msg rather than from the toast
        // itself.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals(activity.getString(R.string.MubuNative_Personalized_CreateFailed), message.getText().toString());
        assertFalse(activity.isFinishing());
        // After the failure the confirm label reads the create-first-document text, leaving the
        // page ready for another attempt.
        assertEquals(activity.getString(R.string.MubuNative_Personalized_CreateFirstDocument),
                ((TextView) activity.findViewById(R.id.personal_confirm_tv)).getText().toString());
    }
}
