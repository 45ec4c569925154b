package net.http.addon.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the HTTP add-on SDK's OkHttp interceptor (not served by any registry): each request
 * goes on unchanged.
 */
public final class AddonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
