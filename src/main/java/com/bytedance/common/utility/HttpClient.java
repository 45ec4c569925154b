/*
 * postBytes, get, post and postForBytes all end in request. It opens an HttpURLConnection, sets
 * the headers, sends an optional body and returns the body of a 2xx answer. Any other IOException
 * is wrapped as NetworkException with code -1. A subclass passed to setInstance replaces these
 * methods for every caller of getInstance.
 */
package com.bytedance.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDKs' HTTP holder: the app installs its own client with setInstance (the facade's OkHttp
 * fetcher); until then a plain HttpURLConnection client answers.
 */
public class HttpClient {
    /**
     * volatile, so a client installed on one thread is seen by getInstance on others.
     */
    private static volatile HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public static void setInstance(HttpClient client) {
        instance = client;
    }

    /** Whether no client has been installed yet. */
    public static boolean isDefault() {
        // Compares the exact class, so any subclass counts as installed, even one that overrides
        // nothing.
        return instance.getClass() == HttpClient.class;
    }

    /** Progress of a request; the clients here report none. */
    public interface Callback {
    }

    /** A POST of bytes answered with a text body; throws NetworkException when none comes. */
    public String postBytes(String url, byte[] data, String contentType) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        String answer = post(url, data, headers, null);
        // The base post builds a String from the body and never returns null, so only an installed
        // subclass's post can reach this throw.
        if (answer == null) {
            // -1 marks a failure that has no HTTP status.
            throw new NetworkException(-1, "no answer from " + url);
        }
        return answer;
    }

    public String get(String url) throws Exception {
        // With no body, request issues a GET. The answer is decoded as UTF-8 whatever charset it
        // declares.
        return new String(request(url, null, new HashMap<>()), "UTF-8");
    }

    public String post(String url, byte[] data, Map<String, String> headers, Callback callback) throws NetworkException {
        try {
            return new String(request(url, data, headers), "UTF-8");
        } catch (NetworkException e) {
            // NetworkException is itself an IOException, so it is rethrown first; otherwise the
            // next catch would replace its HTTP code with -1.
            throw e;
        } catch (IOException e) {
            // Connect, timeout and read failures get code -1 and keep their message.
            throw new NetworkException(-1, e.getMessage());
        }
    }

    /**
     * Works like post but returns the raw body bytes without decoding them.
     */
    public byte[] postForBytes(String url, byte[] data, Map<String, String> headers) throws NetworkException {
        try {
            return request(url, data, headers);
        } catch (NetworkException e) {
            throw e;
        } catch (IOException e) {
            throw new NetworkException(-1, e.getMessage());
        }
    }

    /** Throws NetworkException for an answer outside 2xx. */
    private byte[] request(String url, byte[] data, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15-second connect and read timeouts, so a stalled server fails with an IOException
            // instead of blocking the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a body turns the request into a POST; without one the connection keeps its
            // default GET.
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The output stream is closed before getResponseCode, so the whole body is sent
                // first.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = connection.getResponseCode();
            // For example, 204 passes, while 304 or 500 throw NetworkException carrying that code.
            if (code < 200 || code >= 300) {
                throw new NetworkException(code, "HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                // Copies the whole body into memory, 8 KiB at a time.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toByteArray();
            }
        } finally {
            // Runs on every path, including the throw for a non-2xx code.
            connection.disconnect();
        }
    }
}
