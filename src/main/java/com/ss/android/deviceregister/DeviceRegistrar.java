/*
 * All state is static. start loads the ids and a fingerprint of the last sent header from
 * preferences and decides whether a network registration is needed. post queues register on
 * LogReaper's single worker, followed by finishStartup, which signals the AppLog listener once per
 * start. register is synchronized; it refuses to send while privacy mode, held events or
 * RegisterConfig say no, and leaves pending set so that setPrivacyMode, setHoldEvents and
 * notifyResume can post again. A successful answer replaces the ids, persists them with the
 * fingerprint, and notifies the id-change, AppLog and app listeners in that order.
 */
package com.ss.android.deviceregister;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.AppContext;
import com.ss.android.common.HeaderProvider;
import com.ss.android.common.applog.AppLogUtils;
import com.ss.android.deviceregister.config.DeviceIdChangeReporter;
import com.ss.android.deviceregister.config.DeviceIdListener;
import com.ss.android.deviceregister.config.DeviceIdProvider;
import com.ss.android.deviceregister.config.InstallMarker;
import com.ss.android.deviceregister.config.RegisterConfig;
import com.ss.android.deviceregister.config.encrypt.key.KeyGenerator;
import com.ss.android.deviceregister.core.HeaderInfo;
import com.ss.android.deviceregister.core.PrefsKeys;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device registration: the first start posts the header to the register URLs and stores the device id, install
 * id and token the collector issues; a later start reuses the stored ids and registers again only when the device
 * info changed (or on refresh, flush and reset). AppLog's {@link Listener} and the app's
 * {@link DeviceRegisterListener}s hear the ids.
 */
public final class DeviceRegistrar {
    /** AppLog's side: ids changed, a registration ended, startup (or a reset) is done. */
    public interface Listener {
        void onIdsChanged(String deviceId, String installId);

        /**
         * firstRegistration is true when no valid device id was held before the attempt.
         */
        void onRegisterResult(boolean success, boolean firstRegistration);

        /**
         * Also called once per start, after the first registration attempt ends or when none is
         * needed, and after resetDevice.
         */
        void onReset();
    }

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_FINGERPRINT = "register_fingerprint";
    /**
     * Header fields whose change triggers a new registration at start. Their values are joined in
     * this order with '|' and compared with the stored string.
     */
    private static final String[] FINGERPRINT_KEYS = {"app_version", "version_code", "os_version", "app_language",
            "app_region", "custom", "sdk_version", "channel", "aid"};

    /**
     * Set by setContext. While it is null, post does nothing and getClientUdid returns null.
     */
    private static volatile Context context;
    private static volatile String sdkVersion;
    private static volatile String appKey;
    private static volatile AppContext appContext;
    private static volatile String deviceId;
    private static volatile String installId;
    private static volatile String deviceToken;
    private static volatile Listener listener;
    /**
     * Copy-on-write, so listeners can be added while a registration thread iterates. The same
     * listener added twice is called twice.
     */
    private static final List<DeviceRegisterListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile HeaderProvider headerProvider;
    /**
     * Guarded by its own monitor in addHeaders and buildHeader, and sent under "custom" in every
     * header.
     */
    private static final Bundle customHeaders = new Bundle();
    private static volatile boolean childMode;
    private static volatile boolean forbidPhone;
    private static volatile boolean privacyMode;
    private static volatile boolean holdEvents;
    /**
     * Set when a registration was held back or failed. It is cleared only when a request is
     * actually sent.
     */
    private static volatile boolean pending;
    /**
     * Reset by start so that finishStartup fires the AppLog listener once per start.
     */
    private static volatile boolean startupDone;
    /**
     * Time of the last sent attempt, successful or not, used by the refresh throttle.
     */
    private static volatile long lastRegisterTime;
    private static volatile Account account;
    /**
     * Created in start, so id changes are not reported before it.
     */
    private static DeviceIdListener idListener;

