/*
 * Checks that BaseApplication, set as the Robolectric application, has its base context attached
 * and passes activity lifecycle callbacks through. A registered recorder hears an activity's
 * creation, while one unregistered right after registration hears nothing. A second instance
 * attached by hand keeps exactly the context it was given.
 */
package com.evtedor.app.facade.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    /**
     * Records every lifecycle callback by name; the Object methods are answered by identity so
     * that unregistering, which finds a callback by equals, removes this exact proxy and no other.
     */
    private static Application.ActivityLifecycleCallbacks recorder(List<String> calls) {
        return (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    calls.add(method.getName());
                    // The callbacks all return void, so null is the only answer needed.
                    return null;
                });
    }

    @Test
    public void lifecycleRunsThroughApplication() {
        // Robolectric attached the base context and created the application through the bound natives
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getBaseContext());
        assertSame(app, app.a());

        List<String> kept = new ArrayList<>();
        List<String> dropped = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(recorder(kept));
        Application.ActivityLifecycleCallbacks removed = recorder(dropped);
        app.registerActivityLifecycleCallbacks(removed);
        // Registered and then removed before any activity exists, so the dropped list must stay
        // empty.
        app.unregisterActivityLifecycleCallbacks(removed);
        // create() alone is enough to send onActivityCreated to the remaining recorder.
        Robolectric.buildActivity(Activity.class).create();
        assertTrue(kept.contains("onActivityCreated"));
        assertEquals(List.of(), dropped);

        // attaching by hand: the context given is the one attached
        Context base = app.getBaseContext();
        // Built outside Robolectric's set-up, so attachBaseContext and onCreate are called here in
        // the order the platform uses.
        BaseApplication other = new BaseApplication();
        other.attachBaseContext(base);
        other.onCreate();
        assertSame(base, other.getBaseContext());
    }
}
