/*
 * Adds a timing interceptor to an OkHttp builder, so every call through the built client is filed
 * in ReportDataManager under the default header id. The interceptor measures wall-clock time
 * around the rest of the chain. A success is recorded with its response code and a failure with -1
 * and the exception text, and then the response is returned or the exception rethrown unchanged.
 */
package com.bytedance.apm.agent.instrumentation;

import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.transport.core.header.HeaderUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the app's OkHttp clients with network monitoring: every call is recorded as an "api_all"
 * record (url, method, status, duration), a failed call with status -1 and its error.
 */
public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        // addInterceptor makes it an application interceptor, so the measured duration covers any
        // retries and redirects made further down the chain.
        return builder.addInterceptor(new MonitorInterceptor()).build();
    }

    private static final class MonitorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            try {
                Response response = chain.proceed(request);
                record(request, start, response.code(), null);
                return response;
            } catch (IOException e) {
                // Only IOException is caught here. A call that fails after 250 ms becomes status
                // -1, duration 250 and the exception's toString, and the same exception then
                // reaches the caller.
                record(request, start, -1, e);
                throw e;
            }
        }

        private static void record(Request request, long start, int status, IOException error) {
            try {
                JSONObject call = new JSONObject();
                call.put("log_type", "api_all");
                call.put("timestamp", start);
                call.put("url", request.url().toString());
                call.put("method", request.method());
                call.put("status", status);
                call.put("duration", System.currentTimeMillis() - start);
                if (error != null) {
                    call.put("error", error.toString());
                }
                ReportDataManager.getInstance().record("api_all", HeaderUtils.getDefaultKey(), call);
            } catch (JSONException ignored) {
            }
        }
    }
}
