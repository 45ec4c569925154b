/*
 * Serves remotely delivered app settings from a JSON object cached in the "app_cloud_config"
 * store, and refreshes that cache over HTTP. onStart looks up the dependent services, builds the
 * HTTP client and starts a fetch on the IO scheduler. fetchConfig builds the URL from device,
 * locale and account data, merges the response's data.settings into the cached object and persists
 * it. Every read goes through lazyGetCacheConfigSettings, which parses the stored string once and
 * keeps it in cacheSettings. getConfigValue then picks a conversion by the runtime type of the
 * caller's default, and the invite switches are read the same way through InviteConfigDesc.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.google.gson.Gson;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigServiceBase;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.setting.InviteConfigDesc;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.CloseUtil;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.flags.AppSettingsManager;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持云端配置下发，获取的接口v3
 * As SyncStateService it serves the invite switches ("invite_friend_config") that the main and
 * profile screens read: hasPendingChanges shows the invite entry, isSyncing picks the new invite page.
 */
public final class AppCloudConfigImpl extends AppCloudConfigServiceBase implements SyncStateService {

    private Application application;
    private ReportService deviceInfoService;
    private InfoProvideService infoProvideService;
    private LocaleService regionService;
    private AccountService accountService;
    /**
     * Persistent store that holds the merged settings as one JSON string under
     * "cloud_config_settings_key".
     */
    private AppSettingsManager        cacheStore = new AppSettingsManager("app_cloud_config");
    /**
     * Parsed form of that string, filled on the first read; fetchConfig merges into this same
     * object, so later reads see new keys without parsing again. While it is null, each read tries
     * the parse again.
     */
    private JSONObject                cacheSettings;
    /**
     * Set in onStart, and fetchConfig needs it, so fetches must come after onStart.
     */
    private OkHttpClient              httpClient;

    @Override
    public final void init(Application application) {
        this.application = application;
    }

    @Override
    public final Class<?>[] getDependencies() {
        // onStart looks up all four of these services and getRequestUrl reads from them, so they
        // are declared as dependencies.
        return new Class[]{InfoProvideService.class, LocaleService.class, AccountService.class,
                ReportService.class};
    }

    @Override
    public final void onStart(Application application) {
        super.onStart(application);
        this.application = application;

        infoProvideService = this.getService(InfoProvideService.class);
        deviceInfoService = this.getService(ReportService.class);
        regionService = this.getService(LocaleService.class);
        accountService = this.getService(AccountService.class);
        // As for the app's other clients: with host replacement on, the hosts that the cached
        // config names are swapped.
        httpClient = NetworkClientFactory.getClient();
        if (infoProvideService.isHostReplaceEnabled()) {
            // The interceptor is given this instance, so host replacement draws on the config this
            // class serves.
            httpClient = httpClient.newBuilder().addInterceptor(new RequestReplaceHostInterceptor(this)).build();
        }

        // The result is only logged: syncSuccess on completion, and syncFailed for errors that
        // escape fetchConfig.
        tryGetConfig()
                .subscribe(AppCloudConfigImpl::syncSuccess, AppCloudConfigImpl::syncFailed);
    }

    /**
     * Fetches the settings again, so once signed in they are asked for with the user's id.
     */
    @Override
    public final Disposable observeSyncState() {
        return tryGetConfig()
                .subscribe(AppCloudConfigImpl::syncSuccess, AppCloudConfigImpl::syncFailed);
    }

    @Override
    public final boolean isSyncing() {
        // Reads the invite config bean and returns its enableInviteFriendV2 flag; the cast needs
        // InviteConfigDesc's default value to be an EnableInviteBean.
        return ((InviteConfigDesc.EnableInviteBean) getConfig(new InviteConfigDesc())).enableInviteFriendV2;
    }

    @Override
    public final boolean hasPendingChanges() {
        return ((InviteConfigDesc.EnableInviteBean) getConfig(new InviteConfigDesc())).enableShowInviteFriend;
    }

