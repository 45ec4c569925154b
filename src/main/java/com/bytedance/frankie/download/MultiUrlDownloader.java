/*
 * Downloads one file by trying each URL of a URL-encoded JSON array in turn, moving to the next on
 * a non-success response or on any exception. The array and the position in it stay in the
 * instance across calls, so resetIndex must be called before the object is reused for a new list.
 * Subclasses supply the HTTP client.
 */
package com.bytedance.frankie.download;

import android.text.TextUtils;

import com.bytedance.common.utility.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 多链接下载
 * 基于url数组，依次尝试
 */

public abstract class MultiUrlDownloader {

    /**
     * The parsed list and the current index persist after download returns, including after a
     * success.
     */
    private int urlIndex = 0;
    private JSONArray urlList;
    private String targetPath;

    protected abstract OkHttpClient createClient();

    public final void download(String multiUrls, String path) throws Exception {
        if (TextUtils.isEmpty(multiUrls)) { return; }
        targetPath = path;
        // Parsing happens only on a first attempt; recursive retries reuse urlList and ignore
        // their multiUrls argument.
        if (urlIndex == 0) {
            multiUrls = URLDecoder.decode(multiUrls, "UTF-8");
            urlList = new JSONArray(multiUrls);
            if (urlList == null || urlList.length() == 0) {
                return;
            }
        }
        Request request =
                new Request.Builder().url(urlList.getString(urlIndex)).build();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            OkHttpClient client = createClient();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
            } else {
                // 请求失败，请求下一个链接
                urlIndex += 1;
                if (urlList.length() > urlIndex) {
                    download(urlList.getString(urlIndex), path);
                } else {
                    // Thrown when the last URL answers with a non-success status; for example, a
                    // 2-entry list reaches index 2 after two failures.
                    throw new Exception("network error");
                }
                return;
            }
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // 开始下载
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // 刷新到磁盘
            fos.flush();
        } catch (Exception e) {
            // 请求失败，请求下一个链接
            urlIndex += 1;
            if (urlList.length() > urlIndex) {
                download(urlList.getString(urlIndex), path);
            } else {
                // After the last URL fails, the caught exception reaches the caller.
                throw e;
            }
        } finally {
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(is);
        }
    }

    public final void resetIndex() {
        urlIndex = 0;
    }
}
