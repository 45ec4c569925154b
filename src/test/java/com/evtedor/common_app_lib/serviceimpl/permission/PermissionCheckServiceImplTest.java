/*
 * Exercises PermissionCheckServiceImpl through PermissionManager inside a Robolectric
 * AppCompatActivity. Each request adds its callback result to answers. A denial is simulated by
 * first setting whether the system would show the rationale, then finding the request fragment
 * tagged "PermissionUtils" and calling its onRequestPermissionsResult. The tests then check the
 * recorded answers and the texts shown in the latest dialog.
 */
package com.evtedor.common_app_lib.serviceimpl.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.facade.TestServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckServiceImplTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private AppCompatActivity activity;
    private PermissionManager permissions;
    /**
     * Results are collected in call order, one entry per request, so two requests give a
     * two-element list.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void start() {
        TestServices.install(new PermissionCheckServiceImpl());
        permissions = ServiceLocator.getService(PermissionManager.class);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Must run after requestPermission, because the fragment is only looked up here, not created.
     * When askAgain is true, the denial leads to the settings dialog; when it is false, no dialog
     * is shown, as the second test checks.
     */
    private void deny(boolean askAgain) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("PermissionUtils");
        request.onRequestPermissionsResult(0x5e7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * Walks the view tree depth first and joins every TextView's text with a trailing "|". For
     * example, a title "A" followed by a button "B" gives "A|B|". Other views add only their
     * children's texts.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void aGrantedPermissionIsReportedAtOnce() {
        // With the permission already granted, the callback fires before requestPermission
        // returns, so answers holds true without any denial step and no dialog is created.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        permissions.requestPermission(activity, CAMERA, "Camera", answers::add);
        assertEquals(List.of(true), answers);
        assertTrue(permissions.checkPermission2(activity, CAMERA, "Camera").blockingFirst());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDenialAsksForSettingsUnlessItIsPermanent() {
        permissions.requestPermission(activity, CAMERA, "Camera", answers::add);
        deny(true);
        assertEquals(List.of(false), answers);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Camera permission needed") && shown.contains("Settings"));
        dialog.dismiss();

        permissions.requestPermission(activity, CAMERA, "Camera", answers::add);
        deny(false);
        assertEquals(List.of(false, false), answers);
        // The earlier dialog was dismissed, so if the latest dialog is not showing, the permanent
        // denial opened no new one.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
