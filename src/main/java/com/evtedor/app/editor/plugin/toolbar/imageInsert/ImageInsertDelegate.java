/*
 * Inserts local image files into the editor document and uploads them. insertImages is the entry
 * point. With a network connection it compresses the files and turns them into beans on the
 * compute scheduler. It stores each bean as an offline resource row, shows uploading placeholders
 * in the web view, then starts one upload per image on a single-thread scheduler. On success each
 * temporary file id is swapped for the server uri, both in the web view and in the stored row. On
 * failure the placeholders and rows are removed. Every subscription goes into one
 * CompositeDisposable, and clear() disposes it and shuts down the executor, which ends the
 * delegate's use.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.ImageTransferAnalytic;
import com.evtedor.app.editor.api.EditorApi;
import com.evtedor.app.editor.bean.ImageUpLoadResponse;
import com.evtedor.app.editor.bean.ResourceDataBean;
import com.evtedor.app.editor.plugin.toolbar.imageInsert.function.ImageCompressFun;
import com.evtedor.app.editor.plugin.toolbar.imageInsert.function.ImagePathToBeanFun;
import com.evtedor.app.editor.plugin.toolbar.imageInsert.function.UploadParamsConverter;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ImageInsertDelegate {

    BaseWebView webViewBridge;
    Context context;
    ConnectionService connectionService;
    ImageTransferAnalytic analytics;
    /**
     * Elapsed-realtime start of the latest upload request, set in startUploadRemoteImages and read
     * by the success, error and cancel handlers. It is one value shared by every upload, so a
     * later upload overwrites it, and reportUploadCancel resets it to 0.
     */
    AtomicLong uploadStartTime = new AtomicLong();
    private AppDependencies serviceLocator;
    private ReportService editorContext;
    /**
     * Wraps the single-thread executor, so request building and the start of each upload run one
     * at a time, in the order they were queued.
     */
    private Scheduler scheduler;
    /**
     * Holds the conversion and upload subscriptions so that clear() can dispose all of them at
     * once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private String documentId;
    private ExecutorService executor;

    public ImageInsertDelegate(Context context, ReportService editorContext,
            BaseWebView webViewBridge,
            ConnectionService connectionService, AppDependencies serviceLocator,
            String docId) {
        // Each delegate owns its own executor, and clear() shuts it down.
        executor = Executors.newSingleThreadExecutor();
        this.scheduler = Schedulers.from(executor);
        this.context = context;
        this.editorContext = editorContext;
        this.webViewBridge = webViewBridge;
        this.connectionService = connectionService;
        this.serviceLocator = serviceLocator;
        this.documentId = docId;
        analytics = new ImageTransferAnalytic(editorContext, documentId);
    }

    @SuppressLint("CheckResult")
    public final void insertImages(final List<File> files, final boolean enableImageCompression,
            final Context context) {
        webViewBridge.initBridge();
        // Start of the whole insert, used as the cost baseline for the offline and conversion
        // reports; upload costs use uploadStartTime instead.
        final long startTime = SystemClock.elapsedRealtime();
        Disposable disposable;
        // Network state is checked once, up front; when offline no compression, bean conversion or
        // database write happens.
        if (!connectionService.getNetworkState().isConnected()) {
            // An error Flowable is used so that the handler runs on the UI scheduler, where the
            // toast is shown; the success callback is never reached.
            disposable = Flowable.error(new IllegalStateException("NetworkState is not connected!"))
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .subscribe(result -> ignoreResult(result), throwable -> handleNotConnectedError(
                            files, context, startTime, throwable));
        } else {
            // Compression and bean conversion run on the compute scheduler, then
            // insertResourcesToDb re-emits the beans one at a time, so each image gets its own
            // upload subscription. Errors from compression, conversion or the database step go to
            // reportConvertError. Upload errors are handled inside doUploadNetImages instead.
            // Cancelling before completion reports a "cancel" result.
            disposable = Flowable.just(files).observeOn(SchedulerProvider.getComputeScheduler()).map(
                    new ImageCompressFun(enableImageCompression, context, editorContext))
                    .map(new ImagePathToBeanFun()).flatMap(
                            resourceDataBeans -> insertResourcesToDb(
                                    (List<ResourceDataBean>) resourceDataBeans)).doOnCancel(
                            () -> reportConvertCancel(files, startTime))
                    .subscribe(resourceDataBean -> uploadNetImage((ResourceDataBean) resourceDataBean),
                            throwable -> reportConvertError(files, startTime, (Throwable) throwable));
        }
        // Tracked so that clear() can cancel a conversion still in progress.
        disposables.add(disposable);
    }

    /**
     * Logs and reports the total size of the requested files as a "notConnectedErr" failure and
     * shows a toast. The toast is shown with the passed context, while the message text comes from
     * the delegate's own context.
     */
    private void handleNotConnectedError(List files, Context context, long startTime,
            Throwable throwable) throws Exception {
        long fileSize = FileUtil.getTotalFileSize(files);
        AppLogger.logInfo(
                "editor->ImageInsertDelegate",
                "error filesSize: " + fileSize, throwable);
        CustomToast.showErrorMessage(context, this.context.getString(
                R.string.MubuNative_Editor_PleaseCheckNetworkOrTryLater));
        analytics.reportUploadImageResult(
                "failed", "notConnectedErr", throwable.getMessage(), "",
                String.valueOf(connectionService.getNetworkState().getNetworkType()), fileSize,
                SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Only when insertAll returns one id per bean is the web view told that uploading has begun
     * and the beans emitted. For example, 3 beans with 3 ids emit 3 items. A null id list, or 3
     * beans with 2 ids, yields an "insert db failed" error that ends in reportConvertError, and no
     * placeholder event is sent.
     */
    private Publisher<ResourceDataBean> insertResourcesToDb(
            List<ResourceDataBean> resourceDataBeans)
            throws Exception {
        List<Long> ids = insertResourceDB(resourceDataBeans);

        if (ids != null && ids.size() == resourceDataBeans.size()) {
            reportUploadBegin(resourceDataBeans);
            return Flowable.fromIterable(resourceDataBeans);
        } else {
            return Flowable.error(new IllegalStateException("insert db failed"));
        }
    }

    /**
     * Runs when the conversion pipeline is cancelled, for example by clear() disposing it, and
     * reports a "cancel" result with the elapsed time since insertImages.
     */
    private void reportConvertCancel(List files, long startTime) throws Exception {
        long fileSize = FileUtil.getTotalFileSize(files);
        AppLogger
                .logWarning(
                        "editor->ImageInsertDelegate",
                        "convert resource cancel filesSize: " + fileSize);
        analytics.reportUploadImageResult(
                "cancel", "", "", "",
                String.valueOf(connectionService.getNetworkState().getNetworkType()), fileSize,
                SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Wraps a single bean in a list, so each upload pipeline handles exactly one image, and
     * onUploadSuccess pairs it with the first returned item.
     */
    private void uploadNetImage(ResourceDataBean resourceDataBean) throws Exception {
        List<ResourceDataBean> beans = new ArrayList<>();
        beans.add(resourceDataBean);
        doUploadNetImages(beans);
    }

    /**
     * Reports a "convertResourceErr" failure carrying the throwable's message, the total file size
     * and the time since insertImages began.
     */
    private void reportConvertError(List files, long startTime, Throwable throwable) throws Exception {
        AppLogger.reportException("editor insertImages error",
                throwable, "filesSize: " + (FileUtil.getTotalFileSize(files)));
        analytics.reportUploadImageResult(
                "failed", "convertResourceErr", throwable.getMessage(), "",
                String.valueOf(connectionService.getNetworkState().getNetworkType()),
                FileUtil.getTotalFileSize(files), SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Disposing runs the doOnCancel reports of pipelines still active, and only then are the
     * scheduler and executor shut down. A disposed CompositeDisposable disposes anything added to
     * it later, so uploads started after this call do not run.
     */
    public final void clear() {
        AppLogger.logWarning("editor->ImageInsertDelegate", "clear");
        if (disposables != null) {
            disposables.dispose();
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Sends "insert-uploading-image" with each bean's id, current file id and original width and
     * height. The file id at this point is the one produced by conversion and is replaced after a
     * successful upload.
     */
    private void reportUploadBegin(List<ResourceDataBean> resourceDataBeans) {
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "uploadNetImagesBegin size: " + resourceDataBeans.size());
        JsonObject json = new JsonObject();
        JsonArray images = new JsonArray();
        for (ResourceDataBean item : resourceDataBeans) {
            JsonObject img = new JsonObject();
            img.addProperty("id", item.getId());
            img.addProperty("fileId", item.getFileId());
            img.addProperty("ow", item.getResWidth());
            img.addProperty("oh", item.getResHeight());
            images.add(img);
        }
        json.add("images", images);
        webViewBridge.sendEvent(json, "insert-uploading-image");
    }

    /**
     * Progress is a percentage computed in double arithmetic. For example, 490 of 500 bytes gives
     * 98.0, which is not logged, while 495 of 500 gives 99.0, which is. A total of 0 produces
     * Infinity or NaN rather than an exception. Every bean in the list gets the same progress
     * value in the "upload-image" event.
     */
    private void reportUploadProgress(List<ResourceDataBean> resourceDataBeans,
            long uploaded, long total) {
        double uploadProgress = uploaded * 100.0 / total;
        if (uploadProgress > 98) {
            AppLogger.logWarning("editor->ImageInsertDelegate",
                    "progress: " + uploadProgress);
        }
        JsonObject json = new JsonObject();
        JsonArray images = new JsonArray();
        for (ResourceDataBean item : resourceDataBeans) {
            JsonObject img = new JsonObject();
            img.addProperty("id", item.getId());
            img.addProperty("fileId", item.getFileId());
            img.addProperty("ow", item.getResWidth());
            img.addProperty("oh", item.getResHeight());
            img.addProperty("uploadProgress", uploadProgress);
            images.add(img);
        }
        json.add("images", images);
        webViewBridge.sendEvent(json, "upload-image");
    }

    /**
     * UploadParamsConverter builds the upload requests on the single-thread scheduler and receives
     * a callback that forwards byte counts to reportUploadProgress. flatMap then starts the upload
     * stream. Each emitted response goes to onUploadSuccess, any error to the onError override
     * below, and cancellation to reportUploadCancel.
     */
    private void doUploadNetImages(final List<ResourceDataBean> resourceDataBeans) {
        AppLogger
                .logWarning("editor->ImageInsertDelegate",
                        "doUploadNetImages size: " + resourceDataBeans.size());
        Disposable disposable =
                Flowable.just(resourceDataBeans)
                        .observeOn(scheduler)
                        .map(new UploadParamsConverter((uploaded, total) ->
                                       reportUploadProgress(resourceDataBeans, uploaded, total)))
                        .flatMap(imageUploadRequests -> startUploadRemoteImages((List) imageUploadRequests))
                        .doOnCancel(() -> reportUploadCancel(resourceDataBeans))
                        .subscribe(imageUpLoadResponse -> onUploadSuccess(resourceDataBeans, (ImageUpLoadResponse) imageUpLoadResponse),
                           new ToastErrorConsumer(context) {
                               @Override
                               public void onError(Throwable e) {
                                   // Measures the cost from the shared upload start time, so with
                                   // several uploads in flight it counts from the most recent
                                   // start.
                                   long costTime = SystemClock.elapsedRealtime() - uploadStartTime
                                           .get();
                                   long fileSize = calculateTotalSize(resourceDataBeans);
                                   String message;
                                   String code;
                                   // Server errors become a code such as "serverErr-404", built
                                   // from the exception's error code, with the server-supplied
                                   // message.
                                   if (e instanceof ErrorCodeException) {
                                       ErrorCodeException error = (ErrorCodeException) e;
                                       message = error.getErrorMessage();
                                       code = String.format("serverErr-%d", error.getErrorCode());
                                       AppLogger.logInfo("editor->ImageInsertDelegate",
                                               "upload failed costTime: " + costTime
                                                       + " startTimes: " + uploadStartTime.get()
                                                       + " fileSize: " + fileSize, e);
                                   } else {
                                       // Other errors become "httpErr-<n>" using the code derived
                                       // by ErrorCodeUtil. Only code -3 is sent through
                                       // reportException; every other code is merely logged.
                                       int errCode = ErrorCodeUtil.getErrorCode(e);
                                       message = e.getMessage();
                                       boolean isTimeInterrupted = errCode == -3;
                                       code = String.format("httpErr-%d", errCode);
                                       if (isTimeInterrupted) {
                                           AppLogger.reportException(
                                                   "editor upload image failed", e,
                                                   "costTime: " + costTime + " startTimes: "
                                                           + uploadStartTime.get()
                                                           + " fileSize: " + fileSize);
                                       } else {
                                           AppLogger.logInfo("editor->ImageInsertDelegate",
                                                   "upload failed costTime: " + costTime
                                                           + " startTimes: " + uploadStartTime.get()
                                                           + " fileSize: " + fileSize, e);
                                       }
                                   }
                                   analytics.reportUploadImageResult(
                                           "failed", code, message, "",
                                           String.valueOf(connectionService.getNetworkState().getNetworkType()), fileSize,
                                           costTime);
                                   // Placeholders are removed from the web view before the rows
                                   // are deleted. The row lookup by file id still works here
                                   // because a bean's file id changes only on success.
                                   insertImagesFailed(resourceDataBeans);
                                   deleteResourceDB(resourceDataBeans);
                               }
                           });
        disposables.add(disposable);
    }

    private Publisher<ImageUpLoadResponse> startUploadRemoteImages(
            List imageUploadRequests)
            throws Exception {
        // Set immediately before the request is issued, so every cost time measured later excludes
        // compression and request building.
        long startTime = SystemClock.elapsedRealtime();
        AppLogger
                .logWarning("editor->ImageInsertDelegate",
                        "start upload remote images startUploadRemoteTimes: " + startTime);
        uploadStartTime.set(startTime);
        return serviceLocator.getService(EditorApi.class)
                .uploadImageStream(imageUploadRequests)
                .compose(new NetResponseTransformer<>());
    }

    /**
     * A start time of 0 means no upload has started, or one was already cancelled, so the cost is
     * reported as 0. Resetting the value to 0 stops a second cancel from measuring from the same
     * start.
     */
    private void reportUploadCancel(List<ResourceDataBean> resourceDataBeans) throws Exception {
        long costTime;
        if (uploadStartTime.get() > 0) {
            costTime = SystemClock.elapsedRealtime() - uploadStartTime.get();
            uploadStartTime.set(0);
        } else {
            costTime = 0;
        }
        long fileSize = calculateTotalSize(resourceDataBeans);
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "uploadNetImages cancel costTime: " + costTime + " fileSize: " + fileSize);
        analytics.reportUploadImageResult(
                "cancel", "", "", "", String.valueOf(connectionService.getNetworkState().getNetworkType()),
                fileSize, costTime);
    }

    /**
     * Analytics records the file id of the first returned image, which is the uploaded image
     * because each list holds a single bean. An empty images list makes get(0) throw.
     */
    private void onUploadSuccess(List<ResourceDataBean> resourceDataBeans,
            ImageUpLoadResponse imageUpLoadResponse) throws Exception {
        long costTime = SystemClock.elapsedRealtime() - uploadStartTime.get();
        long fileSize = calculateTotalSize(resourceDataBeans);
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "upload success costTime: " + costTime + " startTimes: " + uploadStartTime
                        .get() + " fileSize: " + fileSize);
        analytics.reportUploadImageResult(
                "success", "", "", imageUpLoadResponse.images.get(0).fileId,
                String.valueOf(connectionService.getNetworkState().getNetworkType()),
                fileSize, costTime);
        onInsertImagesSuccess(resourceDataBeans, imageUpLoadResponse.images);
    }

    /**
     * Pairs beans and returned items by index, looping over the returned items, so there must be
     * at least as many beans as items. Each bean's file id becomes the server uri. If an offline
     * row exists under the old id, its net URL becomes the base URL followed directly by the uri,
     * with no separator added, and its file id becomes the uri.
     */
    private void onInsertImagesSuccess(List<ResourceDataBean> resourceDataBeans,
            List<ImageUpLoadResponse.ImageItem> imageItems) {
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "insertImageSuccess start: resourceDataBeans size" + resourceDataBeans.size()
                        + " imageItems size:" + imageItems.size());
        JsonObject json = new JsonObject();
        JsonArray images = new JsonArray();
        for (int i = 0; i < imageItems.size(); i++) {
            JsonObject img = new JsonObject();
            ResourceDataBean resourceDataBean = resourceDataBeans.get(i);
            ImageUpLoadResponse.ImageItem imageItem = imageItems.get(i);
            // Captured before setFileId overwrites it, because the stored row is still keyed by
            // the old id.
            String oldFileId = resourceDataBean.getFileId();
            resourceDataBean.setFileId(imageItem.uri);
            img.addProperty("id", resourceDataBean.getId());
            img.addProperty("fileId", resourceDataBean.getFileId());
            img.addProperty("ow", resourceDataBean.getResWidth());
            img.addProperty("oh", resourceDataBean.getResHeight());
            images.add(img);
            // Adding the same array again on each pass only replaces the property with itself, so
            // the event carries every image.
            json.add("images", images);
            ResourceModel model = OfflineDatabase.Companion.getInstance(context).offlineResourceDao()
                    .findByFileId(oldFileId);

            if (model != null) {
                model.setNetUrl(
                        serviceLocator.getEnvConfig().getBaseUrl() + imageItem.uri);
                model.setFileId(imageItem.uri);
                OfflineDatabase.Companion.getInstance(context).offlineResourceDao().update(model);
            }
        }
        // Sent once, after all rows are updated, with the new file ids.
        webViewBridge.sendEvent(json, "insert-image");
        AppLogger.logWarning("editor->ImageInsertDelegate", "insertImageSuccess end:");
    }

    /**
     * Sends only the bean ids in "remove-uploading-image", the same ids used in the earlier
     * placeholder event.
     */
    private void insertImagesFailed(List<ResourceDataBean> resourceDataBeans) {
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "insertImagesFailed resourceDataBeans size: " + resourceDataBeans.size());
        JsonArray ids = new JsonArray();
        JsonObject json = new JsonObject();
        for (ResourceDataBean item : resourceDataBeans) {
            ids.add(item.getId());
        }
        json.add("ids", ids);
        webViewBridge.sendEvent(json, "remove-uploading-image");
    }

    /**
     * Builds the rows first and inserts them in one insertAll call. The returned id list is what
     * insertResourcesToDb checks against the bean count.
     */
    private List<Long> insertResourceDB(List<ResourceDataBean> resourceDataBeans) {
        List<ResourceModel> models = new ArrayList<>(resourceDataBeans.size());
        for (ResourceDataBean resourceDataBean : resourceDataBeans) {
            ResourceModel resourceModel = convertToOfflineResource(resourceDataBean);
            models.add(resourceModel);
        }
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "insertResourceDB resourceDataBeans size:" + resourceDataBeans.size());
        return OfflineDatabase.Companion.getInstance(context).offlineResourceDao().insertAll(models);
    }

    /**
     * The row gets the document id given to the constructor and a wall-clock creation time. Its
     * net URL is set only later, in onInsertImagesSuccess.
     */
    private ResourceModel convertToOfflineResource(ResourceDataBean resourceDataBean) {
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "convertResourceModel : " + resourceDataBean.toString());
        ResourceModel model = new ResourceModel();
        model.setResSize(resourceDataBean.getResSize());
        model.setFileId(resourceDataBean.getFileId());
        model.setResType(resourceDataBean.getResType());
        model.setLocalPath(resourceDataBean.getLocalPath());
        model.setDocId(documentId);
        model.setCreateTime(System.currentTimeMillis());
        return model;
    }

    /**
     * The stored rows are read back by file id, since the DAO deletes by their primary key.
     */
    private void deleteResourceDB(List<ResourceDataBean> resourceDataBeans) {
        List<ResourceModel> models = new ArrayList<>(resourceDataBeans.size());
        for (ResourceDataBean resourceDataBean : resourceDataBeans) {
            ResourceModel resourceModel = OfflineDatabase.Companion.getInstance(context).offlineResourceDao()
                    .findByFileId(resourceDataBean.getFileId());
            // Beans with no stored row are skipped, so deleteAll receives only rows that exist,
            // possibly none.
            if (resourceModel != null) {
                models.add(resourceModel);
            }
        }
        AppLogger.logWarning("editor->ImageInsertDelegate",
                "deleteResourceDB resourceDataBeans size:" + resourceDataBeans.size());
        OfflineDatabase.Companion.getInstance(context).offlineResourceDao().deleteAll(models).intValue();
    }

    /**
     * Sums the beans' resource sizes; an empty list gives 0.
     */
    private long calculateTotalSize(List<ResourceDataBean> resourceDataBeans) {
        long filesSize = 0;
        for (ResourceDataBean bean : resourceDataBeans) {
            filesSize += bean.getResSize();
        }
        return filesSize;
    }

    // The offline source only emits an error, so items need no handling.
    private static void ignoreResult(Object result) throws Exception {
    }
}
