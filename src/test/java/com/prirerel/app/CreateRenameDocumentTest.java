/*
 * Drives creating and renaming a document through the real screens: a signed-in start opens the
 * main list, the create sheet's new-document choice sends createFile and openFile over the RN
 * bridge, and a JS-call listener on the React context answers them with file-1 in place of the JS
 * side. openNewDocument sets the fields home, list and fromJs that the tests read afterwards, and
 * returns the editor controller they drive. The WebView shadow reports every page load as
 * successful at once, so the editor page counts as loaded without a web engine.
 */
package com.prirerel.app;

import static com.prirerel.app.MainApplicationTest.await;
import static com.prirerel.app.MainApplicationTest.click;
import static com.prirerel.app.MainApplicationTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.app.list.template.create.CreateBottomSheetFragment;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.runtime.rnmodule.message.JsToNativeBridge;
import com.facebook.react.bridge.ReactContext;

import com.evtedor.app.list.R;
import com.evtedor.app.main.MainTabActivity;
import com.prirerel.server.AccountArea;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 2: from the main screen, create a document, open it in the editor, rename it there, back to the list; and a
 * backup the RN side sends while it is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreateRenameDocumentTest.LoadingWebView.class)
public class CreateRenameDocumentTest extends AppStart {
    /** The web engine does not run here: each page the app loads finishes loading, as the local editor page would. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Success callbacks fire before the superclass records the URL, so the page client hears
         * the load finished although nothing is rendered.
         */
        @Override
        @Implementation
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    /**
     * Set by openNewDocument, which pauses and stops it; the rename test restarts it after leaving
     * the editor.
     */
    private ActivityController<MainTabActivity> home;
    private RecyclerView list;
    /**
     * Native module through which the test feeds replies and messages as though they came from JS.
     */
    private JsToNativeBridge fromJs;

