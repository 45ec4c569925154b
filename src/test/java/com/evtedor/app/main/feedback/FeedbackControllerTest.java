/*
 * Checks FeedbackController's prompts against a local server. setUp registers a user and builds an
 * account with the server token. It installs the network service, a signed-in account service,
 * info and skin services that report feedback as enabled and version 100, and report, cloud-config
 * and page-jump services with no answers. The test simulates each main-page opening by creating a
 * new controller: the third opening asks for a score, the tapped score is sent to the server and a
 * reward dialog follows, and a high score leads to a single store-rating dialog on a later
 * opening.
 */
package com.evtedor.app.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.widgets.R;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.FeedbackArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackControllerTest {
    /**
     * The server and the user id are kept so the test can read back what the controller reported
     * for this user.
     */
    private StandInServer server;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        userId = server.area(UserArea.class).userIdOf(token);
        AccountService.Account account = new AccountService.Account();
        account.id = userId;
        account.token = token;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        // The cast lets List.of infer BaseService as the element type for the whole list.
        List<BaseService> contracts = List.of(
                (BaseService) ServerNet.on(server, token),
                TestServices.plain(Map.of("isLogin", true, "getCurrentAccount", account), AccountService.class),
                TestServices.plain(Map.of("isFeedbackEnabled", true, "getCurrentVersion", 100),
                        InfoProvideService.class, AppSkinService.class),
                TestServices.plain(ReportService.class, AppCloudConfigService.class, H5PageJumpService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> contracts);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each call builds a new controller, so the count that makes the third opening special has to
     * live outside the controller instance.
     */
    private static void openMainPage(BaseActivity activity) {
        new FeedbackController(activity).onPageCreate();
        // Runs the work that the page-create step posted, so any dialog is already showing when
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThirdMainPageOpenAsksForAScoreThatIsReportedAndOffersTheReward() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        openMainPage(activity);
        openMainPage(activity);
        // Two openings produce no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        openMainPage(activity);
        Dialog score = ShadowDialog.getLatestDialog();
        View cells = score.findViewById(R.id.score_text_layout);
        // The score row is laid out at a fixed width of 1100 px so that the touch at x = 950 has a
        // definite position inside it; the score checked below is 9.
        cells.layout(0, 0, 1100, 60);
        // Only ACTION_DOWN is sent, and that alone is enough to select the score.
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 950f, 10f, 0));
        // Submits the chosen score.
        score.findViewById(R.id.mCenterBtnLayout).performClick();

        // The report goes over the network, so the loop idles the main looper and sleeps until a
        // different dialog replaces the score dialog, giving up after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == score && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server stores the score as the string "9".
        assertEquals("9", server.area(FeedbackArea.class).score(userId));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotSame(score, reward);
        assertTrue(reward.isShowing());
        // The reward dialog only offers the reward, and nothing is claimed until the user acts on
        // it.
        assertFalse(server.area(FeedbackArea.class).claimed(userId));

        // a score of 7 or more: the next main page asks for a store rating, once
        openMainPage(activity);
        // The store dialog appears after a delay, which 500 ms covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog store = ShadowDialog.getLatestDialog();
        // The store dialog is recognised by its center button view.
        assertNotNull(store.findViewById(R.id.mTvCenterBtn));
        openMainPage(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Getting the same dialog object after another opening shows that the store rating was
        // asked for only once.
        assertSame(store, ShadowDialog.getLatestDialog());
    }
}
