/*
 * Opens EditorDocumentHostActivity through its real /editor/activity route, with ServiceLocator
 * holding ServerNet bound to a StandInServer, recording proxies for the RN bridge and doc-meta
 * contracts, and plain answers for every other contract. open() is shared by all flows, and
 * settle() polls the main looper because some answers arrive from other threads. Native output is
 * read from the BridgeWebView's last evaluated JavaScript, and page messages are posted into its
 * nativeBridge interface. openPicker and preview fill a MediaStore provider with pictures, open
 * the image panel and tap strip items, which returns the preview intent that the picker tests
 * inspect.
 */
package com.evtedor.app.editor.pluginhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.editor.rn.nativemessage.OpenFileJSBody;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.prirerel.server.EditorArea;
import com.prirerel.server.ExportArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.ss.android.lark.mediapicker.album.AlbumPage;
import com.ss.android.lark.mediapicker.album.MediaStoreProvider;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.preview.PreviewPage;
import com.ss.android.lark.mediapicker.view.MediaPickerView;
import com.ss.android.lark.mediarecorder.MediaRecorderActivity;
import com.ss.android.photoeditor.PhotoEditorActivity;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The editor opened from its route: definition through the RN bridge, openDocument to the page, page messages; its insert-image picker. */
@RunWith(RobolectricTestRunner.class)
public class EditorDocumentHostActivityTest {
    /**
     * Written from whatever thread calls a service and read by the test thread and settle's
     * conditions; a copy-on-write list lets those reads iterate while entries are being added.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** A contract answering as TestServices.plain does, recording each call that is no getter. */
    private BaseService recorder(Map<String, Object> answers, Class<?>... types) {
        // Answers come from TestServices.plain; the proxy only observes and then delegates.
        BaseService plain = TestServices.plain(answers, types);
        return (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(), plain.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    // Getters are skipped, and so are methods declared outside com.evtedor such as
                    // Object's toString or hashCode, so only contract actions are kept.
                    if (!method.getName().startsWith("get") && method.getDeclaringClass().getName().startsWith("com.evtedor")) {
                        Object first = args == null ? null : args[0];
                        // An entry is the method name followed by the NativeMessage's api, or else
                        // by the argument list. For example, requestMessage for the openFile API
                        // gives "requestMessageopenFile", setDocMetaProperty("document", "Plan B",
                        // "doc-1") gives "setDocMetaProperty[document, Plan B, doc-1]", and a call
                        // with no arguments gives the bare name.
                        calls.add(method.getName() + (first instanceof NativeMessage ? ((NativeMessage<?>) first).api
                                : args == null ? "" : List.of(args)));
                    }
                    // Delegates with the same arguments, so the recorded call still returns the
                    // configured answer.
                    return method.invoke(plain, args);
                });
    }

    /**
     * Up to 300 rounds of idling and a 10 ms sleep, about three seconds in all. It returns quietly
     * on timeout, so the next assertion is what reports the failure.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last background emission posted to the main thread after
        // the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens doc-1 from the editor's route for the token's account (Ann), its page answered by the given web view. */
    private ActivityController<EditorDocumentHostActivity> open(StandInServer server, String token, BridgeWebView page) {
        AccountService.Account account = new AccountService.Account();
        // The account id is the server's user id for this token, so the account and ServerNet's
        // requests refer to the same user.
        account.id = server.area(UserArea.class).userIdOf(token);
        account.name = "Ann";
        account.token = token;
        FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig noFix = new FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig();
        // The web view timeout workaround is switched off, and this config is the answer to every
        // getConfig call.
        noFix.enableFixWebViewTimeoutException = false;
        // Initialised before any service hands work to its schedulers.
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        // The page receives the definition from requestMessage's OpenFileJSBody (doc-1 with an
        // empty node list), not the server's definition. observeWebView answers the test's page,
        // so its shadow sees every script the editor evaluates. Both are observed on the main
        // thread, which the looper idling then drives.
        List<BaseService> services = List.of(ServerNet.on(server, token),
                new RouteServiceImpl(Map.of("/editor/activity",
                        new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(), EditorDocumentHostActivity.class))),
                recorder(Map.of("requestMessage", Flowable.just(new OpenFileJSBody("doc-1", "{\"nodes\":[]}", 3L, 0))
                        .observeOn(AndroidSchedulers.mainThread())),
                        RNBridgeService.class),
                recorder(Map.of("removeDocMeta", Single.just(true), "setDocMetaProperty", Single.just(true),
                        "toggleDocMeta", Single.just(true)), DocMetaService.class),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "checkLegacy", Single.just(true),
                        "observeWebView", Single.just(page).observeOn(AndroidSchedulers.mainThread()),
                        "getResourceInfo", new ResourceService.ResourceInfo("/res/editor.html", 7, true)),
                        AccountService.class, com.evtedor.app.contract.LegacyCheckService.class,
                        WebViewProviderService.class, ResourceService.class),
                TestServices.plain(Map.of("getConfig", noFix, "getNetworkState", new ConnectionService.NetworkState(
                        ConnectionService.NetworkState.WIFI)), com.evtedor.app.contract.ReportService.class,
                        ConnectionService.class,
                        com.evtedor.app.contract.InfoProvideService.class,
                        com.evtedor.app.contract.skinsupport.AppSkinService.class,
                        com.evtedor.app.contract.appcloudconfig.AppCloudConfigService.class,
                        com.evtedor.app.contract.backup.PageNavigationService.class,
                        com.evtedor.app.contract.webview.WebViewBridgeService.class,
                        com.evtedor.app.contract.backup.DocumentBackupService.class,
                        com.evtedor.app.contract.LocaleService.class,
                        com.evtedor.app.contract.EnginneringModeService.class,
                        com.evtedor.app.contract.H5PageJumpService.class));
        // Services must be in place before the route is used, because RouteService is looked up
        // from the locator on the next line.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);

        // Navigating under Robolectric only records the start intent. That intent is taken next
        // and used to build the activity, so the id and name extras come from the real route.
        ServiceLocator.getService(RouteService.class).newPostCard("/editor/activity")
                .withString("id", "doc-1").withString("name", "Plan").navigate();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(EditorDocumentHostActivity.class, intent).setup();
    }

    @Test
    public void openSendsTheDefinitionToThePageWhoseMessagesDoTheirWork() throws Exception {
        // Stopped in the finally block so that a failed assertion does not leave the server
        // running.
        StandInServer server = StandInServer.start(0);
        try {
            String token = server.area(UserArea.class).register("ann@example.com", 0);
            // The server copy has two nodes that share id n1. The test later expects the one with
            // text "copy" to be gone after the page reports a failed open.
            server.area(EditorArea.class).putDefinition(token, "doc-1", "Plan",
                    "{\"nodes\":[{\"id\":\"n1\",\"text\":\"a\"},{\"id\":\"n1\",\"text\":\"copy\"}]}");
            english();
            MMKV.initialize(RuntimeEnvironment.getApplication());
            DataBaseManager.init(RuntimeEnvironment.getApplication());
            // Earlier rows are removed, and doc-1 is stored with its keyboard lock on. blockingGet
            // waits for the transaction before the editor opens.
            DataBaseManager.runOnDefaultRealm(realm -> {
                realm.executeTransaction(r -> {
                    r.delete(DocumentRecord.class);
                    r.createObject(DocumentRecord.class, "doc-1").setLockKeyboardSwitch(true);
                });
                return true;
            }).blockingGet();
            BridgeWebView page = new BridgeWebView(RuntimeEnvironment.getApplication());
            ActivityController<EditorDocumentHostActivity> controller = open(server, token, page);
            EditorDocumentHostActivity editor = controller.get();
            // openDocument is evaluated only after the account, the web view and the RN-bridge
            // definition have all arrived, some of them through schedulers.
            settle(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("openDocument"));
            String sent = shadowOf(page).getLastEvaluatedJavascript();
            // The definition is embedded as an escaped JSON string inside the script, which is why
            // the Java literal carries backslash-escaped quotes.
            assertTrue(sent, sent.contains("openDocument") && sent.contains("{\\\"nodes\\\":[]}")
                    && sent.contains("\"userName\":\"Ann\"") && sent.contains("\"docId\":\"doc-1\""));
            // Proves that the definition was requested through the RN bridge's openFile message.
            assertTrue(calls.toString(), calls.contains("requestMessageopenFile"));

            WebNativeBridge bridge = (WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
            bridge.postMessage("{\"action\":\"opened\",\"requestId\":\"1\",\"data\":{\"success\":true}}");
            shadowOf(Looper.getMainLooper()).idle();
            // the lock read from the store makes the opened page read-only
            assertTrue(!editor.getViewModel().getDocumentInfo().isEnabled());
            // The successful open moves the view model's loading state to 1.
            assertEquals(Integer.valueOf(1), editor.getViewModel().getLoadingState().getValue());

            View loading = editor.findViewById(R.id.editor_loading_layout);
            // Under Robolectric's paused looper, idle() runs only tasks that are already due, so
            // the 60000 ms timeout cannot fire before hideLoading is sent.
            bridge.postMessage("{\"action\":\"showLoading\",\"requestId\":\"2\",\"data\":{\"timeout\":60000}}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, loading.getVisibility());
            bridge.postMessage("{\"action\":\"hideLoading\",\"requestId\":\"3\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, loading.getVisibility());

            // A title change must reach doc-meta as setDocMetaProperty with type, title and id,
            // and must update the view model's title.
            bridge.postMessage("{\"action\":\"data-change\",\"requestId\":\"4\",\"data\":{\"title\":\"Plan B\",\"fileId\":\"doc-1\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(calls.toString(), calls.contains("setDocMetaProperty[document, Plan B, doc-1]"));
            assertEquals("Plan B", editor.getViewModel().getDocumentInfo().getTitle());

            // A failed open with this error code must lead to the server's definition losing the
            // duplicate "copy" node. The change goes through the network, so settle waits for it.
            bridge.postMessage("{\"action\":\"opened\",\"requestId\":\"5\",\"data\":{\"success\":false,\"errCode\":-3000}}");
            settle(() -> !server.area(EditorArea.class).definition(token, "doc-1").contains("copy"));
            assertTrue(!server.area(EditorArea.class).definition(token, "doc-1").contains("copy"));

            // Tearing the activity down must send closeFile through the RN bridge's postMessage.
            controller.pause().stop().destroy();
            assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.equals("postMessagecloseFile")));
            // the screen followed the document list's refreshes while it was open
            assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("addDocMetaListener"))
                    && calls.stream().anyMatch(c -> c.startsWith("removeDocMetaListener")));
        } finally {
            server.stop();
        }
    }

    /** A picture in the device's media store, as the media scanner indexes it. */
    private static void indexPhoto(File file, long date) {
        // Columns as the Files table stores them: media_type 1 is the MediaStore image type, and
        // the width, height and bucket are fixed for every picture.
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", "image/jpeg");
        row.put("media_type", 1);
        row.put("width", 40);
        row.put("height", 30);
        row.put("bucket_display_name", "Camera");
        row.put("_size", file.length());
        // The strip lists newer pictures first: the camera photo indexed with 200 later appears
        // before the one indexed here with 100.
        row.put("date_added", date);
        // Served by the MediaStoreProvider that openPicker registers under the "media" authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    private static File picture(String name, int width, int height) throws Exception {
        // A solid-colour JPEG of the given size in the cache directory, readable by both the media
        // provider and BitmapFactory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens doc-1 with one picture in the media store and taps the toolbar's insert-image button; answers the strip. */
    private RecyclerView openPicker(StandInServer server) throws Exception {
        // Registered before indexPhoto, whose insert needs a provider for the media authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        indexPhoto(picture("old.jpg", 40, 30), 100);
        english();
        BridgeWebView page = new BridgeWebView(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(DocumentRecord.class)); // an unlocked document
            return true;
        }).blockingGet();
        // Application start-up runs before the activity opens.
        new com.evtedor.app.editor.EditorApplication().onCreate();
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        EditorDocumentHostActivity editor = open(server, token, page).get();
        settle(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("openDocument"));
        WebNativeBridge bridge = (WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
        bridge.postMessage("{\"action\":\"opened\",\"requestId\":\"1\",\"data\":{\"success\":true}}");
        shadowOf(Looper.getMainLooper()).idle(); // the opened page shows its bottom bar
        // The toolbar shows only the insertImage item, and the tap on fl_image is made only after
        // the view model's third flag has turned true.
        bridge.postMessage("{\"action\":\"showKeyboardToolbar\",\"requestId\":\"2\",\"data\":{\"items\":["
                + "{\"type\":\"insertImage\",\"status\":\"show\"}]}}");
        settle(() -> Boolean.TRUE.equals(editor.getViewModel().getThirdFlag().getValue()));
        editor.findViewById(R.id.fl_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = editor.findViewById(R.id.recyclerview_photo);
        // The strip loads its items from the provider asynchronously, so it is polled until at
        // least one is present.
        settle(() -> strip.getAdapter().getItemCount() > 0);
        return strip;
    }

    /** Taps the strip's picture at the position; answers the preview it opens. */
    private static Intent preview(RecyclerView strip, int position) {
        // no soft keyboard here gives the image panel a height, so the strip is laid out at a keyboard's size
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        strip.layout(0, 0, 480, 96);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap at a person's pace
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_photo_preview).performClick();
        // The preview is started from the editor activity, which is the strip's context.
        return shadowOf((Activity) strip.getContext()).getNextStartedActivity();
    }

    @Test
    public void insertImagePickerHearsTheCameraAndTheAlbum() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            RecyclerView strip = openPicker(server);
            EditorDocumentHostActivity editor = (EditorDocumentHostActivity) strip.getContext();
            BridgeWebView page = (BridgeWebView) editor.getWebView();
            // Only old.jpg is indexed at this point.
            assertEquals(1, strip.getAdapter().getItemCount());

            // the strip's camera: the recorder takes a picture, the media scanner indexes it, the strip shows it first
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            editor.findViewById(R.id.camera_btn).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(MediaPickerView.REQUEST_CAMERA, camera.requestCode);
            // The recorder starts its own capture activity for a result; answering it with a 40x30
            // bitmap under "data" makes the recorder write a file and report its path under
            // TOKEN_MEDIA.
            Activity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, camera.intent).setup().get();
            shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            Intent taken = shadowOf(recorder).getResultIntent();
            String photo = ((com.ss.android.lark.mediarecorder.model.MediaFileInfo)
                    taken.getParcelableExtra(MediaRecorderActivity.TOKEN_MEDIA)).getPath();
            // The media scanner's indexing is done by hand with date 200, newer than old.jpg's
            // 100, so the new photo sorts first.
            indexPhoto(new File(photo), 200);
            shadowOf(editor).receiveResult(camera.intent, shadowOf(recorder).getResultCode(), taken);
            settle(() -> strip.getAdapter().getItemCount() == 2);
            // Position 0 must now open the preview on the camera photo.
            List<MediaItem> shown = preview(strip, 0).getParcelableArrayListExtra(PreviewPage.EXTRA_MEDIA);
            assertEquals(photo, shown.get(0).getPath());

            // the album: the picture confirmed there is put in the page
            editor.findViewById(R.id.btn_photo_album).performClick();
            ShadowActivity.IntentForResult albumStart = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(MediaPickerView.REQUEST_ALBUM, albumStart.requestCode);
            // The album grid reads the same provider, so it lists both pictures.
            AlbumPage album = Robolectric.buildActivity(AlbumPage.class, albumStart.intent).setup().get();
            RecyclerView grid = album.findViewById(R.id.recyclerview_photo);
            settle(() -> grid.getAdapter().getItemCount() == 2);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_selected).performClick();
            album.findViewById(R.id.layout_media_send).performClick();
            // The album's result is handed back to the editor as the system would deliver it.
            shadowOf(editor).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
            settle(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("insert-image"));
            String sent = shadowOf(page).getLastEvaluatedJavascript();
            // Both pictures are 40 pixels wide, so the inserted image must report an ow of 40.
            assertTrue(sent, sent.contains("insert-image") && sent.contains("\"ow\":40"));
            // Exactly one image must have been uploaded to the server's export area.
            assertEquals(1, server.area(ExportArea.class).images().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pickerPreviewEditsThePictureAndTheStripTakesTheEdit() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            RecyclerView strip = openPicker(server);
            Intent shown = preview(strip, 0);
            assertTrue(shown.getBooleanExtra(PreviewPage.EXTRA_EDIT, false)); // the editor's picker asks for editing
            PreviewPage large = Robolectric.buildActivity(PreviewPage.class, shown).setup().get();
            // The edit button must start PhotoEditorActivity for a result.
            large.findViewById(R.id.picker_preview_edit).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(large).getNextStartedActivityForResult();
            assertEquals(PhotoEditorActivity.class.getName(), edit.intent.getComponent().getClassName());

            // the photo editor turns the picture a quarter and saves it
            Activity photoEditor = Robolectric.buildActivity(PhotoEditorActivity.class, edit.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((android.view.ViewGroup) photoEditor.findViewById(R.id.ll_plugin_icon_container)).getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            photoEditor.findViewById(R.id.tv_rotate).performClick();
            photoEditor.findViewById(R.id.tv_finish).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            photoEditor.findViewById(R.id.tv_save).performClick();
            // The editor's result is passed back to the preview page as the system would deliver
            // it.
            shadowOf(large).receiveResult(edit.intent, shadowOf(photoEditor).getResultCode(), shadowOf(photoEditor).getResultIntent());
            String edited = shadowOf(photoEditor).getResultIntent().getStringExtra(PhotoEditorActivity.EXTRA_OUTPUT_PATH);
            // The preview image's tag must now hold the edited file's path.
            assertEquals(edited, large.findViewById(R.id.picker_preview_image).getTag(R.id.picker_large_image_file_tag));

            // the strip now holds the edited picture in the old one's place
            shadowOf(Looper.getMainLooper()).idle();
            List<MediaItem> again = preview(strip, 0).getParcelableArrayListExtra(PreviewPage.EXTRA_MEDIA);
            assertEquals(1, again.size());
            assertEquals(edited, again.get(0).getPath());
            // old.jpg is 40x30, so a quarter turn makes it 30x40, and a height of 40 shows that
            // the rotation was saved.
            assertEquals(40, BitmapFactory.decodeFile(edited).getHeight());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutADocumentIdTheEditorFinishes() {
        english();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // ServerNet is offline, and Singles that never emit keep the account, legacy check and web
        // view from answering; the activity therefore finishes only because the intent has no id.
        List<BaseService> services = List.of(ServerNet.offline(), TestServices.plain(Map.of("getResourceInfo",
                        new ResourceService.ResourceInfo("", 0, true), "checkLegacy", Single.never(), "fetchAccount", Single.never(),
                        "observeWebView", Single.never()), com.evtedor.app.contract.LegacyCheckService.class,
                com.evtedor.app.contract.ReportService.class,
                com.evtedor.app.contract.InfoProvideService.class, com.evtedor.app.contract.skinsupport.AppSkinService.class,
                com.evtedor.app.contract.appcloudconfig.AppCloudConfigService.class, RNBridgeService.class,
                DocMetaService.class, AccountService.class, ResourceService.class, WebViewProviderService.class,
                com.evtedor.app.contract.backup.PageNavigationService.class,
                com.evtedor.app.contract.webview.WebViewBridgeService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        EditorDocumentHostActivity editor = Robolectric.buildActivity(EditorDocumentHostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorDocumentHostActivity.class)).setup().get();
        assertTrue(editor.isFinishing());
    }

    private static void english() {
        com.evtedor.app.contract.LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
    }
}
