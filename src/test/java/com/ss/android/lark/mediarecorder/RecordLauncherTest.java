/*
 * Tests the media recorder screen, which asks the system camera for a picture and returns a
 * MediaFileInfo. A launch helper builds the activity from the recorder's own intent factory. With
 * camera permission granted, the test answers the capture request with a small red bitmap. It then
 * checks the saved file, the thumbnail, the media scanner broadcast and the result extra. The
 * other tests check a refused permission and a cancelled capture, which both end with
 * RESULT_CANCELED.
 */
package com.ss.android.lark.mediarecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;


import com.ss.android.lark.mediarecorder.model.MediaFileInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch(RecordConfig config) {
        // The intent comes from the recorder's factory, so the config travels the same way it does
        // in the app; setup() runs create, start and resume.
        Intent intent = RecordLauncher.Companion.createIntent(app, config);
        return Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup().get();
    }

    @Test
    public void recorderTakesAPictureAndReturnsTheFileInfo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File dir = new File(app.getCacheDir(), "record");
        // The paths sit in a "record" folder under the cache directory. The size is set to 120×90
        // with mirroring on.
        RecordConfig config = RecordConfig.newBuilder()
                .setThumbnailPath(new File(dir, "thumb.jpg").getPath())
                .setPath(new File(dir, "photo.jpg").getPath())
                .setWidth(120).setHeight(90)
                .setMirrored(true)
                .build();
        Activity recorder = launch(config);
        ShadowActivity shadow = shadowOf(recorder);
        // Resuming with the permission granted must have started an ACTION_IMAGE_CAPTURE request
        // for result.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera's answer is a 40×30 bitmap in the "data" extra, far smaller than the 120×90
        // asked for.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        MediaFileInfo info = shadow.getResultIntent().getParcelableExtra("TOKEN_MEDIA");
        assertEquals(config.path, info.getPath());
        assertEquals(120, info.getWidth());
        assertTrue(info.getSize() > 0);
        // The file written at config.path decodes to a height of 90, not the 30 of the bitmap
        // passed in, while the reported width is 120.
        assertEquals(90, BitmapFactory.decodeFile(info.getPath()).getHeight());
        assertTrue(new File(config.thumbnailPath).length() > 0);
        // The first broadcast the app sends must be a media scanner request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedCameraPermissionIsReportedAs256() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity recorder = launch(RecordConfig.newBuilder().setPath(new File(app.getCacheDir(), "p.jpg").getPath()).build());
        // The permission callback is called directly with request code 2 and a denial.
        recorder.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        // The refusal is reported as 256 in the RECORDER_PERMISSION extra of a cancelled result.
        assertEquals(256, shadowOf(recorder).getResultIntent().getIntExtra("RECORDER_PERMISSION", 0));
    }

    @Test
    public void cancelledCaptureReturnsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity recorder = launch(RecordConfig.newBuilder().setPath(new File(app.getCacheDir(), "c.jpg").getPath()).build());
        ShadowActivity shadow = shadowOf(recorder);
        // A cancelled capture with no data intent must finish the recorder with RESULT_CANCELED.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(recorder.isFinishing());
    }
}