    @Override
    public final <T> T getConfigByKey(@NonNull String key, @NonNull T type) {
        // The default sets which conversion is used, and it is also what comes back when the key
        // is missing or the cache is empty.
        return getConfigValue(key, type);
    }

    @Override
    public final <T> T getConfig(@NonNull ConfigDesc<T> desc) {
        return getConfigValue(desc.getKey(), desc.getDefaultValue());
    }

    /**
     * The runtime class of the default chooses the conversion, and the JSON opt methods coerce
     * where they can: with default 5 and a stored "7", optInt yields 7; with a stored "abc", it
     * yields 5.
     */
    private <T> T getConfigValue(@NonNull String key, @NonNull T types) {
        JSONObject object = lazyGetCacheConfigSettings();
        if (object == null) {
            return types;
        } else if (types instanceof Integer) {
            return (T) Integer.valueOf(object.optInt(key, (Integer) types));
        } else if (types instanceof Float || types instanceof Double) {
            // Float and Double share one optDouble read; a Float default of 1.5f with a stored
            // 2.25 comes back as 2.25f.
            double value = object.optDouble(key, ((Number) types).doubleValue());
            if (types instanceof Float) {
                return (T) Float.valueOf((float) value);
            }
            return (T) Double.valueOf(value);
        } else if (types instanceof String) {
            return (T) object.optString(key, (String) types);
        } else if (types instanceof Long) {
            return (T) Long.valueOf(object.optLong(key, (Long) types));
        } else if (types instanceof Boolean) {
            return (T) Boolean.valueOf(object.optBoolean(key, (Boolean) types));
        } else {
            // Any other type, such as a bean, is rebuilt by Gson from the stored value's JSON text
            // into the default's class; a missing key falls through to return the default.
            Object temp = object.opt(key);
            if (temp != null) {
                Gson gson = new Gson();
                return (T) gson.fromJson(temp.toString(), types.getClass());
            }
        }
        return types;
    }

    @Nullable
    @Override
    public final JSONObject getCloudConfigJson() {
        return lazyGetCacheConfigSettings();
    }

    /**
     * 延时获取预配置
     */
    @Nullable
    private JSONObject lazyGetCacheConfigSettings() {
        if (cacheSettings == null) {
            // When nothing is stored yet, the fallback "{}" parses to an empty object, so reads
            // return their defaults instead of failing.
            String jsonSettings = cacheStore.getValue("cloud_config_settings_key", "{}");
            try {
                // A malformed stored string is logged and leaves cacheSettings null, so callers
                // get defaults and the next read parses again.
                cacheSettings = new JSONObject(jsonSettings);
            } catch (Exception e) {
                AppLogger.logInfo("AppCloudConfigImpl", "lazyGetCacheConfigSettings error" + jsonSettings, e);
            }
        }
        return cacheSettings;
    }

    private String getRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // With no signed-in account, the request sends user_id 0.
        AccountService.Account account = accountService.getCurrentAccount();
        String version = deviceInfoService.getAppVersion();
        String installId = deviceInfoService.getChannel();
        // Empty values are only logged, and the request still goes out with them. The
        // getAppVersion value is sent as device_id and the getChannel value as iid.
        if (TextUtils.isEmpty(version)) {
            AppLogger.logError("AppCloudConfigImpl", "deviceId is Empty");
        }
        if (TextUtils.isEmpty(installId)) {
            AppLogger.logError("AppCloudConfigImpl", "installId is Empty");
        }

        // Overseas builds query the overseas host. version_code and update_version_code both carry
        // getVersionCode, and all values are appended as they are, with no URL encoding.
        builder.append(infoProvideService.isOverseas() ? "https://settings-overseas.example/service/settings/v3/"
                        : "https://settings.example/service/settings/v3/")
                .append("?aid=").append(infoProvideService.getAppId())
                .append("&iid=").append(installId)
                .append("&device_id=").append(version)
                .append("&channel=").append(infoProvideService.getChannel())               //渠道号
                .append("&device_platform=").append(infoProvideService.getDevicePlatform())
                .append("&version_code=")
                .append(infoProvideService.getVersionCode())

