/*
 * Drives the route service through its builder-style post cards. Each route maps a path to an
 * activity class, and navigation starts that class from the current activity or, when none is
 * alive, from the application. The first test checks extras, combined flags, the request code and
 * finishing the caller. The second checks the new-task fallback, the extra the login route adds,
 * and that an unknown path starts nothing.
 */
package com.evtedor.common_app_lib.serviceimpl.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.facade.TestServices;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RouteServiceImplTest {
    private Application app;
    private RouteService routes;

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        // Installed through the test service registry so that the locator below returns this
        // instance. Both routes target the same class, so the assertions tell them apart only by
        // what lands on the intent.
        TestServices.install(new RouteServiceImpl(Map.of(
                "/main/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class),
                "/login/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class, (byte) 0))));
        routes = ServiceLocator.getService(RouteService.class);
    }

    @Test
    public void opensTheRouteFromTheCurrentActivityWithExtrasFlagsAndRequestCode() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(current, routes.getCurrentActivity());

        RouteService.PostCard card = routes.build("/main/activity")
                .withString("web_url", "https://example.org/a")
                .withInt("init_status", 1)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withRequestCode(7)
                .withFinishCurrent();
        // getPath yields the target activity's class name, not the route path passed to build.
        assertEquals(AppCompatActivity.class.getName(), card.getPath());
        card.navigation();

        // A request code was set, so the start shows up as a start-for-result carrying that code.
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals(AppCompatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/a", intent.getStringExtra("web_url"));
        assertEquals(1, intent.getIntExtra("init_status", 0));
        // Masks to the two flags asked for, since the intent may carry others; two withFlags calls
        // must combine rather than replace each other.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(current.isFinishing());
    }

    @Test
    public void withoutALiveActivityTheAppStartsItInANewTaskAndUnknownRoutesAreReported() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Destroying the only activity leaves no current one, which sends the next navigation
        // through the application.
        controller.pause().stop().destroy();
        assertNull(routes.getCurrentActivity());

        routes.newPostCard("/login/activity").withoutAnimation().navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only the login route, registered with the extra byte argument, is expected to add this
        // extra.
        assertTrue(intent.getBooleanExtra("show_env_switch", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));

        RouteService.PostCard unknown = routes.build("/nowhere").withString("k", "v");
        // An unregistered path resolves to no class, and navigating it is expected to start
        // nothing.
        assertNull(unknown.getPath());
        unknown.navigate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
