/*
 * Sets up the experiment SDK and tracks in dataReady whether experiment data has arrived. init
 * registers a Gson parser, an exposure listener and an HTTP requester with ExperimentManager. It
 * then either marks the data ready at once or schedules waitForDeviceInit on the IO scheduler.
 * Subclasses supply the settings URL, the per-request URLs, exposure handling and the
 * loadExperiments step through the abstract hooks.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.dataplatform.ExperimentOptions;
import com.bytedance.dataplatform.ExperimentParser;
import com.bytedance.dataplatform.ExperimentRequester;
import com.bytedance.dataplatform.ExposureListener;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.google.gson.Gson;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.abtest.AbTestServiceBase;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.CloseUtil;
import com.evtedor.app.util.MainThread2;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基本的ab配置，有实验平台的实现
 */
public abstract class BaseAbTestConfigService extends AbTestServiceBase {

    private Gson gson;
    /**
     * Becomes true after a successful settings request or when data was already loaded, and false
     * after a failed request; it stays unset until then.
     */
    private MutableLiveData<Boolean> dataReady;

    @Override
    public final void init(Application application) {
        dataReady = new MutableLiveData<>();
        gson = new Gson();
        ExperimentManager.prepare();
        // getSettingsUrl is read only once, here during init.
        ExperimentManager.init(application,
                getSettingsUrl(),
                new ExperimentOptions() {
                },
                new ExperimentParser() {
                    @Override
                    public <T> T parse(String response, Type type) {
                        // An empty or null response parses to null instead of reaching Gson.
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        return gson.fromJson(response, type);
                    }
                },
                new ExposureListener() {
                    @Override
                    public void onExposure(String exposureInfo) {
                        AppLogger.logWarning("BaseAbTestConfigService", "ExperimentManager expose suc exposureInfo: " + exposureInfo);
                        recordExposure(exposureInfo);
                    }
                },
                new ExperimentRequester() {
                    @Override
                    public String request(String path) {
                        String requestUrl = buildRequestUrl(path);

                        String result = null;
                        // Each request builds a new client from the shared one. Host replacement,
                        // driven by the cloud config service, is added when enabled, and the build
                        // is wrapped in the APM instrumentation.
                        OkHttpClient.Builder builder = NetworkClientFactory.getClient().newBuilder();
                        // As for the app's other clients: with host replacement on, the hosts that cloud config names are swapped.
                        if (ServiceLocator.getService(InfoProvideService.class).isHostReplaceEnabled()) {
                            builder.addInterceptor(new RequestReplaceHostInterceptor(ServiceLocator.getService(AppCloudConfigService.class)));
                        }
                        OkHttpClient client = (builder instanceof OkHttpClient.Builder) ? OkHttp3Instrumentation.build((OkHttpClient.Builder) builder) : builder.build();
                        Response response = null;
                        try {
                            Request request = new Request.Builder()
                                    .url(requestUrl)
                                    .build();
                            response = client.newCall(request).execute();
                            // A non-successful status code is handled as a failed request; a
                            // null body returns null.
                            if (!response.isSuccessful()) {
                                // The thrown exception lands in the catch below, so a bad status
                                // ends like a network error: it is logged, dataReady becomes false
                                // and "" is returned.
                                throw new IllegalStateException("settings request failed with code " + response.code());
                            }
                            if (response.body() != null) {
                                result = response.body().string();
                            }
                            // setValue must run on the main thread, so readiness is posted there
                            // 200 ms after the body has been read.
                            MainThread2.postDelayed(()-> markDataReady(), 200L);
                            AppLogger.logWarning("BaseAbTestConfigService", "ExperimentManager request suc: " + result);
                            return result;
                        } catch (Exception e) {
                            AppLogger.logInfo("BaseAbTestConfigService", "request", e);
                        } finally {
                            AppLogger.logWarning("BaseAbTestConfigService", "ExperimentManager close response");
                            CloseUtil.closeQuietly(response);
                        }
                        // Reached only on failure; postValue is used because this runs off the
                        // main thread.
                        dataReady.postValue(false);
                        return "";
                    }

                    private void markDataReady() {
                        dataReady.setValue(true);
                    }
                });

        // If the SDK already holds data, readiness is posted right away; otherwise the wait runs
        // off the main thread.
        if (!ExperimentManager.isDataLoaded()) {
            AppLogger.logWarning("BaseAbTestConfigService", "has not AbTestLoadData");
            SchedulerProvider.io().scheduleDirect(this::waitForDeviceInit);
        } else {
            AppLogger.logDebug("BaseAbTestConfigService", " ExperimentManager data ready");
            dataReady.postValue(true);
        }
    }

    private void waitForDeviceInit() {
        AppLogger.logDebug("BaseAbTestConfigService", "tryWaitAppLogDeviceInit");
        loadExperiments();

        // getValue sees only values already set, so readiness still waiting in a post counts as
        // not ready. Anything other than TRUE after loadExperiments returns forces a refresh.
        if (dataReady.getValue() != Boolean.TRUE) {
            AppLogger.logDebug("BaseAbTestConfigService", "force refresh ExperimentManager");
            ExperimentManager.refresh();
        }
    }


    public abstract String getSettingsUrl();

    public abstract String buildRequestUrl(String path);

    /**
     * Called from the SDK's exposure callback with the raw exposure info.
     */
    public abstract void recordExposure(String exposureInfo);

    /**
     * Runs on the IO scheduler from waitForDeviceInit, before the readiness check.
     */
    public abstract void loadExperiments();


    @Override
    public final void onStart(Application application) {

    }

}
