/*
 * Checks that HostAppInfoModule and HostSettingInfoModule publish constants taken from
 * RnCommonBusiness, which is built over proxy host services. Each proxy getter returns its own
 * method name, boolean getters return true and getConfig returns the ConfigDesc default. As a
 * result, every string constant names the host method that filled it.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import static org.junit.Assert.assertEquals;

import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.rn.common_business.plugins.HostAppInfoModule;
import com.evtedor.rn.common_business.plugins.HostSettingInfoModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RnCommonBusinessTest {

    /** A service whose getters answer "<method name>" (booleans true), as a host would fill them in. */
    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type) {
        // getEnvConfig yields another such proxy, so nested values also come back as method names.
        // Every other non-boolean result is a String, so only getters that return String or
        // boolean can be answered by this proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getEnvConfig")) {
                return service(AppDependencies.EnvConfig.class);
            }
            if (method.getName().equals("getConfig")) {
                return ((ConfigDesc<?>) args[0]).getDefaultValue();
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getName();
        });
    }

    @Test
    public void hostInfoModulesShowJsTheHostsValues() {
        RnCommonBusiness host = new RnCommonBusiness(service(AppDependencies.class), service(InfoProvideService.class),
                service(AppCloudConfigService.class), service(ReportService.class));
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

        Map<String, Object> app = new HostAppInfoModule(context, host).getConstants();
        assertEquals("getChannel", app.get("CHANNEL_NAME"));
        assertEquals("getChannelId", app.get("CHANNEL_ID"));
        assertEquals("getDeviceId", app.get("DEVICE_ID"));
        // NET_HOST is read through getApiHost on the nested EnvConfig proxy.
        assertEquals("getApiHost", app.get("NET_HOST"));
        assertEquals("getVersionName", app.get("VERSION_NAME"));
        assertEquals(true, app.get("IS_OVERSEA"));
        assertEquals("getUserAgent", app.get("USER_AGENT"));
        assertEquals("getAppName", app.get("APP_NAME"));

        Map<String, Object> settings = new HostSettingInfoModule(context, host).getConstants();
        assertEquals(true, settings.get("ENABLE_REPORT_SYNCDOCCHANGEEVENTS_ERROR"));
        // The number 3 cannot come from a name-returning getter; in these proxies only getConfig,
        // through a ConfigDesc default, answers with values that are neither names nor true.
        assertEquals(3, settings.get("REPORT_NET_ERROR_COLLECT_TIMES"));
        assertEquals(true, settings.get("IS_ONLYWIFI_REPORT_SYNCDOCCHANGEEVENTS_ERROR"));
    }
}
