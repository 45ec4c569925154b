/*
 * Prepares state that the app's services read when they start. pointAt adds host-replacement rules
 * to the cached cloud-config JSON in a SharedPreferences file, keeping every other key. Each rule
 * sends one host name to the server's base URL. reset uses reflection to set OkDownload's static
 * singleton field to null, so the next use builds a new instance.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.content.SharedPreferences;

import com.liulishuo.okdownload.OkDownload;
import com.prirerel.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's own host replacement pointed at the server stand-in: the cached cloud config that AppCloudConfigImpl
 * reads (as an earlier fetch left it) names the server for each host in {@code applog_host_replace_config}.
 */
public final class CachedHostReplace {
    private CachedHostReplace() {
    }

    /**
     * With no hosts the rule list is empty but replacement is still turned on. The existing cached
     * JSON is read, only this one key is replaced, and the result is written back.
     */
    public static void pointAt(StandInServer server, String... hosts) throws JSONException {
        JSONArray rules = new JSONArray();
        for (String name : hosts) {
            rules.put(new JSONObject().put("originHost", name).put("replaceHost", server.baseUrl()));
        }
        // Mode 0 is MODE_PRIVATE; the file and key are the ones AppCloudConfigImpl is expected to
        // read its cached settings from.
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.app_cloud_config", 0);
        JSONObject settings = new JSONObject(cache.getString("cloud_config_settings_key", "{}"));
        settings.put("applog_host_replace_config", new JSONObject().put("enableReplaceHost", true).put("hostReplaceList", rules));
        // commit writes synchronously, so the rules are on disk before a service that starts next
        // reads them.
        cache.edit().putString("cloud_config_settings_key", settings.toString()).commit();
    }

    /** Drops the download client the update service sets up once per process (OkDownload's instance), as the process's end would. */
    public static void reset() throws ReflectiveOperationException {
        // The static field is looked up by its name, "singleton"; if that name does not exist the
        // lookup throws NoSuchFieldException.
        Field instance = OkDownload.class.getDeclaredField("singleton");
        instance.setAccessible(true);
        // Setting a static field takes null as the target object.
        instance.set(null, null);
    }
}
