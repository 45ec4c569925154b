/*
 * Checks that calls from NetworkClientFactory's clients report to the ChannelCallback held in
 * CallbackRegistry, with a NetTask describing each request. A loopback HttpServer answers every
 * path with "ok" and records the X-Complex-Connect header it saw. Each test installs a recording
 * callback in setUp, and tearDown clears the static callback and header supplier so later tests
 * start clean. One test covers success and where the header is added; the other covers a refused
 * connection reported as a failure.
 */
package com.bytedance.ee.net.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ee.net.connect.ComplexConnectPolicy;
import com.bytedance.ee.net.task.NetTask;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallbackTest {
    private HttpServer server;
    /**
     * One entry per request reaching the server; a missing header is stored as the text "null"
     * through String.valueOf.
     */
    private final List<String> seenHeaders = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * The NetTask from the most recent callback, for checking the fields the client filled in.
     */
    private NetTask lastTask;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; url() reads back the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenHeaders.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Complex-Connect")));
            byte[] body = "ok".getBytes();
            // Declaring the exact two-byte length is what the responseBodyLength assertion later
            // compares against.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The registry holds one static callback, so this replaces whatever an earlier test left.
        CallbackRegistry.setCallback(new ChannelCallback() {
            @Override
            public void onSuccess(long costTime, long receiveTs, NetTask task) {
                results.add("success " + task.httpRequestMethod);
                lastTask = task;
            }

            @Override
            public void onFailure(long costTime, long receiveTs, NetTask task, Throwable t) {
                results.add("failure " + task.httpRequestMethod);
                lastTask = task;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        CallbackRegistry.setCallback(null);
        ComplexConnectPolicy.setHeaderSupplier(null);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/docs";
    }

    @Test
    public void callsReachTheRegisteredCallbackAndGetsCarryTheComplexConnectHeader() throws IOException {
        ComplexConnectPolicy.setHeaderSupplier(() -> Collections.singletonMap("X-Complex-Connect", "1"));
        // A builder derived from the factory's instance still reports to the callback and applies
        // the header policy.
        OkHttpClient client = NetworkClientFactory.getInstance().newBuilder().build();

        try (Response response = client.newCall(new Request.Builder().url(url()).build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        assertEquals(List.of("success GET"), results);
        assertEquals(url(), lastTask.requestUrl);
        // channel holds the request's host here, and responseBodyLength the two bytes of "ok".
        assertEquals("127.0.0.1", lastTask.channel);
        assertEquals(2, lastTask.responseBodyLength);

        RequestBody body = RequestBody.create(MediaType.get("text/plain"), "x");
        // The POST's body is read to the end so the call completes before the headers are
        // compared.
        try (Response response = client.newCall(new Request.Builder().url(url()).post(body).build()).execute()) {
            response.body().string();
        }
        // GET uses complex connect by default, POST only when its request asks for it.
        assertEquals(List.of("1", "null"), seenHeaders);
    }

    @Test
    public void aFailedCallIsReportedAsAFailure() throws IOException {
        OkHttpClient client = NetworkClientFactory.getClient();
        String closed;
        // Binding a socket and closing it gives a port that is very likely free, so connecting to
        // it is refused.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + free.getLocalPort() + "/docs";
        }
        try {
            // The exception is expected but not required; the assertions after it check the
            // callback either way.
            client.newCall(new Request.Builder().url(closed).build()).execute().close();
        } catch (IOException expected) {
            assertNotNull(expected);
        }
        assertEquals(List.of("failure GET"), results);
        assertTrue(lastTask.requestUrl.endsWith("/docs"));
        // No response was received, so the task carries no protocol.
        assertNull(lastTask.httpProtocol);
    }
}
