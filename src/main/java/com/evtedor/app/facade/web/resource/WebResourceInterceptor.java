/*
 * Serves WebView image requests from a local offline store or, failing that, from a blocking Glide
 * download, and shrinks wide non-GIF images before returning them. interceptRequest reads the
 * intercept marker from the URL and strips it. It then looks the file id up in the offline
 * database and calls fetchNetImageFile when no readable local file exists, deleting the stale
 * record. The chosen file is sized by computeSampleSize and re-encoded by
 * getDownSampleImageForScreenByFile when it is at least twice the screen width.
 * buildResponseForUrl wraps the stream with a MIME type taken from the URL and with CORS headers.
 * Room hits and Glide outcomes go to the optional ResourceCallback, and any failure returns null
 * so the WebView fetches the URL itself.
 */
package com.evtedor.app.facade.web.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.facade.web.data.WebResourceUtils;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.ImageTypeUtils;
import com.evtedor.app.util.Luban;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.glide.ImageUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 拦截WebView中的图片资源请求
 */
public final class WebResourceInterceptor {

    /**
     * The platform default charset name is passed as the encoding of every WebResourceResponse
     * built here.
     */
    private static final String charset = Charset.defaultCharset().name();
    /**
     * Both services come from ServiceLocator in the constructor; accountService decides which
     * headers Glide sends, and connectionService only supplies the network type for reports.
     */
    private final AccountService accountService;
    private ConnectionService connectionService;
    private Context context;
    /**
     * Rebuilt while the user is logged in; otherwise Glide's default headers are sent.
     */
    private Headers headers;
    /**
     * May be null; every report is guarded by a null check, so reporting is optional.
     */
    private ResourceCallback callback;

    public WebResourceInterceptor(Context context, ResourceCallback callback) {

        this.context = context;
        this.accountService = ServiceLocator.getService(AccountService.class);
        this.connectionService = ServiceLocator.getService(ConnectionService.class);
        this.callback = callback;
        AppLogger.logDebug("WebResourceInterceptor","WebResourceInterceptor()...");
    }

    /**
     * 获取资源，替换原来的地址
     */
    public WebResourceResponse interceptRequest(final String url, final Map<String, String> requestHeaders) {
        // Any Throwable below is logged and turns into a null return, which makes the WebView load
        // the original URL on its own.
        try {
            // Only URLs whose parsed type is "image" and whose intercepted flag is set are
            // handled; everything else falls through to null.
            InterceptParams interceptParams = WebResourceUtils.getInterceptParams(url);
            //来自图片，才进行拦截
            if (TextUtils.equals(interceptParams.fileType, "image") && interceptParams.intercepted) {
                AppLogger.logWarning("WebResourceInterceptor","shouldInterceptRequest url :" + url);
                //移除拦截的所使用的特殊query，还原成原来的地址
                final String removeQueryUrl = WebResourceUtils.removeInterceptQuery(url);
                File resultFile = null;
                // Times only the database lookup; this figure is reported as the cost of a
                // room_cache hit.
                long roomStartTime = SystemClock.elapsedRealtime();
                //从room中查
                ResourceModel fileModel =
                        OfflineDatabase.Companion.getInstance(context).offlineResourceDao()
                                .findByFileId(interceptParams.fileId);
                long roomCostTime = SystemClock.elapsedRealtime() - roomStartTime;
                //检查是否有效
                boolean found = false;
                if (fileModel != null && !TextUtils.isEmpty(fileModel.getLocalPath())) {
                    AppLogger.logWarning("WebResourceInterceptor","fileModel path:" +
                            fileModel.getLocalPath() + " costTimes: " + roomCostTime);
                    // The Luban result is preferred; when it is null, the file at the stored local
                    // path is used unchanged.
                    resultFile = Luban.getCompressedFile(context,fileModel.getLocalPath());
                    //为null，使用原图
                    if (resultFile == null) {
                        resultFile = new File(fileModel.getLocalPath());
                    }
                    // A record whose file has been removed or is unreadable counts as a miss,
                    // which sends the request to the network.
                    found = resultFile.exists() && resultFile.canRead();
                    if (found) {
                        AppLogger.logWarning("WebResourceInterceptor","room exits valid");
                        long fileSize = FileUtil.getFileSize(resultFile);
                        if (this.callback != null) {
                            // Error code and message are empty strings on success, matching the
                            // Glide success report.
                            this.callback.reportLoad("success", "room_cache", "",
                                    "", removeQueryUrl,
                                    String.valueOf(connectionService.getNetworkState().getType()), fileSize,
                                    roomCostTime);
                        }
                    } else {
                        AppLogger.logWarning("WebResourceInterceptor","room not found or not valid");
                    }
                }
                //处理未命中或者文件无效的情况,从网络获取
                if (!found) {
                    // This call blocks until Glide finishes and returns null on any failure.
                    resultFile = fetchNetImageFile(removeQueryUrl, requestHeaders);
                    // The record is deleted whenever the local lookup missed, whether or not the
                    // network fetch succeeds, so the next request goes straight to the network.
                    if (fileModel != null) {
                        //从数据库删除
                        OfflineDatabase.Companion.getInstance(context).offlineResourceDao()
                                .delete(fileModel);
                    }
                }

                // resultFile is null here only when the network fetch failed; such a request then
                // gets a null response.
                if (resultFile != null && resultFile.exists() && resultFile.canRead()) {
                    ImageHeaderParser.ImageType imageType = ImageTypeUtils.getImageType(resultFile);
                    AppLogger.logDebug("WebResourceInterceptor","image type :" + imageType);
                    InputStream inputForWeb;
                    //gif的不处理
                    if (imageType == ImageHeaderParser.ImageType.GIF) {
                        inputForWeb = new FileInputStream(resultFile);
                    } else {
                        // A failed size probe returns -1, which is below 2, so the original file
                        // is streamed in that case too.
                        double imageSampleSize = computeSampleSize(resultFile);
                        if (imageSampleSize < 2) {
                            //采样小于2，不需要压缩
                            inputForWeb = new FileInputStream(resultFile);
                        } else {
                            AppLogger.logWarning("WebResourceInterceptor","Image is too large,to compress");
                            inputForWeb = getDownSampleImageForScreenByFile(resultFile,
                                    imageSampleSize);
                        }
                    }
                    // The stream handed to the response is read and closed by the WebView, not
                    // here.
                    return buildResponseForUrl(removeQueryUrl, inputForWeb, requestHeaders);
                } else {
                    AppLogger.logInfo("WebResourceInterceptor","file is not valid from glide");
                }
            }

        } catch (Throwable e) {
            AppLogger.reportException2("shouldInterceptRequest e",e);
        }
        return null;
    }