    private DeviceRegistrar() {
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setContext(Context appContext) {
        // Keeps the application context, so a passed activity is not held.
        context = appContext.getApplicationContext();
        DeviceIdProvider.init(context);
    }

    public static void setListener(DeviceRegisterListener registerListener) {
        if (registerListener != null) {
            listeners.add(registerListener);
        }
    }

    public static void setListener(Listener appLogListener) {
        listener = appLogListener;
    }

    public static void setHeaderProvider(HeaderProvider provider) {
        headerProvider = provider;
    }

    public static void setRegisterUrl(String[] urls) {
        RegisterConfig.setUrls(urls);
    }

    public static void addHeaders(Bundle bundle) {
        // Merges: a key already present is overwritten, and none is removed.
        synchronized (customHeaders) {
            customHeaders.putAll(bundle);
        }
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppContext(AppContext value) {
        appContext = value;
        // The cached header base reads AppContext fields, so it is dropped to pick up the new
        // values.
        HeaderInfo.resetHeader();
    }

    public static AppContext getAppContext() {
        return appContext;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }

    public static String getClientUdid() {
        // Before setContext, DeviceIdProvider has no context, so null is returned instead of
        // reading preferences.
        return context == null ? null : DeviceIdProvider.getClientUdid();
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setChildMode(boolean value) {
        childMode = value;
    }

    public static void setForbidPhone(boolean value) {
        forbidPhone = value;
    }

    public static boolean isForbidPhone() {
        return forbidPhone;
    }

    public static void setAccount(Account value) {
        account = value;
    }

    /** In privacy mode no registration request leaves the device; a held one goes out when it ends. */
    public static void setPrivacyMode(boolean value) {
        privacyMode = value;
        // Leaving privacy mode sends only a registration that was held; otherwise nothing happens.
        if (!value && pending) {
            post(true);
        }
    }

    public static void setHoldEvents(boolean value) {
        holdEvents = value;
        if (!value && pending) {
            post(true);
        }
    }

    /** The device info changed (e.g. an experiment was joined): register again. */
    public static void flushDeviceInfo() {
        post(true);
    }

    /** The app language or region changed: register again. */
    public static void refresh() {
        post(true);
    }

    /** A registration that failed is tried again when the app comes back to the front. */
    public static void notifyResume() {
        // Retries only when a previous attempt was held or failed, and only after start or
        // setContext.
        if (pending && context != null) {
            post(true);
        }
    }

    /** Nothing waits for the background: a pending registration is tried on the next resume. */
    public static void notifyPause() {
    }

    /** Drops the ids and the client udid and registers as a new install, on the calling thread. */
    public static void resetDevice(boolean child, long startTime, ResetInfo info) {
        // Child mode changes which identifiers fillHeader includes in the new registration.
        childMode = child;
        if (info != null) {
            // The old ids are captured before they are cleared below.
            info.oldDeviceId = deviceId;
            info.oldInstallId = installId;
        }
        // commit, not apply, so the removal is on disk before the blocking registration below.
        // Removing the fingerprint also makes the next start register again if this attempt fails.
        prefs().edit().remove(KEY_DEVICE_ID).remove(KEY_INSTALL_ID).remove(KEY_TOKEN).remove(KEY_FINGERPRINT).commit();
        deviceId = null;
        installId = null;
        deviceToken = null;
        // Clearing the client udid and the cached header makes the registration below look like a
        // new install with freshly read device fields.
        DeviceIdProvider.resetClientUdid();
        HeaderInfo.resetHeader();
        // Runs on the calling thread and blocks for the network round trip. refresh false skips
        // the throttle.
        register(false);
        Listener l = listener;
        if (l != null) {
            // Reported even when the registration failed and was left pending.
            l.onReset();
        }
    }

    static void start(Context appContext, boolean forbid, boolean child) {
        setContext(appContext);
        forbidPhone = forbid;
        childMode = child;
        // Lets this start report completion again through finishStartup.
        startupDone = false;
        SharedPreferences prefs = prefs();
        deviceId = prefs.getString(KEY_DEVICE_ID, null);
        installId = prefs.getString(KEY_INSTALL_ID, null);
        deviceToken = prefs.getString(KEY_TOKEN, null);
        // Openudid reporting is off in child mode.
        idListener = new DeviceIdChangeReporter(context, !child);
        // Stored ids count only when the device id passes AppLogUtils' validity check and the
        // install id is non-empty.
        if (!AppLogUtils.isInvalidDeviceId(deviceId) && !TextUtils.isEmpty(installId)) {
            for (DeviceRegisterListener l : listeners) {
                // Listeners hear the stored ids at once, on this thread, before any network work.
                l.onDeviceRegistered(deviceId, installId);
            }
            // Unchanged header fields mean the stored ids still fit, so there is no registration
            // and startup ends here. Example: a stored string "1.0|..." against a header now built
            // with app_version "1.1" differs, so start falls through to post.
            if (fingerprint(buildHeader()).equals(prefs.getString(KEY_FINGERPRINT, ""))) {
                finishStartup();
                return;
            }
        } else if (InstallMarker.isEnabled()) {
            // Without valid stored ids, this start is treated as a first install when the marker
            // is enabled.
            InstallMarker.markInstallStarted(context);
        }
        // refresh false, so the one-minute throttle never delays the start registration.
        post(false);
    }

    private static void post(final boolean refresh) {
        // Calls before start or setContext are dropped, not queued, and pending is left as it is.
        if (context == null) {
            return;
        }
        LogReaper.post(new Runnable() {
            @Override
            public void run() {
                register(refresh);
                // Startup ends after the first attempt whatever its outcome, including a held or
                // failed one.
                finishStartup();
            }
        });
    }

    private static void finishStartup() {
        if (!startupDone) {
            startupDone = true;
            Listener l = listener;
            if (l != null) {
                l.onReset();
            }
        }
    }

    private static JSONObject buildHeader() {
        JSONObject header = new JSONObject();
        HeaderInfo.fillHeader(context, header, childMode);
        try {
            synchronized (customHeaders) {
                // An empty bundle leaves "custom" out, which fingerprint records as "null".
                if (!customHeaders.isEmpty()) {
                    JSONObject custom = new JSONObject();
                    for (String key : customHeaders.keySet()) {
                        custom.put(key, customHeaders.get(key));
                    }
                    header.put("custom", custom);
                }
            }
            if (account != null) {
                // Only the account type is sent, not the account name.
                header.put("account_type", account.type);
            }
            if (headerProvider != null) {
                // config_version is not among the fingerprint keys, so a change to it alone does
                // not cause a registration at start.
                header.put("config_version", headerProvider.getVersion());
            }
        } catch (Exception ignored) {
        }
        return header;
    }

    private static String fingerprint(JSONObject header) {
        StringBuilder sb = new StringBuilder();
        for (String key : FINGERPRINT_KEYS) {
            // A missing key appends "null", so adding or removing a field changes the fingerprint
            // just as changing its value does.
            sb.append(header.opt(key)).append('|');
        }
        return sb.toString();
    }

    /**
     * Synchronized on the class, so a worker registration and a resetDevice on another thread
     * never overlap.
     */
    private static synchronized void register(boolean refresh) {
        if (privacyMode || holdEvents || !RegisterConfig.shouldRegister()) {
            // Held, not sent. A later setPrivacyMode(false), setHoldEvents(false) or notifyResume
            // posts it again.
            pending = true;
            return;
        }
        long now = System.currentTimeMillis();
        // the collector's throttle switch spaces repeated registrations by a minute
        if (refresh && DeviceIdListener.enabled && now - lastRegisterTime < 60000L) {
            // Example: a refresh 30 s after the last attempt returns here without touching
            // pending.
            return;
        }
        // Stamped before sending, so a failed attempt also starts the one-minute window.
        lastRegisterTime = now;
        pending = false;
        // Decided from the id held before the request and passed to onRegisterResult either way.
        boolean first = AppLogUtils.isInvalidDeviceId(deviceId);
        JSONObject header = buildHeader();
        JSONObject response = null;
        try {
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header);
            body.put("_gen_time", now);
            // A new key and iv for each call; they go into the body and are also handed to
            // sendSecure.
            String[] keys = KeyGenerator.generate();
            body.put("key", keys[0]);
            body.put("iv", keys[1]);
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
            for (String url : RegisterConfig.getUrls()) {
                try {
                    // Each URL gets its own copy of the body bytes, so a later URL sends the
                    // original body whatever an attempt does to its array.
                    String answer = AppLogUtils.sendSecure(url, data.clone(), context, false, keys, null);
                    JSONObject json = answer == null ? null : new JSONObject(answer);
                    // An answer without a valid device id counts as a failure and the next URL is
                    // tried. The first valid answer ends the loop.
                    if (json != null && !AppLogUtils.isInvalidDeviceId(json.optString(KEY_DEVICE_ID))) {
                        response = json;
                        break;
                    }
                } catch (Exception e) {
                    Logger.w("DeviceRegistrar", "register failed at " + url + ": " + e);
                }
            }
        } catch (Exception e) {
            Logger.w("DeviceRegistrar", "register: " + e);
        }
        Listener l = listener;
        if (response == null) {
            // Every URL failed: pending is set so the next resume or mode change retries, and the
            // stored ids stay as they were.
            pending = true;
            if (l != null) {
                l.onRegisterResult(false, first);
            }
            return;
        }
        String newDeviceId = response.optString(KEY_DEVICE_ID);
        String newInstallId = response.optString(KEY_INSTALL_ID);
        String oldDeviceId = deviceId;
        // With no previous id, equals(null) is false, so a first registration always counts as
        // changed.
        boolean changed = !newDeviceId.equals(oldDeviceId) || !newInstallId.equals(installId);
        deviceId = newDeviceId;
        installId = newInstallId;
        // A missing token in the answer keeps the old one.
        deviceToken = response.optString(KEY_TOKEN, deviceToken);
        // commit writes synchronously, so the ids and the fingerprint of the header actually sent
        // are on disk before any listener runs.
        prefs().edit().putString(KEY_DEVICE_ID, newDeviceId).putString(KEY_INSTALL_ID, newInstallId)
                .putString(KEY_TOKEN, deviceToken).putString(KEY_FINGERPRINT, fingerprint(header)).commit();
        // Only a switch from one non-empty id to a different one goes to the id-change listener,
        // not a first issue.
        if (!TextUtils.isEmpty(oldDeviceId) && !oldDeviceId.equals(newDeviceId) && idListener != null) {
            idListener.dispatchIdChanged(oldDeviceId, newDeviceId);
        }
        // Order: AppLog's id update, then its result callback, then the app listeners, the last
        // only when an id changed.
        if (changed && l != null) {
            l.onIdsChanged(newDeviceId, newInstallId);
        }
        if (l != null) {
            l.onRegisterResult(true, first);
        }
        if (changed) {
            for (DeviceRegisterListener registerListener : listeners) {
                registerListener.onDeviceRegistered(newDeviceId, newInstallId);
            }
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PrefsKeys.getPrefsName(), Context.MODE_PRIVATE);
    }
}
