/*
 * Reads and strips the "intercept" query parameter of a web url, and picks a response mime type
 * from a url path. The three static methods keep no state and do not call one another.
 */
package com.evtedor.app.facade.web.data;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtedor.app.facade.web.resource.InterceptParams;
import com.evtedor.app.util.AppLogger;

public final class WebResourceUtils {

    /**
     * Returns a fresh InterceptParams unless the url has a non-empty intercept value.
     * getQueryParameter percent-decodes that value before Gson parses it. Any failure is logged at
     * verbose level, and the fresh object is returned.
     */
    public static InterceptParams getInterceptParams(String url) {
        InterceptParams params = new InterceptParams();
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String layout = uri.getQueryParameter("intercept");
                if (!TextUtils.isEmpty(layout)) {
                    AppLogger.logDebug("WebDataUtils", "getInterceptParams:" + layout);
                    Gson gson = new Gson();
                    params = gson.fromJson(layout, InterceptParams.class);
                }
            } catch (Exception e) {
                AppLogger.logVerbose("WebDataUtils", "intercept params not read", e);
            }
        }
        return params;
    }

    public static String removeInterceptQuery(String url) {
        try {
            int indexOfQuery = url.indexOf("?");
            int indexOfIntercept = indexOfQuery;
            if (indexOfQuery > 0 && indexOfQuery < url.length()) {
                String originalUrl = url.substring(0, indexOfQuery);
                if (indexOfIntercept > 0 && indexOfIntercept < url.length()) {
                    int interceptEnd = indexOfIntercept + 1;
                    String interceptQuery = url.substring(interceptEnd);
                    String[] arrays = interceptQuery.split("&");
                    StringBuilder urlBuilder = new StringBuilder(originalUrl);
                    for (String array : arrays) {
                        if (!array.startsWith("intercept")) {
                            // The first kept piece gets "?" because the builder still has the base
                            // url's length at that point. Every later piece gets "&".
                            urlBuilder.append(urlBuilder.length() == originalUrl.length() ? "?" : "&").append(array);
                        }
                    }
                    return urlBuilder.toString();
                } else {
                    return originalUrl;
                }
            }
        } catch (Exception e) {
            AppLogger.logVerbose("WebDataUtils", "removeInterceptQuery:", e);
        }
        return url;
    }



    private static final String CSS_MIME_TYPE = "text/css";
    private static final String JAVASCRIPT_MIME_TYPE = "application/x-javascript";
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final String HTML_MIME_TYPE = "text/html";

    public static String getMimeType(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null) {
            if (path.endsWith(".css")) {
                return CSS_MIME_TYPE;
            } else if (path.endsWith(".js")) {
                return JAVASCRIPT_MIME_TYPE;
            } else if (path.endsWith(".jpg") || path.endsWith(".gif")
                    || path.endsWith(".png") || path.endsWith(".jpeg")
                    || path.endsWith(".webp") || path.endsWith(".bmp")) {
                return IMAGE_MIME_TYPE;
            }
        }
        return HTML_MIME_TYPE;
    }

}
