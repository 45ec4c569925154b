/*
 * Checks how WebResourceInterceptor handles an image request whose URL carries an encoded
 * intercept JSON parameter. If the file id in that JSON is in the Room offline store, the bytes
 * come from the stored local file. Otherwise the image is fetched from the network with the
 * intercept parameter removed and the rest of the query kept. Each test installs account and
 * connection services through TestServices and runs every database and interceptor call on one
 * background executor. Each load is logged through the constructor's callback, so the tests can
 * assert status, source and URL. A URL without the parameter gets null back.
 */
package com.evtedor.app.facade.web.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebResourceInterceptorTest {

    @Test
    public void cachedImagesAreServedFromTheOfflineStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The connection service's network state is what the load callback later reports as its
        // network value, printed here as 1.
        TestServices.install(TestServices.plain(
                Map.of("getNetworkState", new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI)),
                AccountService.class, ConnectionService.class));
        File image = new File(context.getCacheDir(), "cached.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is encoded so the served bytes can be compared byte for byte with what
        // was written to the cache file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(image.toPath(), png.toByteArray());
        // The model ties file id doc-7 to the cached file; the intercept JSON in the request
        // carries the same id, which is how the lookup finds this row.
        ResourceModel model = new ResourceModel();
        model.setFileId("doc-7");
        model.setLocalPath(image.getPath());
        // the WebView asks for resources off the main thread
        java.util.concurrent.ExecutorService web = java.util.concurrent.Executors.newSingleThreadExecutor();
        // get() blocks until the insert is done, so the row exists before any request is made.
        web.submit(() -> OfflineDatabase.Companion.getInstance(context).offlineResourceDao()
                .insertAll(new ArrayList<>(List.of(model)))).get();

        List<String> loads = new ArrayList<>();
        // The callback receives eight values; only status, source, URL and network are joined, so
        // one string comparison checks all four.
        WebResourceInterceptor interceptor = new WebResourceInterceptor(context,
                (status, source, code, msg, url, network, size, cost) -> loads.add(status + " " + source + " " + url + " " + network));
        // Uri.encode escapes the quotes, braces and colons so the whole JSON stays a single query
        // value.
        String url = "https://img.example/pic.png?intercept="
                + Uri.encode("{\"fileType\":\"image\",\"intercepted\":true,\"fileId\":\"doc-7\"}");
        WebResourceResponse response = web.submit(() -> interceptor.interceptRequest(url, new HashMap<>())).get();

        assertEquals("image/*", response.getMimeType());
        assertArrayEquals(png.toByteArray(), response.getData().readAllBytes());
        // Exactly one load was logged, from room_cache, and its URL has no query left once the
        // intercept parameter is dropped.
        assertEquals(List.of("success room_cache https://img.example/pic.png 1"), loads);
        // A URL with no intercept parameter is not handled and yields null.
        assertNull(web.submit(() -> interceptor.interceptRequest("https://img.example/other.png", new HashMap<>())).get());
        web.shutdown();
    }

    @Test
    public void anImageMissingOfflineIsFetchedWithTheUrlsOtherParameters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Besides the network state, this test also answers isLogin with true.
        TestServices.install(TestServices.plain(
                Map.of("isLogin", true, "getNetworkState", new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI)),
                AccountService.class, ConnectionService.class));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // the image host answers only the signed address
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/pic.png", exchange -> {
            // Only an exact raw query of sig=abc gets 200 and the PNG; any other query, including
            // one still holding the intercept parameter, gets 403, where -1 means no body is sent.
            boolean signed = "sig=abc".equals(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(signed ? 200 : 403, signed ? png.size() : -1);
            if (signed) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        host.start();
        java.util.concurrent.ExecutorService web = java.util.concurrent.Executors.newSingleThreadExecutor();

        List<String> loads = new ArrayList<>();
        WebResourceInterceptor interceptor = new WebResourceInterceptor(context,
                (status, source, code, msg, url, network, size, cost) -> loads.add(status + " " + source + " " + url));
        String image = "http://127.0.0.1:" + host.getAddress().getPort() + "/pic.png";
        // The intercept parameter comes first and sig=abc after it, so passing requires the
        // interceptor to drop one parameter and keep the other.
        String url = image + "?intercept="
                + Uri.encode("{\"fileType\":\"image\",\"intercepted\":true,\"fileId\":\"doc-8\"}") + "&sig=abc";
        WebResourceResponse response = web.submit(() -> interceptor.interceptRequest(url, new HashMap<>())).get();
        web.shutdown();
        host.stop(0);

        // The remote load is reported with the image URL plus ?sig=abc, the exact form the server
        // accepts.
        assertEquals(List.of("success remote " + image + "?sig=abc"), loads);
        // Matching bytes can only come from the server's 200 answer, since no offline row exists
        // for doc-8.
        assertArrayEquals(png.toByteArray(), response.getData().readAllBytes());
    }
}