    /** Signs in, and from the main screen makes a new document (file-1) and opens it in the editor. */
    private ActivityController<EditorDocumentHostActivity> openNewDocument() throws Exception {
        // The account exists on the server before the start, so the sign-in below succeeds.
        server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        AppStart.start(server);
        signIn("ann@example.com", "secret1");
        // After sign-in the next queued start is the main screen; its intent builds the activity.
        home = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MainTabActivity main = home.get();
        list = main.findViewById(R.id.mRvList);
        // The list's adapter is set after setup returns, so the test waits for it.
        await(() -> list.getAdapter() != null);

        // The RN side (its JS does not run here) answers the bridge: it makes the file, then opens it for the editor.
        ReactContext js = RNBridge.getInstance().getRuntime().getReactInstanceManager().getCurrentReactContext();
        fromJs = js.getNativeModule(JsToNativeBridge.class);
        // Replies are posted to the main looper rather than sent inside the listener, so each one
        // runs after the JS call that caused it has returned.
        Handler later = new Handler(Looper.getMainLooper());
        js.addJSCallListener((module, method, args) -> later.post(() -> {
            try {
                // The first argument is a JSON envelope whose message field is itself a JSON
                // string naming the api; for api createFile the body becomes {"fileId":"file-1"}.
                JSONObject envelope = new JSONObject((String) args[0]);
                String api = new JSONObject(envelope.getString("message")).getString("api");
                String body = "createFile".equals(api) ? "{\"fileId\":\"file-1\"}"
                        : "openFile".equals(api) ? "{\"fileId\":\"file-1\",\"definition\":\"{\\\"nodes\\\":[]}\",\"version\":1}"
                        : null;
                // Other apis, and messages without a messageId, get no reply; a reply echoes the
                // messageId and wraps the body with code 0 in its message.
                if (body != null && envelope.has("messageId")) {
                    fromJs.responseFromJS(new JSONObject().put("messageId", envelope.getString("messageId"))
                            .put("message", "{\"code\":0,\"body\":" + body + "}").toString());
                }
            } catch (JSONException e) {
                // The callback cannot throw JSONException, so a malformed envelope becomes an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }));

        // The add button opens the create sheet; its "new document" makes the document and opens the editor.
        click(main, com.evtedor.app.main.R.id.iv_add);
        // The sheet is searched for through nested fragment managers, as it may be a child
        // fragment.
        Fragment sheet = sheet(main.getSupportFragmentManager());
        RecyclerView choices = sheet.getView().findViewById(R.id.rv_create_list);
        // The sheet's list is not laid out here, so it is measured and laid out at 720 by 2000 by
        // hand; before that its item views do not exist and ll_create_doc cannot be found.
        choices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 720, 2000);
        choices.findViewById(R.id.ll_create_doc).performClick();
        Intent opened = null;
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each time, until
        // the editor's start is queued after the bridge round trip.
        for (int i = 0; i < 200 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(EditorDocumentHostActivity.class.getName(), opened.getComponent().getClassName());
        // Home is paused, the editor set up, then home stopped, the order in which Android covers
        // one activity with another.
        home.pause();
        ActivityController<EditorDocumentHostActivity> editor = Robolectric.buildActivity(EditorDocumentHostActivity.class, opened).setup();
        home.stop();
        return editor;
    }

    @Test
    public void aNewDocumentRenamedInTheEditorShowsUnderItsNewNameInTheList() throws Exception {
        ActivityController<EditorDocumentHostActivity> editor = openNewDocument();

        // The page renames the document: its title change reaches the bridge the editor's page calls.
        View screen = editor.get().getWindow().getDecorView();
        // The bridge web view joins the editor's tree later, so the test waits until it can be
        // found.
        await(() -> findPage(screen) != null);
        BridgeWebView page = findPage(screen);
        ((WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge"))
                .postMessage("{\"action\":\"data-change\",\"requestId\":\"1\",\"data\":{\"title\":\"Trip plan\",\"fileId\":\"file-1\"}}");
        // Idling runs the handling the data-change message posted, including the title change.
        ShadowLooper.idleMainLooper();
        // the rename is stored behind the editor, and the list, hidden, hears of it
        DataBaseManager.runOnDefaultRealm(realm -> true).blockingGet();
        ShadowLooper.idleMainLooper();
        // The back press must finish the editor; then the return follows Android's order: editor
        // paused, home restarted and resumed, editor stopped and destroyed.
        editor.get().onBackPressed();
        assertTrue(editor.get().isFinishing());
        editor.pause();
        home.restart().resume();
        editor.stop().destroy();

        // Back on the list, the document shows under its new name.
        await(() -> list.getChildCount() == 1 && "Trip plan".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.mTvName)).getText().toString()));
    }

    /** A backup the RN side sends while the editor is open is kept: the document's backup list shows it. */
    @Test
    public void aBackupSentWhileTheEditorIsOpenIsKept() throws Exception {
        // The backup message for file-1 is sent through the bridge module as though from JS.
        openNewDocument();
        fromJs.messageFromJS("{\"api\":\"docBackup\",\"param\":{\"fileId\":\"file-1\",\"definition\":\"{\\\"nodes\\\":[]}\"}}");

        DocumentBackupService backups = ServiceLocator.getService(DocumentBackupService.class);
        // Starts with an empty list so the size check works before the first subscription
        // delivers.
        AtomicReference<List<DocumentLocalBackup>> kept = new AtomicReference<>(List.of());
        await(() -> {
            // the service writes what it was sent a minute after the first draft
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            // Every poll subscribes again and stores the latest list; the wait ends once it holds
            // exactly one backup.
            backups.listBackups("file-1").subscribe(kept::set);
            return kept.get().size() == 1;
        });
    }

    /**
     * Depth-first over fragments and their children; null when no create sheet is present.
     */
    private static Fragment sheet(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            Fragment found = f instanceof CreateBottomSheetFragment ? f : sheet(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first over the view tree; null when no BridgeWebView is in it.
     */
    private static BridgeWebView findPage(View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
