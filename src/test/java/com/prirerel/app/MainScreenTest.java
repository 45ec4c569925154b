/*
 * Tests the signed-in main screen and the ways into the app from outside, each starting from an
 * account added to the server before the test. home starts the app, signs in, builds the main
 * screen from the queued start and waits until its list shows the expected number of cards;
 * addDocument puts documents on the server beforehand so they appear in that list. tap, page and
 * next find and act on views, fragments and queued starts, and hearActivities copies the started
 * application's popup callbacks to the test application so dialogs the app queues can show.
 */
package com.prirerel.app;

import static com.prirerel.app.MainApplicationTest.await;
import static com.prirerel.app.MainApplicationTest.click;
import static com.prirerel.app.MainApplicationTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.facade.applink.AppLinkActivity;
import com.evtedor.app.list.R;
import com.evtedor.app.list.search.SearchFragment;
import com.evtedor.app.list.shortcut2.ShortcutFragment;
import com.evtedor.app.main.MainTabActivity;
import com.evtedor.app.personal.view.PersonalActivity;
import com.evtedor.app.popup.PopupManager;
import com.evtedor.app.widgets.skin.CommonSearchViewContainer;
import com.evtedor.splash.SplashActivity;
import com.google.gson.JsonObject;
import com.prirerel.server.AccountArea;
import com.prirerel.server.DocMetaArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as a signed-in user meets it (the home list's top bar, a tab shown again, grid cards), and the
 * app's doors from outside: an app link, an outline file opened to the app, and a new account's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppStart {
    /**
     * The test application, on which activities run and starts are queued.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountArea.Account ann;

    @Before
    public void addAccount() throws Exception {
        // Runs after the base class has started the server; the returned account supplies the
        // owner id for documents.
        ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String addDocument(String name) {
        // Adds a document owned by the account under the given name, with "0" and an empty JSON
        // object as its other fields, and returns the id the server gave it.
        return server.area(DocMetaArea.class).addDocument(ann.id, name, "0", new JsonObject()).get("id").getAsString();
    }

    /** Signs in on the first start and opens the main screen, once its home list shows count items. */
    private MainTabActivity home(int count) throws Exception {
        AppStart.start(server);
        signIn("ann@example.com", "secret1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next()).setup().get();
        RecyclerView list = main.findViewById(R.id.mRvList);
        // Waiting for count cards, not only the adapter, makes sure the server's documents are on
        // screen.
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return main;
    }

    /**
     * On Android the started MainApplication is the activities' application: its popup queue (PopupManager, which
     * shows a dialog once its activity is resumed) hears them. Here the activities report to the test's application.
     */
    private void hearActivities(MainApplication started) throws Exception {
        // The callback list is private to Application and is read by reflection from the started
        // MainApplication.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        for (Object callback : (List<?>) callbacks.get(started)) {
            // Only callbacks whose class name starts with PopupManager's are copied, which also
            // takes its nested classes.
            if (callback.getClass().getName().startsWith(PopupManager.class.getName())) {
                app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) callback);
            }
        }
    }

    /** Clicks the first view under root that shows text (or its clickable parent). */
    private static void tap(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        // Matches by text or by content description as flags choose; get(0) fails when nothing
        // matches.
        root.findViewsWithText(found, text, flags);
        View view = found.get(0);
        (view.isClickable() ? view : (View) view.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Fragment> T page(FragmentManager fragments, Class<T> type) {
        for (Fragment f : fragments.getFragments()) {
            // Depth-first over fragments and their children, returning the first of the given type
            // or null.
            T found = type.isInstance(f) ? type.cast(f) : page(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Part 1: the home list's top bar shows, and its list settings choose custom order. */
    @Test
    public void theHomeListsTopBarShowsAndItsMenuSetsCustomOrder() throws Exception {
        MainTabActivity main = home(0);
        View bar = main.findViewById(com.evtedor.app.main.R.id.mTopBar);
        // The top bar becomes visible only after setup, so the test waits for it.
        await(() -> bar.getVisibility() == View.VISIBLE);

        // The MORE item is found by its content description; its popup holds the list settings.
        tap(bar, "MORE", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_custom_sort).performClick();
        ShadowLooper.idleMainLooper();
        tap(bar, "MORE", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The menu is opened again so the selection is read from a fresh popup.
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_custom_sort).isSelected());
    }

    /** Part 2: a document starred on the home list shows in the shortcut tab's starred strip when that tab shows again. */
    @Test
    public void aDocumentStarredAtHomeShowsInTheShortcutTabShownAgain() throws Exception {
        addDocument("Trip plan");
        MainTabActivity main = home(1);
        ViewGroup tabs = main.findViewById(com.evtedor.app.main.R.id.bottomBar);
        // Child 1 of the bottom bar is the shortcut tab, child 0 the home tab.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView shortcuts = page(main.getSupportFragmentManager(), ShortcutFragment.class).requireView().findViewById(R.id.mRvList);
        // Two rows: the first holds the starred strip, which starts empty.
        await(() -> shortcuts.getChildCount() == 2);
        RecyclerView starred = shortcuts.getChildAt(0).findViewById(R.id.mRvHeaderStarList);
        assertEquals(0, starred.getChildCount());

        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.mRvList);
        // The card's more button opens a dialog, whose Star entry is then tapped.
        list.getChildAt(0).findViewById(R.id.mIvMore).performClick();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Star", View.FIND_VIEWS_WITH_TEXT);

        // Showing the shortcut tab again is what must bring the starred document into its strip.
        tabs.getChildAt(1).performClick();
        await(() -> {
            RecyclerView strip = shortcuts.getChildAt(0).findViewById(R.id.mRvHeaderStarList);
            return strip.getChildCount() == 1
                    && "Trip plan".equals(((TextView) strip.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
        });
    }

    /** Part 3: a long press on a grid card selects it for dragging: the card lifts and the add button steps aside. */
    @Test
    public void aLongPressSelectsAGridCard() throws Exception {
        addDocument("Trip plan");
        MainTabActivity main = home(1);
        RecyclerView list = main.findViewById(R.id.mRvList);
        View add = main.findViewById(com.evtedor.app.main.R.id.iv_add);
        assertTrue(add.isClickable());
        list.getChildAt(0).performLongClick();
        // The card's Z rising to 1 shows it lifted.
        await(() -> list.getChildAt(0).getZ() == 1f);
        assertFalse(add.isClickable());
        // The long press must not open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Part 3b: the add button, stepped aside while search is open, is back once search is left. */
    @Test
    public void theAddButtonIsBackAfterLeavingSearch() throws Exception {
        MainTabActivity main = home(0);
        View add = main.findViewById(com.evtedor.app.main.R.id.iv_add);
        ArrayList<View> more = new ArrayList<>();
        main.findViewById(com.evtedor.app.main.R.id.mTopBar).findViewsWithText(more, "MORE", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((ViewGroup) more.get(0).getParent()).getChildAt(0).performClick(); // the search icon beside it
        // Search has opened once its fragment exists and the add button no longer takes clicks.
        await(() -> page(main.getSupportFragmentManager(), SearchFragment.class) != null && !add.isClickable());

        ((CommonSearchViewContainer) page(main.getSupportFragmentManager(), SearchFragment.class).requireView()
                .findViewById(R.id.mSearchContainer)).getCancelTextView().performClick();
        // A scale X back at 1 means the add container has returned to full size.
        await(() -> add.isClickable() && main.findViewById(com.evtedor.app.main.R.id.mAddContainer).getScaleX() == 1f);
    }

    /** Part 4: a link to a document, opened from outside, reaches the app's link page, which opens the document. */
    @Test
    public void anAppLinkOpensTheDocumentItNames() throws Exception {
        String id = addDocument("Trip plan");
        home(1);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://platform.notes.example/client/editor?docId=" + id))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves the link by the app's manifest filters, so this checks
        // AppLinkActivity is declared for it.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(AppLinkActivity.class.getName(), target.activityInfo.name);

        AppLinkActivity page = Robolectric.buildActivity(AppLinkActivity.class,
                link.setClassName(app, target.activityInfo.name)).setup().get();
        // The link page finishes once it has started the editor.
        await(page::isFinishing);
        Intent editor = next();
        assertEquals(EditorDocumentHostActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's intent carries the document id in the extra id.
        assertEquals(id, editor.getStringExtra("id"));
    }

    /** Part 5: an OPML file opened to the app goes through the launcher to the main screen's import. */
    @Test
    public void anOutlineFileOpenedToTheAppIsImported() throws Exception {
        // The popup callbacks are needed for the import's confirmation dialog to show.
        hearActivities(AppStart.start(server));
        signIn("ann@example.com", "secret1");
        // Discards the main-screen start queued by sign-in.
        next();
        File file = new File(app.getFilesDir(), "Plans.opml");
        Files.write(file.toPath(), "<opml version=\"2.0\"><head/><body><outline text=\"Tickets\"/></body></opml>"
                .getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/x-opml");
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        // The OPML type must resolve to the launcher, not straight to the main screen.
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

        assertTrue(Robolectric.buildActivity(SplashActivity.class, open.setClassName(app, target.activityInfo.name))
                .setup().get().isFinishing());
        Intent import_ = next();
        assertEquals(MainTabActivity.class.getName(), import_.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, import_).setup().get();
        // the import asks first
        await(() -> ShadowDialog.getLatestDialog() != null);
        // button_right confirms the import.
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.button_right).performClick();
        // The import has reached the server once it lists one document for the account.
        await(() -> server.area(DocMetaArea.class).items(ann.id, false).size() == 1);
        // the import's sync joins one already under way, which may have been sent before the file landed: the list
        // shows it then, or after a pull
        RecyclerView list = main.findViewById(R.id.mRvList);
        // The pull listener is read from SwipeRefreshLayout's private field on the list's
        // grandparent and called directly in place of a swipe.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh =
                (SwipeRefreshLayout.OnRefreshListener) pull.get(list.getParent().getParent());
        // Polls up to 200 times, 50 ms apart; in rounds 39, 79 and every 40th after, the refresh
        // listener runs, about once every 2 s.
        for (int i = 0; i < 200 && !(list.getChildCount() == 1
                && "Plans".equals(((TextView) list.getChildAt(0).findViewById(R.id.mTvName)).getText().toString())); i++) {
            if (i % 40 == 39) {
                refresh.onRefresh();
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The list must end showing the file's name without its extension.
        assertEquals("Plans", ((TextView) list.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
    }

    /** Part 6: signing up opens the personal-interests page, and the next start opens it again until it is submitted. */
    @Test
    public void aNewAccountLandsOnThePersonalPage() throws Exception {
        AppStart.start(server);
        Activity login = AppStart.front(Robolectric.buildActivity(SplashActivity.class).setup().get());
        click(login, R.id.login_email_button);
        ((EditText) login.findViewById(R.id.login_email)).setText("bob@example.com");
        click(login, R.id.login_main_button);
        // For an email with no account the code row shows, starting sign-up.
        await(() -> login.findViewById(R.id.login_code_row).getVisibility() == View.VISIBLE);
        click(login, R.id.login_send_code);
        AccountArea accounts = server.area(AccountArea.class);
        // The server records the sign-up code it sent, and the test reads it back from there.
        await(() -> accounts.lastCode("register", "bob@example.com") != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(accounts.lastCode("register", "bob@example.com"));
        ((EditText) login.findViewById(R.id.login_password)).setText("secret2");
        click(login, R.id.login_main_button);
        await(login::isFinishing);
        Intent personal = next();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // The personal page is set up but never submitted.
        Robolectric.buildActivity(PersonalActivity.class, personal).setup();

        AppStart.stop();
        AppStart.start(server);
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        // As the page was not submitted, the second start opens it again.
        assertEquals(PersonalActivity.class.getName(), next().getComponent().getClassName());
    }
}
