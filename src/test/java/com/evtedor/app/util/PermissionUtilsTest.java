/*
 * Checks how PermissionUtils answers a request on a fresh activity. A permission the app already
 * holds is delivered inside subscribe, before it returns. An ungranted one waits until the
 * RequestFragment, found by its "PermissionUtils" tag, gets its result callback, which the test
 * calls directly. One results list collects both answers in the order they arrive.
 */
package com.evtedor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void grantedPermissionsAnswerAtOnceAndRefusalsAfterTheUser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<PermissionUtils.PermissionResult> results = new ArrayList<>();

        // Granting CAMERA through the application's shadow makes the check see it as held, so
        // results.get(0) is already filled when subscribe returns.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionUtils.PermissionRequestBuilder(activity).request(Manifest.permission.CAMERA)
                .subscribe(results::add);
        assertTrue(results.get(0).granted);

        new PermissionUtils.PermissionRequestBuilder(activity).request(Manifest.permission.RECORD_AUDIO)
                .subscribe(results::add);
        // A size of 1 shows the RECORD_AUDIO request has not been answered yet and is waiting on
        // the fragment.
        assertEquals(1, results.size());
        PermissionUtils.RequestFragment fragment = (PermissionUtils.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PermissionUtils");
        // the user refuses with "don't ask again" (no rationale is to be shown any more)
        fragment.onRequestPermissionsResult(0x5e7, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(2, results.size());
        assertFalse(results.get(1).granted);
        assertTrue(results.get(1).permanentlyDenied);
    }
}
