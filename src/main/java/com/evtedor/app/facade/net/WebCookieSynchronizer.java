/*
 * Writes token and language cookies into the shared WebView CookieManager for both the web and API
 * base URLs of one environment. The environment is picked from the app edition and the engineering
 * env number. Null or empty values still set the cookie with an empty value, which overwrites an
 * earlier token.
 */
package com.evtedor.app.facade.net;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evtedor.app.contract.AppDependencies.EnvConfig;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;

/**
 * Puts the account's token and the app language into the WebView cookies of the current
 * environment's web and API hosts, chosen by edition and engineering env as the network client
 * chooses its base URL.
 */
public class WebCookieSynchronizer {
    private final InfoProvideService infoProvideService;
    private final EnginneringModeService engineeringModeService;

    public WebCookieSynchronizer(InfoProvideService infoProvideService, EnginneringModeService engineeringModeService) {
        this.infoProvideService = infoProvideService;
        this.engineeringModeService = engineeringModeService;
    }

    /**
     * @param flush write the cookies to storage at once
     */
    public void syncCookies(String token, String language, boolean flush) {
        EnvConfig env = envConfig();
        CookieManager cookieManager = CookieManager.getInstance();
        // Makes sure WebViews accept the cookies set below.
        cookieManager.setAcceptCookie(true);
        for (String url : new String[]{env.getWebBaseUrl(), env.getApiBaseUrl()}) {
            // An empty token is written as "token=", so a signed-out state replaces the old token
            // rather than leaving it in place.
            cookieManager.setCookie(url, "token=" + (TextUtils.isEmpty(token) ? "" : token));
            cookieManager.setCookie(url, "language=" + (TextUtils.isEmpty(language) ? "" : language));
        }
        if (flush) {
            // CookieManager holds cookies in memory and persists them later; flush writes them to
            // storage now.
            cookieManager.flush();
        }
    }

    public void syncCookiesNow(String token, String language, boolean flush) {
        syncCookies(token, language, flush);
    }

    /**
     * A standard edition gives ProdEnv for env 0 and TestEnv for env 1. Any other edition gives
     * BizTestEnv for env 1. Every other pair, such as a standard edition with env 2 or another
     * edition with env 0, gives PrimaryProdEnv.
     */
    private EnvConfig envConfig() {
        int env = engineeringModeService.getEnv();
        boolean standard = infoProvideService.isStandardEdition();
        if (standard && env == 0) {
            return new EnvConfig.ProdEnv();
        } else if (standard && env == 1) {
            return new EnvConfig.TestEnv();
        } else if (!standard && env == 1) {
            return new EnvConfig.BizTestEnv();
        }
        return new EnvConfig.PrimaryProdEnv();
    }
}
