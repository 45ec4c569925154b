/*
 * Calls native modules from the started RN context directly, as JS would, to check the key-value
 * storage, the JS error report hook and the status bar icon switch. The answer helper turns a
 * module's promise into a plain return value for assertions.
 */
package com.evtedor.rn.common_business.plugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.common_business.RnTestRuntime;
import com.evtedor.rn.common_business.route.RoutePageActivity;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HostModulesTest {

    private RnTestRuntime js;

    @Before
    public void start() {
        js = new RnTestRuntime(null);
    }

    /**
     * Returns what the promise resolved with, or null if it was not resolved before the call
     * returned, since nothing waits for a later answer.
     */
    private static Object answer(Consumer<PromiseImpl> call) {
        Object[] value = new Object[1];
        call.accept(new PromiseImpl(args -> value[0] = args[0], null));
        return value[0];
    }

    @Test
    public void kvStorageSetsGetsAndClears() {
        RnKVStorageModule kv = js.context.getNativeModule(RnKVStorageModule.class);
        kv.putString("theme", "dark");
        kv.putInt("count", 3);
        assertEquals("dark", answer(p -> kv.getString("theme", "light", p)));
        assertEquals(3, answer(p -> kv.getInt("count", 0, p)));
        // Any default passed in is ignored while a value is stored; the defaults come back only
        // after clear.
        assertEquals("dark", answer(p -> kv.getString("theme", "", p)));

        kv.clear();
        assertEquals("light", answer(p -> kv.getString("theme", "light", p)));
        assertEquals(0, answer(p -> kv.getInt("count", 0, p)));
    }

    @Test
    public void logHookReportsJsErrorsCutTo15k() {
        List<Map> reports = new ArrayList<>();
        // The console-log module's report reaches this AppLogger reporter; matching the
        // description skips reports from anything else.
        AppLogger.addExceptionReporter((desc, exception, feature) -> {
            if ("sync failed".equals(desc)) {
                reports.add(feature);
            }
        });
        StringBuilder extra = new StringBuilder();
        // Appending the six-character "stack " until the length reaches 20000 leaves 20004
        // characters, so a report field of 15 × 1024 = 15360 characters shows the text was cut.
        while (extra.length() < 20000) {
            extra.append("stack ");
        }
        js.context.getNativeModule(RnConsoleLogModule.class).logToSlardar("sync failed", extra.toString());
        assertEquals(15 * 1024, ((String) reports.get(0).get("defineErrorInfo")).length());
    }

    @Test
    public void statusBarModuleSwitchesTheCurrentPageIcons() {
        RoutePageActivity page = Robolectric.buildActivity(RoutePageActivity.class).setup().get();
        StatusBarModule statusBar = js.context.getNativeModule(StatusBarModule.class);
        View decor = page.getWindow().getDecorView();

        statusBar.setStatusBarWhite();
        // Idling runs any work the module posted to the main thread before the window flags are
        // read; setStatusBarWhite sets the light status bar flag and setStatusBarBlack clears it.
        shadowOf(getMainLooper()).idle();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        statusBar.setStatusBarBlack();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
