/*
 * Opens InviteFriendsActivity for users registered on a freshly started server and checks the
 * invite link and invite count it shows. open installs a network service carrying the user's token
 * and an account service whose fetchAccount returns that user. It also installs a page-jump
 * service whose getCurrentUrl supplies the link's base. It then runs the activity and idles the
 * main looper so the server's replies reach the views. A user with a valid token sees the link,
 * the count and an enabled exchange button. A user whose token was revoked sees neither the count
 * nor the button.
 */
package com.evtedor.app.share.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.share.docshare.R;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The account carries both the id used in the link and the token the network service sends.
     */
    private InviteFriendsActivity open(String token, long userId) {
        AccountService.Account account = new AccountService.Account();
        account.id = userId;
        account.token = token;
        TestServices.install(ServerNet.on(server, token),
                TestServices.plain(Map.of("fetchAccount", Single.just(account)), AccountService.class),
                TestServices.plain(Map.of("getCurrentUrl", "https://web.example"), H5PageJumpService.class),
                TestServices.plain(UrlOpener.class, ReportService.class, AppCloudConfigService.class));
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // Runs the work posted to the main looper so the server's replies are written to the views
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheAccountsLinkAndItsInviteCount() {
        // The second argument comes back as the invite count: 3 here gives "You have invited 3
        // friends".
        String token = server.area(UserArea.class).register("ann@example.com", 3);
        long userId = server.area(UserArea.class).userIdOf(token);
        InviteFriendsActivity activity = open(token, userId);
        assertEquals("https://web.example/inv/" + userId, ((TextView) activity.findViewById(R.id.tv_link)).getText().toString());
        assertEquals("You have invited 3 friends", ((TextView) activity.findViewById(R.id.tv_invite_count)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_exchange_vip).isEnabled());
    }

    @Test
    public void anEndedTokenHidesTheCount() {
        String token = server.area(UserArea.class).register("bob@example.com", 1);
        long userId = server.area(UserArea.class).userIdOf(token);
        // Revokes the token before the activity opens, so the count request is sent with a token
        // the server no longer accepts.
        server.area(UserArea.class).revoke(token, 1, "password", 0L);
        InviteFriendsActivity activity = open(token, userId);
        // INVISIBLE rather than GONE, so both views keep their space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_invite_count).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_exchange_vip).getVisibility());
    }
}
