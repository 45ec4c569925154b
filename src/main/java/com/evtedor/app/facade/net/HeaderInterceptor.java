/*
 * OkHttp interceptor that copies each outgoing request, sets the app's headers on the copy from
 * four services, and passes it down the chain. Any service may be null and is then skipped, and
 * put drops empty values, so a signed-out user simply sends no token header. Values are read on
 * every request, so a new token or language applies to the next call without rebuilding the
 * client.
 */
package com.evtedor.app.facade.net;

import android.text.TextUtils;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's headers to every API request: the signed-in account's token, the app version,
 * platform and language, the device id, and (outside production) the engineering-mode net env.
 */
public class HeaderInterceptor implements Interceptor {
    private final InfoProvideService infoProvideService;
    private final AccountService accountService;
    private final EnginneringModeService engineeringModeService;
    private final ReportService reportService;

    public HeaderInterceptor(InfoProvideService infoProvideService, AccountService accountService,
                             EnginneringModeService engineeringModeService, ReportService reportService) {
        this.infoProvideService = infoProvideService;
        this.accountService = accountService;
        this.engineeringModeService = engineeringModeService;
        this.reportService = reportService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests are immutable, so headers go onto a builder copy of the original.
        Request.Builder builder = chain.request().newBuilder();
        if (accountService != null) {
            put(builder, "token", accountService.getToken());
        }
        if (infoProvideService != null) {
            put(builder, "version", infoProvideService.getVersionName());
            put(builder, "platform", infoProvideService.getPlatform());
            put(builder, "language", infoProvideService.getLanguage());
        }
        if (reportService != null) {
            put(builder, "device-id", reportService.getDeviceIdForHeader());
        }
        if (engineeringModeService != null) {
            // This header carries whatever getNetParam returns for "netSideCar"; when that is
            // empty, nothing is sent.
            put(builder, "net-sidecar", engineeringModeService.getNetParam("netSideCar"));
        }
        return chain.proceed(builder.build());
    }

    private static void put(Request.Builder builder, String name, String value) {
        // TextUtils.isEmpty covers both null and "". header(), unlike addHeader, replaces an
        // existing header of the same name, so a value set by the caller is overwritten.
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