    /**
     * 按采样率解码图片，并压缩为JPEG
     */
    private InputStream getDownSampleImageForScreenByFile(File resultFile, double imageSampleSizeForWebview) {
        // Decodes the file at the given power-of-two sample size and returns the pixels as a JPEG
        // held in memory.
        AppLogger.logWarning("WebResourceInterceptor",
                "getDownSampleImageForScreenByFile imageSampleSizeForWebview: " + imageSampleSizeForWebview);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which is acceptable because
        // the result is saved as JPEG anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The sample size is always a whole power of two from computeSampleSize, so the cast loses
        // nothing; for example, 4.0 becomes 4 and the decoded width is about a quarter of the
        // source.
        options.inSampleSize = (int) imageSampleSizeForWebview;
        Bitmap bitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
        AppLogger.logWarning("WebResourceInterceptor","compress bitmap size:" +
                bitmap.getAllocationByteCount() + " getByteCount:" + bitmap.getByteCount());
        AppLogger.logWarning("WebResourceInterceptor","compress bitmap getWidth:" +
                bitmap.getWidth() + " getHeight:" + bitmap.getHeight());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 70 trades detail for size; the bitmap is recycled only after compress has
        // written every byte to the buffer.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        bitmap.recycle();
        byte[] bytes = outputStream.toByteArray();
        AppLogger.logWarning("WebResourceInterceptor","compress jpg   size:" + bytes.length);
        // The whole JPEG lives in memory, so available() in buildImageResponse reports its full
        // length.
        return new ByteArrayInputStream(bytes);
    }

