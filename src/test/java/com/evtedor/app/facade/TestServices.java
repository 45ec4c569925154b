/*
 * Builds service contracts for tests as dynamic proxies and registers them with ServiceLocator,
 * and resets static state that would otherwise carry from one Robolectric test into the next.
 * plain() makes a proxy for any set of contract interfaces that answers first from a name-keyed
 * map, then from a few built-in cases, then with false, zero or null by return type. install()
 * adds a default skin and app-info proxy to the caller's services before initializing the locator.
 * allowTap and clearFileProviderRoots reach private static fields by reflection and must run
 * before the tap or file lookup they affect.
 */
package com.evtedor.app.facade;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.util.ClickUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Registers services for a test; skin and app info answer plainly (no skin, English). */
public final class TestServices {
    private TestServices() {
    }

    public static void install(BaseService... services) {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose add would
        // throw UnsupportedOperationException.
        List<BaseService> contracts = new ArrayList<>(Arrays.asList(services));
        // Appended last, after the caller's services; with no arguments, only these two defaults
        // are registered.
        contracts.add(plain(AppSkinService.class, InfoProvideService.class));
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.init(app, () -> contracts);
    }

    /** A contract for the given interfaces whose methods answer defaults (isEnglish answers true). */
    public static BaseService plain(Class<?>... interfaces) {
        return plain(Map.of(), interfaces);
    }

    /** As plain, with answers by method name. */
    public static BaseService plain(Map<String, Object> answers, Class<?>... interfaces) {
        // Two extra slots so every proxy also implements ServiceComponent and BaseService, which
        // the cast on return needs.
        Class<?>[] all = Arrays.copyOf(interfaces, interfaces.length + 2);
        all[interfaces.length] = ServiceComponent.class;
        all[interfaces.length + 1] = BaseService.class;
        return (BaseService) Proxy.newProxyInstance(TestServices.class.getClassLoader(), all, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            // Checked before the built-in cases, so a map entry overrides them, as
            // FacadeManagerTest does for getConfigByKey; Map.of holds no null values, so a mapped
            // answer is never null.
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            switch (method.getName()) {
                // Only the interfaces the caller named are reported, not the two added ones.
                case "getServiceClasses": return interfaces;
                case "getDependencies": return new Class[0];
                case "isEnglish": return true;
                // Returns the second argument, so a config lookup yields whatever default the
                // caller passed unless the map overrides it.
                case "getConfigByKey": return args[1]; // the caller's default
                // Identity-based hashCode and equals let a proxy sit in sets and maps and be found
                // or removed only as itself.
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
            }
            // Primitive return types get non-null defaults because a null result would throw
            // NullPointerException when the proxy unboxes it.
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            return null;
        });
    }

    /** Lets the next tap through: ClickUtil's throttle mark is static while Robolectric's clock starts over each test. */
    public static void allowTap() throws ReflectiveOperationException {
        Field mark = ClickUtil.class.getDeclaredField("lastThrottleTime");
        mark.setAccessible(true);
        mark.setLong(null, -1_000_000L); // below any uptime, so even a tap at the clock's start passes
    }

    /** FileProvider keeps each authority's roots statically while each test has new data folders. */
    public static void clearFileProviderRoots() throws ReflectiveOperationException {
        // Read with a null target because the field is static; the cast relies on it holding a
        // Map.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
