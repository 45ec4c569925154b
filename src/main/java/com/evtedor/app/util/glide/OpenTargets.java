/*
 * A Glide data fetcher for one ImageUrl. loadData builds an OkHttp request with the url's headers
 * and enqueues it. The response arrives on an OkHttp thread through onFailure or onResponse, which
 * hand either a stream or an error to the stored Glide callback. cleanup closes the stream and the
 * body and drops the callback, while cancel stops a call that is still in flight.
 */
package com.evtedor.app.util.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an ImageUrl's bytes through OkHttp, with the url's headers, for Glide.
 */
public final class OpenTargets implements DataFetcher<InputStream>, Callback {
    private final Call.Factory callFactory;
    private final ImageUrl url;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataCallback<? super InputStream> callback;
    /**
     * The field is volatile because cancel can run on a different thread from the one that set the
     * call in loadData.
     */
    private volatile Call call;

    public OpenTargets(Call.Factory callFactory, ImageUrl url) {
        this.callFactory = callFactory;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // The callback is stored before enqueue because the response can arrive on another thread
        // as soon as the call starts.
        this.callback = callback;
        call = callFactory.newCall(builder.build());
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The body is kept even for failed responses so that cleanup can close it.
        responseBody = response.body();
        if (response.isSuccessful() && responseBody != null) {
            // ContentLengthInputStream checks the bytes read against the declared length.
            // contentLength is -1 when the server sends none, and then no shortfall is reported.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
            callback.onDataReady(stream);
        } else {
            // Any status outside 200 to 299, or a missing body, fails the load with the status
            // message and code, for example 404.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        // A failure while closing the stream is ignored, so the body below is still closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // nothing to do when closing fails
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // Clearing the callback means the fetcher no longer holds Glide's callback after cleanup.
        callback = null;
    }

    @Override
    public void cancel() {
        // Reading the volatile field once means the null check and the cancel act on the same
        // call. Before loadData has run there is nothing to cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, which its disk cache strategy uses
        // when deciding what to keep.
        return DataSource.REMOTE;
    }
}
