/*
 * Replaces the HttpClient singleton with an OkHttp-backed implementation that uses fixed timeouts
 * and an optional interceptor. initialize and initializeWith each build a fresh client and
 * overwrite the singleton, so whichever runs last is the one in use. OkHttpFetcher turns GET and
 * POST calls into OkHttp requests through a shared execute, which returns null instead of throwing
 * when the call fails, and each caller closes the response body. The strict flag, taken from
 * whether the app is debuggable, decides whether a POST missing data or a content type throws or
 * only logs.
 */
package com.evtedor.app.facade.network;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.common.utility.HttpClient;
import com.bytedance.common.utility.NetworkException;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.bytedance.ee.network.client.OkHttpBuilder;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.CloseUtil;
import com.evtedor.app.util.DebugUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * NetworkClient
 */
public final class NetworkClient {

    public static void initialize(@NonNull Application application) {
        HttpClient.setInstance(new OkHttpFetcher(createClient(null), DebugUtil.isDebuggable(application)));
    }

    /**
     * Adds the optional interceptor to the factory's builder, then sets a connect timeout of 15 s,
     * a read timeout of 10 s and a write timeout of 30 s.
     */
    @SuppressWarnings("deprecation")
    private static OkHttpClient createClient(@Nullable Interceptor interceptor) {
        OkHttpBuilder builder = NetworkClientFactory.getInstance().newBuilder();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    /**
     * Same as initialize, but the new client carries the given interceptor.
     */
    public static void initializeWith(@NonNull Application application, @NonNull Interceptor interceptor) {
        HttpClient.setInstance(new OkHttpFetcher(createClient(interceptor), DebugUtil.isDebuggable(application)));
    }

    private static final class OkHttpFetcher extends HttpClient {

        private OkHttpClient client;
        /**
         * True for debuggable builds, where createPostRequest rejects a POST that has no data or
         * no media type.
         */
        private boolean strict;

        public OkHttpFetcher(OkHttpClient client, boolean strict) {
            this.client = client;
            this.strict = strict;
        }

        @Override
        public String get(String url) throws Exception {
            // Returns the body text, or null when the call fails or has no body.
            return get(url, null, null);
        }

        /**
         * headers must be non-null and mutable, since Content-Type is taken out of it and used as
         * the body media type. The result is the body text, including for non-2xx responses, or
         * null when execute failed, there was no body, or reading it threw an IOException, which
         * is only logged.
         */
        @Override
        public String post(String url, byte[] data, Map<String, String> headers, HttpClient.Callback callback) throws NetworkException {
            String mediaType = headers.get("Content-Type");
            headers.remove("Content-Type");
            Request request = createPostRequest(url, data, mediaType, headers);
            final Response response = execute(request);
            ResponseBody body = null;
            try {
                body = response != null ? response.body() : null;
                String string = body != null ? body.string() : null;
                return string;
            } catch (IOException e) {
                AppLogger.logInfo("NetworkClientImpl", e.getMessage(), e);
            } finally {
                // Runs on both the return path and the exception path, so the body is closed in
                // each case.
                CloseUtil.closeQuietly(body);
            }
            return null;
        }

        /**
         * Unlike post, failures throw NetworkException with code -1: a read error carries the
         * IOException message, and no response or no body gives "result is null".
         */
        @Override
        public byte[] postForBytes(String url, byte[] data, Map<String, String> headers) throws NetworkException {
            String mediaType = headers.get("Content-Type");
            headers.remove("Content-Type");
            Request request = createPostRequest(url, data, mediaType, headers);
            final Response response = execute(request);
            ResponseBody body = null;
            byte[] bytes;
            try {
                body = response != null ? response.body() : null;
                bytes = body != null ? body.bytes() : null;
            } catch (IOException e) {
                AppLogger.logInfo("NetworkClientImpl", e.getMessage(), e);
                throw new NetworkException(-1, e.getMessage());
            } finally {
                CloseUtil.closeQuietly(body);
            }
            if (bytes == null) {
                throw new NetworkException(-1, "result is null");
            }
            return bytes;
        }

        /**
         * If data or mediaType is null, strict mode throws; otherwise the problem is only logged
         * and no body is set, so OkHttp's builder keeps its default GET method. For example, a
         * release-build call whose headers lack Content-Type is sent as a GET with the remaining
         * headers.
         */
        private Request createPostRequest(String url, byte[] data, String mediaType, Map<String, String> headers) {
            Request.Builder builder = new Request.Builder().url(url);
            if (data != null && mediaType != null) {
                MediaType type = MediaType.parse(mediaType);
                builder.post(RequestBody.create(type, data));
            } else {
                if (strict) {
                    throw new IllegalArgumentException("mediaType and data cannot be null");
                } else {
                    AppLogger.logInfo("NetworkClientImpl", "createPostRequest() called with: "
                            + "IllegalArgument data = [" + data + "], mediaType = ["
                            + mediaType + "], ");
                }
            }
            // addHeader keeps repeated names instead of replacing them.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }

            return builder.build();
        }

        /**
         * Builds the request from url alone. Unlike post, an IOException while reading the body
         * propagates to the caller, though the body is still closed.
         */
        private String get(String url, Map<String, String> headers, HttpClient.Callback callback) throws IOException {
            Request request = new Request.Builder().url(url).build();
            final Response response = execute(request);
            String result = null;
            ResponseBody body = null;
            try {
                body = response != null ? response.body() : null;
                result = body != null ? body.string() : null;
            } finally {
                CloseUtil.closeQuietly(body);
            }
            return result;
        }

        /**
         * Call failures are swallowed, and the message is logged only when it is non-null; callers
         * treat the null result as having no body.
         */
        private Response execute(Request request) {
            if (request == null) {
                AppLogger.logInfo("NetworkClientImpl", "Request should not be NULL");
                return null;
            }
            final Call call = client.newCall(request);
            Response response = null;
            try {
                response = call.execute();
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    AppLogger.logInfo("NetworkClientImpl", e.getMessage());
                }
            }
            return response;
        }

    }


}
