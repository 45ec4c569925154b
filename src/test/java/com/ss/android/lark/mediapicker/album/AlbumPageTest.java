/*
 * Drives the album page and the inline picker strip under Robolectric against a media store filled
 * before each test with six JPEGs and one MP4, plus a GIF in one test. Each file's date_added
 * fixes the grid order the asserts expect, newest first: media100 down to media95, then the video
 * media50, so tests can name items by adapter position. Helpers open the page and poll the main
 * looper until the grid has items, then click an item's selection overlay and idle the looper so
 * posted updates land before asserting.
 */
package com.ss.android.lark.mediapicker.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.R;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.preview.PreviewPage;
import com.ss.android.lark.mediapicker.view.MediaPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fillMediaStore() throws IOException {
        // Registers MediaStoreProvider under the authority "media", the one MediaStore content
        // URIs use, so queries the page makes through the resolver reach the rows inserted here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 0; i < 6; i++) {
            // Dates 100 to 97 go to Camera and 96, 95 to Screenshots, so Screenshots ends with two
            // items and Camera with five once the video is added.
            insert("image/jpeg", 1, i < 4 ? "Camera" : "Screenshots", 100 - i);
        }
        // media_type 3 is MediaStore's video type; date 50 puts it after every image, at position
        // 6 of the All grid.
        insert("video/mp4", 3, "Camera", 50);
    }

    private void insert(String mime, int type, String bucket, long date) throws IOException {
        // Each file is named after its date, which is how the tests recognise items by path
        // (endsWith "media96"); two rows with the same date would write the same file.
        File file = new File(app.getCacheDir(), "media" + date);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", mime);
        row.put("media_type", type);
        row.put("width", 40);
        row.put("height", 30);
        // Only the video gets a duration, 61000 ms; images keep 0.
        row.put("duration", type == 3 ? 61000 : 0);
        row.put("bucket_display_name", bucket);
        row.put("_size", 3);
        row.put("date_added", date);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    private static ActivityController<AlbumPage> open(MediaPickerConfig config) throws InterruptedException {
        ActivityController<AlbumPage> page = Robolectric.buildActivity(AlbumPage.class,
                AlbumPage.createIntent(RuntimeEnvironment.getApplication(), config)).setup();
        RecyclerView grid = page.get().findViewById(R.id.recyclerview_photo);
        // Polls at most 200 times with 10 ms sleeps, about two seconds, until the grid has items,
        // idling the main looper so results posted back by the loading work are delivered; if it
        // never fills, the loop just ends and the caller's asserts fail.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static View item(Activity page, int position, int id) {
        RecyclerView grid = page.findViewById(R.id.recyclerview_photo);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers only use positions already on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void toggle(Activity page, int position) {
        // v_selected is the item's selection overlay; the click's effects, such as the counter,
        // masks and toasts, are asserted only after the looper idles.
        item(page, position, R.id.v_selected).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MediaPickerConfig config() {
        MediaPickerConfig config = new MediaPickerConfig.Builder().build();
        // Video on and a limit of three images, so the limit check needs only a fourth pick.
        config.enableVideo = true;
        config.maxImageCount = 3;
        return config;
    }

    @Test
    public void albumListsFoldersSelectsUpToTheLimitPreviewsAndConfirms() throws Exception {
        Activity page = open(config()).get();
        RecyclerView grid = page.findViewById(R.id.recyclerview_photo);
        TextView title = page.findViewById(R.id.tv_album_title);
        assertEquals("All", title.getText().toString());
        // Six images plus the video.
        assertEquals(7, grid.getAdapter().getItemCount());

        // the folder popup switches to the screenshots
        title.performClick();
        // The popup is added as its own window, so its view is taken from the shadow window
        // manager's list, where it is the last one added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
        RecyclerView folders = windows.get(windows.size() - 1).findViewById(R.id.folder_list);
        // Measured and laid out by hand at 320x400: without a layout pass the RecyclerView has no
        // child rows to click.
        folders.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 320, 400);
        // Three folder rows; row 2 is Screenshots, as the title check confirms, and row 0 later
        // brings back the full list.
        assertEquals(3, folders.getChildCount());
        folders.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Screenshots", title.getText().toString());
        // Screenshots holds media96 and media95.
        assertEquals(2, grid.getAdapter().getItemCount());

        // in the screenshots, up to three images, a fourth is refused with the tip
        toggle(page, 0);
        toggle(page, 1);
        title.performClick();
        ShadowLooper.idleMainLooper();
        // Reuses the list found on the first opening, so the popup is expected to show the same
        // views again.
        folders.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Position 0 of the full list is media100, the third pick.
        toggle(page, 0);
        assertEquals("Done (3)", ((TextView) page.findViewById(R.id.btn_media_send)).getText().toString());
        // Position 1 (media99) would be a fourth image, so it is refused with the tip and, the
        // limit being reached, shown masked.
        toggle(page, 1);
        assertEquals("You can select up to 3 images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, item(page, 1, R.id.v_mask).getVisibility());
        // a video does not join images
        toggle(page, 6);
        assertEquals("Photos and videos can't be selected together", ShadowToast.getTextOfLatestToast());

        // a tap on a picture previews it large
        item(page, 2, R.id.image_photo_preview).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        // Robolectric only records started activities, so the preview is built from the captured
        // intent.
        Activity large = Robolectric.buildActivity(PreviewPage.class, preview).setup().get();
        List<MediaItem> shown = preview.getParcelableArrayListExtra(PreviewPage.EXTRA_MEDIA);
        // The large image view tags the file it shows; it must match the third entry of the list
        // handed over, the tapped one.
        assertEquals(shown.get(2).getPath(), large.findViewById(R.id.picker_preview_image).getTag(R.id.picker_large_image_file_tag));

        // confirm hands the selection back in the order picked
        page.findViewById(R.id.layout_media_send).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Pick order, not grid order: media96, media95, media100.
        ArrayList<MediaItem> picked = shadowOf(page).getResultIntent().getParcelableArrayListExtra(AlbumPage.EXTRA_SELECTED);
        assertEquals(3, picked.size());
        assertTrue(picked.get(0).getPath().endsWith("media96"));
        assertTrue(picked.get(2).getPath().endsWith("media100"));
    }

    @Test
    public void pickerStripSendsItsSelectionAndOpensTheAlbumWithIt() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        MediaPickerView strip = new MediaPickerView(host);
        host.setContentView(strip);
        List<Object> sent = new ArrayList<>();
        // The listener's second argument is ignored.
        strip.setMediaPickerListener((medias, isOrigin) -> sent.addAll(medias));
        strip.setConfig(new MediaPickerConfig.Builder().build());
        RecyclerView row = strip.findViewById(R.id.recyclerview_photo);
        for (int i = 0; i < 200 && row.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Also advances the clock 100 ms so work the strip posts with a delay runs.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The default config shows the six images but not the video.
        assertEquals(6, row.getAdapter().getItemCount());
        // Selects media100 and media99.
        for (int position = 0; position < 2; position++) {
            row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.v_selected).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        strip.findViewById(R.id.btn_photo_album).performClick();
        Intent album = shadowOf(host).getNextStartedActivity();
        // The album is opened with the strip's selection carried in its config.
        MediaPickerConfig albumConfig = album.getParcelableExtra(AlbumPage.EXTRA_CONFIG);
        assertEquals(2, albumConfig.selectedItems.size());

        strip.findViewById(R.id.layout_media_send).performClick();
        assertEquals(2, sent.size());
        // The listener receives the picks in order, media100 first.
        assertTrue(((MediaItem) sent.get(0)).getPath().endsWith("media100"));
    }

    @Test
    public void gifsFollowTheGifFlagNotTheVideoFlag() throws Exception {
        // A GIF in Camera dated 40, after the video.
        insert("image/gif", 1, "Camera", 40);
        MediaPickerConfig config = new MediaPickerConfig.Builder().build();
        config.showGif = true;
        RecyclerView grid = open(config).get().findViewById(R.id.recyclerview_photo);
        // Six JPEGs plus the GIF; the video stays out because this config leaves enableVideo at
        // the builder's default.
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    @Test
    public void backHandsNoSelection() throws Exception {
        AlbumPage page = open(config()).get();
        toggle(page, 0);
        // Back after a pick gives RESULT_CANCELED and no result intent, so the selection is
        // dropped.
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent());
    }

    @Test
    public void closeBroadcastClosesThePicker() throws Exception {
        AlbumPage page = open(config()).get();
        assertFalse(page.isFinishing());
        // The page listens for this broadcast action; Robolectric delivers it once the main looper
        // idles.
        page.sendBroadcast(new Intent("media.picker.close"));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