                .append("&language=").append(regionService.getLanguage())
                .append("&region=").append(regionService.getCountry())
                .append("&os_version=").append(Build.VERSION.RELEASE)
                .append("&os_api=").append(Build.VERSION.SDK_INT)
                .append("&device_model=").append(Build.MODEL)
                .append("&device_brand=").append(Build.BRAND)
                .append("&user_id=").append(account != null ? account.id : 0L)//用户id
                .append("&version_name=").append(infoProvideService.getVersionName())        //app版本名称
                .append("&update_version_code=").append(infoProvideService.getVersionCode());                  //更新id

        return builder.toString();
    }

    /**
     * 尝试获取云端预配置设置
     */
    private Flowable<Boolean> tryGetConfig() {
        // Only the main process fetches; other processes get FALSE at once, and their subscribers
        // still log success.
        if (!ProcessUtil.isMainProcess()) {
            return Flowable.just(Boolean.FALSE);
        }
        // The map runs on the IO scheduler because fetchConfig blocks on the network call.
        return Flowable.just("")
                .observeOn(SchedulerProvider.io())
                .map(this::fetchConfig);
    }

    private Boolean fetchConfig(String ignored) throws Exception {
        Request.Builder builder = new Request.Builder();
        // getRequestUrl runs here on the IO thread, so it uses the account that is current at
        // fetch time.
        builder.get().url(getRequestUrl());
        final Response response;
        ResponseBody responseBody = null;
        try {
            // Synchronous call; an IOException is logged below and the method still returns true.
            response = httpClient.newCall(builder.build()).execute();
            // Only status 200 with a non-empty body is parsed; other codes are logged, and a body
            // without data.settings changes nothing.
            if (response != null && response.code() == 200) {
                responseBody = response.body();
                if (responseBody != null) {
                    String string = responseBody.string();
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            JSONObject settingsJSONObject = dataObject.optJSONObject("settings");
                            if (settingsJSONObject != null) {
                                JSONObject cacheConfigSettings = lazyGetCacheConfigSettings();
                                if (cacheConfigSettings == null) {
                                    cacheConfigSettings = new JSONObject();
                                    AppLogger.reportException2("lazyGetCacheConfigSettings is null"
                                            , new RuntimeException("cacheConfigSettings is null"));
                                }
                                // Server keys overwrite cached keys of the same name, and keys
                                // absent from this response are kept. For example, cached
                                // {"a":1,"b":2} plus settings {"b":3} gives {"a":1,"b":3}.
                                Iterator<String> keys = settingsJSONObject.keys();
                                while (keys.hasNext()) {
                                    String nextKey = keys.next();
                                    cacheConfigSettings.putOpt(nextKey, settingsJSONObject.opt(nextKey));
                                }
                                // The whole merged object is written back and replaces the stored
                                // string.
                                cacheStore.putValue("cloud_config_settings_key", cacheConfigSettings.toString());
                            }
                        }
                    }
                }
            } else {
                int stateCode = response != null ? response.code() : -1;
                AppLogger.logError("AppCloudConfigImpl", "network error statusCode: " + stateCode);
            }
        } catch (IOException e) {
            AppLogger.logInfo("AppCloudConfigImpl", "fetchConfig", e);
        } catch (JSONException e) {
            AppLogger.logInfo("AppCloudConfigImpl", "fetchConfig", e);
        } finally {
            // Closing the body in finally releases the connection on every path, including parse
            // errors.
            CloseUtil.closeQuietly(responseBody);
        }
        // Handled failures still return true, so only exceptions that escape this method reach
        // syncFailed.
        return true;
    }

    private static void syncSuccess(Boolean success) throws Exception {
        AppLogger.logWarning("AppCloudConfigImpl", "syncConfig success");
    }

    private static void syncFailed(Throwable throwable) throws Exception {
        AppLogger.reportException2("syncConfig failed ", throwable);
    }

}