    /**
     * 根据屏幕宽度计算图片采样率，失败时返回-1
     */
    private double computeSampleSize(File resultFile) {
        // Returns a power of two of at least 1 that brings the width near the screen width, or -1
        // if the file is missing or probing throws.
        try {
            if (resultFile != null && resultFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
                int sourceWidth = options.outWidth;
                int sourceHeight = options.outHeight;
                int screenWidth = ScreenUtil.getScreenWidth(context);
                //计算采样率
                double imageSampleSizeForWebview = Math.pow(2, (int) (Math.log((float) sourceWidth / screenWidth) / Math.log(2)));
                AppLogger.logWarning("WebResourceInterceptor","sourceWidth: " + sourceWidth +
                        " sourceHeight: " + sourceHeight + " sampleSize: " +
                        imageSampleSizeForWebview + " screenWidth: " +
                        screenWidth);
                // Images narrower than the screen give a negative exponent, such as 500 / 1080 →
                // -1 → 0.5, and are clamped to 1. A width of 0 gives log(0) = -Infinity, which
                // casts to Integer.MIN_VALUE, so pow returns 0 and is also clamped.
                if (imageSampleSizeForWebview < 1) {
                    imageSampleSizeForWebview = 1;
                } else {
                    // This is integer division, so a 1080×12000 image gives 11 and only triggers
                    // the log; sampling is not changed.
                    int widthHeightProRatio = sourceHeight / sourceWidth;
                    if (widthHeightProRatio > 10) {
                        AppLogger.logError("WebResourceInterceptor",
                                "Image is too long, maybe crash");
                    }
                }
                return imageSampleSizeForWebview;
            }
        } catch (Throwable e) {
            AppLogger.logInfo("WebResourceInterceptor","getImageSampleSizeForWebview e", e);
        }
        // A return of -1 is always below the threshold of 2 in interceptRequest, so the file is
        // served without re-encoding.
        return -1;
    }

