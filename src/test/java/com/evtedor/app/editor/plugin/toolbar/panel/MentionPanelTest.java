/*
 * Runs the # and @ mention panel against a StandInServer that holds one document with tags, an @
 * mention and plain text. The network service is signed in with a registered user's token, and the
 * account service returns an account with that user's id. AtPanelManger is then built on the
 * plugin container, and the page bridge posts operateMention start messages. settle waits for the
 * list to fill with an adapter it has not returned before. The test lays out the list by hand so a
 * row can be clicked, then reads the editMention script sent to the page.
 */
package com.evtedor.app.editor.plugin.toolbar.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.EditorArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page asks for the # and @ panel; it lists the server's matches and inserts the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class MentionPanelTest {

    @Test
    public void hashAndAtPanelsListServerMatchesAndInsertTheChosenOne() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            String token = server.area(UserArea.class).register("ann@example.com", 0);
            // The document has three nodes: n1 with #cake, #cookies and an @ mention, its child n2
            // with chocolate cake, and n3 with #tea.
            server.area(EditorArea.class).putDefinition(token, "doc-9", "Recipes",
                    "{\"nodes\":[{\"id\":\"n1\",\"text\":\"#cake and #cookies for @ann\","
                            + "\"children\":[{\"id\":\"n2\",\"text\":\"chocolate cake\"}]},{\"id\":\"n3\",\"text\":\"#tea\"}]}");
            AccountService.Account account = new AccountService.Account();
            // The account's id is the registered user's id, so the account service and the token
            // refer to the same user.
            account.id = server.area(UserArea.class).userIdOf(token);
            LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
            MMKV.initialize(RuntimeEnvironment.getApplication());
            List<BaseService> services = List.of(ServerNet.on(server, token),
                    TestServices.plain(Map.of("fetchAccount", Single.just(account)), AccountService.class, ReportService.class),
                    TestServices.plain(InfoProvideService.class, AppSkinService.class));
            ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
            PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
            // Built directly, without addPlugin or activateAll; the test relies on construction
            // alone to have it react to page messages.
            new AtPanelManger(R.id.editor_plugin_container, host);
            WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");

            page.postMessage("{\"action\":\"operateMention\",\"data\":{\"action\":\"start\",\"type\":\"hash\",\"searchKey\":\"c\"}}");
            // Under hash, the search key c matches #cake and #cookies but not #tea, which gives
            // the 2 items checked below.
            RecyclerView list = settle(host);
            assertEquals(2, list.getAdapter().getItemCount());
            // Without a measure and layout the RecyclerView creates no view holders, so
            // findViewHolderForAdapterPosition would return null; 600 by 600 gives the rows room.
            list.measure(0, 0);
            list.layout(0, 0, 600, 600);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
            // The first row is #cake, and clicking it sends editMention with that tag.
            assertTrue(sent, sent.contains("editMention") && sent.contains("#cake"));

            page.postMessage("{\"action\":\"operateMention\",\"data\":{\"action\":\"start\",\"type\":\"at\",\"searchKey\":\"cake\"}}");
            list = settle(host);
            // no @name holds "cake"; both nodes that mention it are offered as documents to refer to
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    /**
     * Makes up to 500 passes of idle plus a 10 ms sleep, about 5 seconds. A list counts as ready
     * when it has items and its tag is not already its current adapter. The tag is then set to
     * that adapter, so a later search must install a new adapter before settle returns again. On
     * timeout it returns the last list found, which may be null.
     */
    private static RecyclerView settle(PluginTestHost host) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = host.findViewById(R.id.rv_list_view);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && list.getTag() != list.getAdapter()) {
                list.setTag(list.getAdapter());
                return list;
            }
            Thread.sleep(10);
        }
        return list;
    }
}
