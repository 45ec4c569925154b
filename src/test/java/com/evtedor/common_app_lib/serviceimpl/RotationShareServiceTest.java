/*
 * Checks two behaviours of small base services through the service registry, each test registering
 * just one subclass. Rotation overrides resolveOrientation, and the test then reads the requested
 * orientation of activities built by Robolectric. Share leaves openUrlInActivity empty, and the
 * test drives the mail-share path of UrlOpener. It does so once with no mail app installed, and
 * once after registering an activity that handles mailto SENDTO intents.
 */
package com.evtedor.common_app_lib.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.CoreService;
import com.evtedor.app.contract.UrlOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RotationShareServiceTest {

    /** Keeps the manifest's orientation for FragmentActivity, the default (portrait on phones) for others. */
    static final class Rotation extends BaseRotationService {
        @Override
        public int resolveOrientation(Class clazz, int defaultOrientation) {
            // The test expects FragmentActivity to end up with SCREEN_ORIENTATION_UNSPECIFIED, so
            // returning Integer.MAX_VALUE leaves the activity's orientation as it is, not applied
            // as a value.
            return clazz == FragmentActivity.class ? Integer.MAX_VALUE : defaultOrientation;
        }
    }

    static final class Share extends BaseShareService {
        @Override
        public void openUrlInActivity(Activity activity, String url, String title, String scheme, String fallback) {
        }
    }

    @Test
    public void activitiesTakeTheOrientationTheServiceResolves() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.init(app, () -> Arrays.asList(new Rotation()));
        // The CoreService lookup happens before any activity is built, and the assertions rely on
        // orientation being applied during create().
        ServiceLocator.getService(CoreService.class);

        Activity phone = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.getRequestedOrientation());
        Activity manifest = Robolectric.buildActivity(FragmentActivity.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, manifest.getRequestedOrientation());
    }

    @Test
    public void mailShareOpensAMailChooserOrReportsThatNoneResolves() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.init(app, () -> Arrays.asList(new Share()));
        UrlOpener opener = ServiceLocator.getService(UrlOpener.class);
        AtomicBoolean failed = new AtomicBoolean();

        // No installed activity resolves a mailto SENDTO intent yet, so the failure callback must
        // run.
        opener.openUrlWithCallback(app, "https://docs.example/d/1", "A doc", "?from=mail", () -> failed.set(true));
        assertTrue("no mail app", failed.get());

        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Adds the matching filter (SENDTO action, mailto scheme, DEFAULT category) to the shadow
        // package manager so the mail intent now resolves.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        failed.set(false);
        opener.openUrlWithCallback(app, "https://docs.example/d/1", "A doc", "?from=mail", () -> failed.set(true));
        assertFalse(failed.get());
        // What is started is a chooser, and the mail intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A doc", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://docs.example/d/1?from=mail", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
