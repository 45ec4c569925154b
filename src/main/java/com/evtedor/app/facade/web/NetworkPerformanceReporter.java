/*
 * Listens for finished network tasks through a callback registered in initialize and, for tasks on
 * the configured API channel, reports one dev_performance_network_request event per request. Each
 * event carries timing, protocol, URL and network-state fields. onSuccess and onFailure share
 * fillRequestMetrics and differ only in the code value and the error_msg field. The services it
 * needs are looked up through ServiceLocator on first use and kept in fields.
 */
package com.evtedor.app.facade.web;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.net.callback.CallbackRegistry;
import com.bytedance.ee.net.callback.ChannelCallback;
import com.bytedance.ee.net.task.NetTask;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;
import com.evtedor.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络性能埋点上报
 */
public final class NetworkPerformanceReporter implements ChannelCallback {

    private ReportService eventTracker;
    private AppDependencies hostConfig;
    private Application application;
    private ConnectivityService appState;
    private ServiceLocator serviceLocator;

    /**
     * Stores the Application before registering this instance with CallbackRegistry, so the
     * has_network check in fillRequestMetrics has a context by the time callbacks arrive through
     * this registration.
     */
    public void initialize(Application application, ServiceLocator serviceLocator) {
        this.application = application;
        this.serviceLocator = serviceLocator;
        CallbackRegistry.setCallback(this);
    }

    /**
     * Looks the service up on the first call and keeps it in the field, so later calls reuse it
     * once a non-null value was found. The two getters below work the same way.
     */
    private ReportService getEventTracker() {
        if (eventTracker == null) {
            eventTracker = ServiceLocator.getService(ReportService.class);
        }
        return eventTracker;
    }

    private AppDependencies getHostConfig() {
        if (hostConfig == null) {
            hostConfig = ServiceLocator.getService(AppDependencies.class);
        }
        return hostConfig;
    }

    private ConnectivityService getAppState() {
        if (appState == null) {
            appState = ServiceLocator.getService(ConnectivityService.class);
        }
        return appState;
    }

    @Override
    public void onSuccess(final long costTime, final long receiveTS, final NetTask task) {
        // Only tasks whose channel equals the configured API channel are reported.
        // TextUtils.equals treats two nulls as equal, so a null channel matches a null channel id.
        final String apiChannelId = getHostConfig().getEnvConfig().getApiChannelId();
        if (!TextUtils.equals(task.channel, apiChannelId)) {
            return;
        }

        final ReportService tracker = getEventTracker();

        final Map<String, Object> params = new HashMap<>();
        // Any Throwable raised while building or sending the event is logged at verbose level and
        // swallowed, so a reporting failure does not propagate into the network callback.
        try {
            fillRequestMetrics(params, costTime, task);
            // Code 0 marks success. onFailure sends the same event name and is told apart by the
            // code from ErrorCodeUtil.
            params.put("code", 0);
            tracker.reportEvent("dev_performance_network_request", params);
        } catch (Throwable t) {
            AppLogger.logVerbose("HttpConfig", "onApiSuccess: ", t);
        }
    }

    @Override
    public void onFailure(final long costTime, final long receiveTS, final NetTask task, final Throwable ex) {
        final String apiChannelId = getHostConfig().getEnvConfig().getApiChannelId();
        if (!TextUtils.equals(task.channel, apiChannelId)) {
            return;
        }
        final ReportService tracker = getEventTracker();
        final Map<String, Object> params = new HashMap<>();
        try {
            fillRequestMetrics(params, costTime, task);
            // The failure code comes from ErrorCodeUtil for the given throwable, which may be null
            // here.
            params.put("code", ErrorCodeUtil.getErrorCode(ex));

            // error_msg is present on every failure event: a null exception, or one with a null or
            // empty message, both yield an empty string.
            if (ex != null) {
                String result = ex.getMessage();
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                params.put("error_msg", result);
            } else {
                params.put("error_msg", "");
            }

            tracker.reportEvent("dev_performance_network_request", params);
        } catch (Throwable t) {
            AppLogger.logVerbose("HttpConfig", "onApiError: ", t);
        }
    }

    /**
     * Fills the fields shared by success and failure events. request_url has its query removed by
     * StringUtil.getUrlWithoutQuery. The two state flags are stored as the strings "true" or
     * "false" through String.valueOf, not as booleans.
     */
    private void fillRequestMetrics(final Map<String, Object> params, long costTime, final NetTask task) {
        params.put("cost_time", costTime);
        params.put("dns_duration", task.dnsDuration);
        params.put("tls_duration", task.tlsDuration);
        params.put("conn_duration", task.connDuration);
        params.put("http_protocol", task.httpProtocol);
        params.put("receive_body_cost", task.receiveBodyCost);
        params.put("receive_data_cost", task.receiveDataCost);
        params.put("send_body_cost", task.sendBodyCost);
        params.put("send_data_cost", task.sendDataCost);
        params.put("send_header_cost", task.sendHeaderCost);
        params.put("receive_header_cost", task.receiveHeaderCost);
        params.put("request_url", StringUtil.getUrlWithoutQuery(task.requestUrl));
        params.put("http_request_method", task.httpRequestMethod);
        params.put("response_body_length", task.responseBodyLength);
        params.put("app_visible", String.valueOf(getAppState().isConnected()));
        params.put("has_network", String.valueOf(com.bytedance.common.utility.NetworkUtils.isAvailable(application)));
    }

}