    /**
     * 如果缓存中没有，则从网络获取
     */
    private File fetchNetImageFile(final String imageUrl, @Nullable Map<String, String> headerMap) {
        try {
            // The shared headers field is rebuilt on every fetch. Logged-in users forward the
            // WebView's request headers, and others send Glide's defaults.
            if (this.accountService.isLogin()) {
                initHeaders(headerMap);
            } else {
                headers = Headers.DEFAULT;
            }
            AppLogger.logWarning("WebResourceInterceptor","internalGetNetImageFile start");
            //网络加载资源开始时间
            final long loadStartTime = SystemClock.elapsedRealtime();
            // submit().get() blocks the calling WebView thread until the file is ready. A load
            // failure surfaces as an exception from get(), which the catch below turns into null.
            return Glide.with(this.context).asFile().load(new ImageUrl(imageUrl, headers))
                    .listener(
                            new RequestListener<File>() {
                                @Override
                                public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                               DataSource dataSource,
                                                               boolean isFirstResource) {
                                    long loadCostTime = SystemClock.elapsedRealtime() - loadStartTime;
                                    String networkType =
                                            String.valueOf(connectionService.getNetworkState().getType());
                                    long fileSize = FileUtil.getFileSize(resource);
                                    AppLogger.logWarning("WebResourceInterceptor","onResourceReady " +
                                            "success " +
                                            " fileSize: " + fileSize
                                            + " isFirstResource: " + isFirstResource
                                            + " dataSource from: " + dataSource
                                            + " costTime: " + loadCostTime
                                            + " netType: " + networkType);
                                    // Any DataSource other than REMOTE, such as a disk or memory
                                    // cache hit, is reported as glide_cache.
                                    String source =
                                            dataSource == DataSource.REMOTE ? "remote" : "glide_cache";
                                    if (callback != null) {
                                        //加载成功,上报
                                        callback.reportLoad("success", source, "", "", imageUrl, networkType
                                                , fileSize, loadCostTime);
                                    }
                                    // Returning false lets Glide continue its normal delivery, so
                                    // get() still receives the file.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<File> target,
                                                            boolean isFirstResource) {
                                    long loadCostTime = SystemClock.elapsedRealtime() - loadStartTime;
                                    String networkType =
                                            String.valueOf(connectionService.getNetworkState().getType());
                                    // The code is "glideErr", then "-" plus the code of the first
                                    // root cause whose code is not -3; if every cause maps to -3,
                                    // "--3" is appended instead. For example, causes coded -3 and
                                    // 404 give "glideErr-404", while a single -3 cause gives
                                    // "glideErr--3".
                                    StringBuilder errorCodeBuilder = new StringBuilder("glideErr");
                                    StringBuilder errorMsgBuilder = new StringBuilder();
                                    if (e != null) {
                                        boolean hasOkHttp = true;
                                        for (Throwable t : e.getRootCauses()) {
                                            int code = ErrorCodeUtil.getErrorCode(t);
                                            // After the first code that is not -3, the flag turns
                                            // false, so later causes add only their messages and
                                            // not their codes.
                                            if (hasOkHttp && code != -3) {
                                                hasOkHttp = false;
                                                errorCodeBuilder.append("-");
                                                errorCodeBuilder.append(code);
                                            }
                                            // Every non-empty root-cause message is appended with
                                            // a "-" prefix, for example "-timeout-closed".
                                            if (!TextUtils.isEmpty(t.getMessage())) {
                                                errorMsgBuilder.append("-").append(t.getMessage());
                                            }
                                        }
                                        //没有错误码，则是glide加载错误的
                                        if (hasOkHttp) {
                                            //所有的错误码一样,则上报的是-3
                                            errorCodeBuilder.append("--3");
                                        }
                                        //打印原始的异常
                                        AppLogger.reportException3("Glide onLoadFailed error ", e,
                                                ("isFirstResource: " + isFirstResource
                                                        + " costTime: " + loadCostTime
                                                        + " netType: " + networkType
                                                        + " error: " + e.getMessage())
                                        );
                                    } else {
                                        AppLogger.logInfo("WebResourceInterceptor","onLoadFailed " +
                                                "error " +
                                                "isFirstResource: " + isFirstResource
                                                + " costTime: " + loadCostTime
                                                + " netType: " + networkType);
                                    }
                                    // Failures report a size of 0 and keep the time measured up to
                                    // the failure.
                                    if (callback != null) {
                                        //加载失败，上报
                                        callback.reportLoad("failed", "glide_exception",
                                                errorCodeBuilder.toString(), errorMsgBuilder.toString()
                                                , imageUrl, networkType, 0, loadCostTime);
                                    }
                                    // Returning false lets get() throw, which leads
                                    // fetchNetImageFile to return null.
                                    return false;
                                }
                            })
                    .submit().get();
        } catch (Throwable e) {
            // Both interruption and execution failures from get() end here and yield null.
            AppLogger.logInfo("WebResourceInterceptor","internalGetNetImageFile e", e);
        }
        return null;
    }

    /**
     * Rebuilds the shared headers field from the WebView's request headers; it is only called for
     * logged-in users.
     */
    private void initHeaders(@Nullable Map<String, String> headerMap) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            for (String key : headerMap.keySet()) {
                String value = headerMap.get(key);
                // Keys with null or empty values are skipped, because addHeader is never given an
                // empty value.
                if (!TextUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        } else {
            AppLogger.logError("WebResourceInterceptor","initHeaders: headers is null");
        }
        // A null or empty map still produces an empty LazyHeaders set, not Glide's defaults.
        headers = builder.build();
    }

    /**
     * 根据url的mimeType构建响应
     *
     * @param url url
     * @return WebResourceResponse
     */
    private WebResourceResponse buildResponseForUrl(String url, InputStream inputForWeb, @Nullable Map<String, String> headers) {
        // The MIME type comes from the URL, not from the bytes, so a down-sampled image keeps the
        // type derived from its original URL.
        String mimeType = WebResourceUtils.getMimeType(url);
        WebResourceResponse response = buildImageResponse(mimeType, inputForWeb, headers);
        return response;
    }

    /**
     * 设置图片的响应头
     *
     * @param mimeType    mimeType
     * @param inputStream inputStream
     * @return WebResourceResponse
     */
    private WebResourceResponse buildImageResponse(String mimeType, InputStream inputStream,
                                                   @Nullable Map<String, String> headers) {
        WebResourceResponse resourceResponse = null;
        try {
            // An empty stream leaves the response null, so the WebView fetches the resource
            // itself.
            if (inputStream != null && inputStream.available() > 0) {
                resourceResponse = new WebResourceResponse(mimeType, charset, inputStream);
                // 允许跨域
                addAccessControlHeaders(headers);
                if (headers != null) {
                    headers.remove("ttweb_adblock");
                }
                AppLogger.logWarning("WebResourceInterceptor","response header :" + resourceResponse.getResponseHeaders());
                // When the request carried no header map, null is passed here and the response has
                // no extra headers.
                resourceResponse.setResponseHeaders(headers);
            }
        } catch (IOException e) {
            AppLogger.logInfo("WebResourceInterceptor","  internalGetImageResponse()", e);
        }
        return resourceResponse;
    }

    /**
     * Opens the response to any origin for the listed methods, with credentials allowed; it does
     * nothing when the map is null.
     */
    private void addAccessControlHeaders(@Nullable Map<String, String> headers) {
        if (headers != null) {
            headers.put("access-control-allow-credentials", "true");
            headers.put("access-control-allow-methods", "POST, GET, OPTIONS, PUT, DELETE");
            headers.put("access-control-allow-origin", "*");
        }
    }
}
