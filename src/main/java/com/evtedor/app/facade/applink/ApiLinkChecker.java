/*
 * Decides whether a Uri points at one of two fixed platform hosts, or a subdomain of one, with a
 * path starting "/client". A null Uri, host or path gives false, and "/clientele" also passes the
 * prefix test.
 */
package com.evtedor.app.facade.applink;

import android.net.Uri;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class ApiLinkChecker {
    public static IMoss mossRedirect;

    /**
     * 是否为开放平台链接
     * 规则：host为开放平台域名之一或其子域名，且path以/client开始
     */
    public static boolean isOpenPlatformLink(Uri uri) {
        // When MossProxy.iS accepts this call under id 2004, the answer comes from MossProxy.aD
        // and the checks below are skipped.
        if (MossProxy.iS(new Object[]{uri}, null, mossRedirect, true, 2004, new Class[]{Uri.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{uri}, null, mossRedirect, true, 2004, new Class[]{Uri.class}, boolean.class);
        }
        if (uri == null) {
            return false;
        }

        String uriHost = uri.getHost();
        String uriPath = uri.getPath();

        return uriHost != null && uriPath != null &&
                (matchesDomain(uriHost, "platform.notes.example") ||
                        matchesDomain(uriHost, "platform.outline.example")) &&
                uriPath.startsWith("/client");
    }

    private static boolean matchesDomain(String host, String domain) {
        // The leading dot lets "a.platform.notes.example" match while "xplatform.notes.example"
        // does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
