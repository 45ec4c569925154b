/*
 * Exports an editor document as images and then shares them or saves them to the gallery. An image
 * comes from one of three paths: captureWebView2 measures the web view and runs a
 * CaptureController, saveTemporaryMindMapImage2 writes a data string to a .png file off the UI
 * thread, and saveTemporaryMindMapSegmentedImage2 feeds base64 bitmaps into one lazily built
 * TurboPngWriteHelper. The paths end in onGetImageFile or onScreenShotFailed2, which forward to
 * the attached ExportImageView. The cancelled flag set by cancelExport3 stops captures and drops
 * late results, and notifyJSExportPrepare2 stores isSegmented for exportTypeOf. attachView must
 * run first, because it fetches the permission and cloud config services used by capture, share
 * and save.
 */
package com.evtedor.app.editor.plugin.export.imagetype;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.contract.permission.PermissionResultCallback;
import com.evtedor.app.contract.export.EditorExportConfig;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.plugin.export.ExportAnalytic;
import com.evtedor.app.editor.plugin.export.capture.CaptureCallback;
import com.evtedor.app.editor.plugin.export.capture.CaptureController;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.editor.plugin.export.util.ShareUtils;
import com.evtedor.turbopng.TurboPngWriteHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Declared over MvpView, but every view access casts to ExportImageView, so attaching any other
 * MvpView fails with a ClassCastException inside attachView.
 */
public class ExportImagePresenter extends BasePresenter<MvpView> {
    private static final String TAG = "EditorExportPresenter";

    /**
     * Static, so it is shared by every presenter instance; every guard check below passes it along
     * with a per-method id.
     */
    public static IMoss mossHandle;

    /**
     * Optional export analytics, set through setAnalytic; each use is null-checked, so exports
     * still run when it is never set.
     */
    ExportAnalytic analytic;
    /**
     * Written only by notifyJSExportPrepare2 and read by exportTypeOf, so the mind map type sent
     * by notifyJSExportEnd2 follows the last prepare call.
     */
    private boolean isSegmented;
    private FragmentActivity activity;

    /**
     * 服务
     */
    private PermissionManager permissionService;
    /**
     * Both services stay null until attachView runs; captureWebView2, shareImages2 and saveImages2
     * dereference them without a check.
     */
    private AppCloudConfigService cloudConfigService;

    /**
     * Replaced on each captureWebView2 call; cancelExport3 stops only the most recent controller.
     */
    private CaptureController screenShotHelper;
    /**
     * Assigned only while null, so the first segmented call fixes the output path, width and
     * height, and later chunks go into the same writer.
     */
    private TurboPngWriteHelper turboPngWriteHelper;

    /**
     * Set only by cancelExport3 and never cleared here, so a presenter that has been cancelled
     * ignores later capture and segmented-save requests.
     */
    boolean cancelled = false;

    public ExportImagePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void attachView(@NonNull MvpView mvpView) {
        // When MossProxy.iS returns true for these arguments and this id, the call goes to
        // MossProxy.aD and the rest of the method is skipped. Most methods below open with the
        // same pattern under their own id.
        if (MossProxy.iS(new Object[]{mvpView}, this, mossHandle, false, 887, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{mvpView}, this, mossHandle, false, 887, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        // The second guard repeats the check with the narrowed type before the view is attached.
        ExportImageView view = (ExportImageView) mvpView;
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 869, new Class[]{ExportImageView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 869, new Class[]{ExportImageView.class}, Void.TYPE);
            return;
        }
        super.attachView(view);
        // Services are looked up from the view, so they come from whatever host the view can
        // reach.
        permissionService = view.findService(PermissionManager.class);
        cloudConfigService = view.findService(AppCloudConfigService.class);
    }

    /**
     * Starts a long screenshot of the web view. Failures before capture go to onScreenShotFailed2
     * with code 301 for a null view or 300 for a zero size. Otherwise the controller is built and
     * started, and the view shows page progress.
     */
    final void captureWebView2(WebView webView) {
        if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 870, new Class[]{WebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 870, new Class[]{WebView.class}, Void.TYPE);
            return;
        }
        // Checked before any measuring, so a call made after cancelExport3 does no work and
        // produces no callback.
        if (cancelled) {
            AppLogger.logWarning(TAG, "startScreenShot()... but cancel");
            return;
        }
        if (MossProxy.iS(new Object[]{webView}, this, mossHandle, false, 871, new Class[]{WebView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView}, this, mossHandle, false, 871, new Class[]{WebView.class}, Void.TYPE);
            return;
        }

        final int screenWidth = ScreenUtil.getScreenWidth(activity);

        if (webView == null) {
            AppLogger.logInfo(TAG, "captureWebView()... but webView is null");
            onScreenShotFailed2("301", "webView null error");
            return;
        }
        // Measuring with UNSPECIFIED lets the view report its full content size rather than the
        // size it occupies on screen.
        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = webView.getMeasuredHeight();
        int webViewContentWidth = webView.getMeasuredWidth();
        // 长图宽度需要兼容一些移动端机型屏幕比较小的情况，超出部分截图
        int contentWidth = (webViewContentWidth > screenWidth ? screenWidth : webViewContentWidth) -
                activity.getResources().getDimensionPixelSize(EditorResources.Dimen
                        .editor_export_clip_right_width);
        AppLogger.logWarning(TAG, "webView contentWidth = " + contentWidth +
                ", webView contentHeight = " + contentHeight);
        if (contentHeight <= 0 || contentWidth <= 0) {
            AppLogger.logInfo(TAG, "webView size is 0, contentWidth = " + contentWidth +
                    ", contentHeight = " + contentHeight);
            onScreenShotFailed2("300", "webView size zero error");
            return;
        }

        // The page count is the integer quotient of content height by visible height. Example:
        // 9000 / 400 = 22 pages. It drives both the scale choice and the progress shown.
        final int webViewHeight = webView.getHeight();
        int screenShotCount =  contentHeight / webViewHeight;
        AppLogger.logWarning(TAG, "captureWebView()... screenShotCount = " + screenShotCount +
                ", webViewHeight = " + webViewHeight);
        // The remote export config decides whether the controller builds one long image through
        // TurboPng.
        EditorExportConfig.ConfigValue config = (EditorExportConfig.ConfigValue) cloudConfigService.getConfig(new EditorExportConfig());
        boolean useLongImage = config.isEnableTurboPng;
        // 未启用 TurboPng 时，按截图数量降低截图缩放比例
        float imageScale = 1.0f;
        if (!useLongImage) {
            if (screenShotCount >= 20 && screenShotCount < 40) {
                imageScale = 0.9f;
            } else if (screenShotCount >= 40 && screenShotCount < 100) {
                imageScale = 0.8f;
            } else if (screenShotCount > 100) {
                imageScale = 0.6f;
            }
        }
        // The controller gets the current scrollY as its original scroll position and a fresh
        // image path from ExportUtils.newImageFilePath for each capture.
        screenShotHelper = new CaptureController
                .CaptureControllerBuilder(activity)
                .setLongImage(useLongImage)
                .setContentView(webView)
                .setScale(imageScale)
                .setContentWidth(contentWidth)
                .setContentHeight(contentHeight)
                .setViewHeight(webViewHeight)
                .setOriginalScrollY(webView.getScrollY())
                .setImagePath(ExportUtils.newImageFilePath(activity))
                .setCallback(new CaptureCallback() {
                    @Override
                    public void onCaptureFinished(File imageFile, List<File> segmentedFiles, float imageScale) {
                        AppLogger.logWarning(TAG, "onScreenShotSucceed...");
                        // A capture that finishes after cancelExport3 is dropped here, so the view
                        // never receives files for a cancelled export.
                        if (cancelled) {
                            AppLogger.logWarning(TAG, "onScreenShotSucceed... but cancel");
                            return;
                        }
                        onGetImageFile(imageFile, segmentedFiles, imageScale);
                    }

                    @Override
                    public void onPageCaptured(int pageCount, int finishCount) {
                        // Page and finished counts go to the black-row analytics check only when
                        // analytic has been set.
                        if (analytic != null) {
                            analytic.reportBlackRowCheck(pageCount, finishCount);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        onScreenShotFailed2(errorCode, message);
                    }
                })
                .build();
        // Progress is shown after the capture starts, using the page count and the clipped content
        // size computed above.
        screenShotHelper.start();
        ((ExportImageView) getView()).showProgress(screenShotCount);
        ((ExportImageView) getView()).showPageProgress(contentWidth, contentHeight);
    }

    /**
     * Shared failure sink for capture, temporary-file and TurboPng errors. Codes seen in this
     * class are 300, 301, 307, 308 and 310, plus whatever the controller reports. With no view
     * attached, the NullPointerException is only logged and never thrown.
     */
    private void onScreenShotFailed2(String code, String message) {
        if (MossProxy.iS(new Object[]{code, message}, this, mossHandle, false, 872, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{code, message}, this, mossHandle, false, 872, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "onScreenShotFailed()...");
        ExportImageView view = (ExportImageView) getView();
        if (view != null) {
            view.showExportError(code, message);
        } else {
            AppLogger.logDebug("IExportFileView == null", new NullPointerException(
                    "onScreenShotFailed IExportFileView == null"));
        }
    }

    /**
     * Shared success sink. The two save paths always pass an empty segmented list, so only the
     * capture path can deliver extra segment files.
     */
    private void onGetImageFile(File imageFile, List<File> fileList, float imageScale) {
        if (MossProxy.iS(new Object[]{imageFile, fileList, new Float(imageScale)}, this, mossHandle, false, 873, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imageFile, fileList, new Float(imageScale)}, this, mossHandle, false, 873, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE);
            return;
        }
        ExportImageView view = (ExportImageView) getView();
        if (view != null) {
            view.showExportedFiles(imageFile, fileList, imageScale);
        } else {
            AppLogger.logDebug("IExportFileView == null",
                    new NullPointerException("onGetImageFile IExportFileView == null"));
        }
    }

    /**
     * Hides the loading state on the view. A detached view is logged, not thrown.
     */
    private void onSaveFailed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 874, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 874, new Class[0], Void.TYPE);
            return;
        }
        ExportImageView view = (ExportImageView) getView();
        if (view != null) {
            view.hideLoading();
        } else {
            AppLogger.logDebug("IExportFileView == null",
                    new NullPointerException("onSaveFailed IExportFileView == null"));
        }
    }

    /**
     * Unlike the capture and segmented paths, this path does not check cancelled. The file is
     * written on the compute scheduler and the result is handled on the UI scheduler.
     * addDisposable ties the subscription to the presenter.
     */
    final void saveTemporaryMindMapImage2(final String data, float scale) {
        if (MossProxy.iS(new Object[]{data, new Float(scale)}, this, mossHandle, false, 876, new Class[]{String.class, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data, new Float(scale)}, this, mossHandle, false, 876, new Class[]{String.class, Float.TYPE}, Void.TYPE);
            return;
        }
        final float imageScale = scale;

        addDisposable(Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                createImageFile(data, emitter);
            }
        }).subscribeOn(SchedulerProvider.getComputeScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File targetFile) throws Exception {
                        onTemporaryImageReady(imageScale, targetFile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTemporaryImageError(throwable);
                    }
                }));
    }

    /**
     * Any exception from FileUtil.saveDataToFile escapes subscribe, and Observable.create turns it
     * into an error, which ends in onTemporaryImageError and code 307.
     */
    private void createImageFile(String data, ObservableEmitter<File> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{data, emitter}, this, mossHandle, false, 897, new Class[]{String.class, ObservableEmitter.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data, emitter}, this, mossHandle, false, 897, new Class[]{String.class, ObservableEmitter.class}, Void.TYPE);
            return;
        }
        File targetFile = FileUtil.saveDataToFile(activity, data, ExportUtils
                .getImageDir(activity), ".png");
        // Skips emitting when the subscriber has already been disposed, so a file written after
        // disposal is not delivered.
        if (!emitter.isDisposed()) {
            emitter.onNext(targetFile);
            emitter.onComplete();
        }
    }

    /**
     * Wraps the single file with an empty segment list and the scale captured when the save began.
     */
    private void onTemporaryImageReady(float scale, File targetFile) throws Exception {
        if (MossProxy.iS(new Object[]{scale, targetFile}, this, mossHandle, false, 896, new Class[]{Float.TYPE, File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{scale, targetFile}, this, mossHandle, false, 896, new Class[]{Float.TYPE, File.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "saveTemporaryMindMapImage()... accept");
        onGetImageFile(targetFile, new ArrayList<File>(0), scale);
    }

    /**
     * Reports the throwable, then shows a generic save failure to the view with code 307.
     */
    private void onTemporaryImageError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 895, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 895, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.reportException2("saveTemporaryMindMapImage()... ", throwable);
        onScreenShotFailed2("307", "save file error");
    }

    /**
     * Takes one base64-encoded chunk per call and queues it on a single TurboPngWriteHelper. The
     * width and height take effect only on the call that creates the helper, and those on later
     * calls are ignored. Results come back through the WriteCallback.
     */
    final void saveTemporaryMindMapSegmentedImage2(String data, int width, int height, float scale) {
        if (MossProxy.iS(new Object[]{data, new Integer(width), new Integer(height), new Float(scale)}, this, mossHandle, false, 877, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data, new Integer(width), new Integer(height), new Float(scale)}, this, mossHandle, false, 877, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }
        if (cancelled) {
            AppLogger.logWarning(TAG, "saveTemporaryMindMapSegmentedImage()... but cancel");
            return;
        }
        // Unlike the other guards, this one does not return. When it fires, only the helper
        // creation is skipped, and the chunk is still decoded and queued below.
        if (MossProxy.iS(new Object[]{new Integer(width), new Integer(height), new Float(scale)}, this, mossHandle, false, 878, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Integer(width), new Integer(height), new Float(scale)}, this, mossHandle, false, 878, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, Void.TYPE);
        } else if (turboPngWriteHelper == null) {
            String path = ExportUtils.newImageFilePath(activity);
            turboPngWriteHelper = new TurboPngWriteHelper(path, width, height,
                    new TurboPngWriteHelper.WriteCallback() {
                        @Override
                        public void onComplete(String path, long clientWaitTime) {
                            if (analytic != null) {
                                analytic.setClientWaitTime(clientWaitTime);
                            }
                            // The client wait time is recorded before delivery. The result is
                            // re-posted through MainThread2.post, and then the file goes to
                            // onGetImageFile with an empty segment list.
                            MainThread2.post(() -> deliverImage(path, scale));
                        }

                        @Override
                        public void onError(int code, Exception e) {
                            String errorCode;
                            String errorMessage;
                            // Writer codes map to view codes: -2 gives "308" (init error), -3
                            // gives "310" (write error), and any other code gives "307" (save file
                            // error).
                            switch (code) {
                                case -2:
                                    errorCode = "308";
                                    errorMessage = "turbo png init error";
                                    break;
                                case -3:
                                    errorCode = "310";
                                    errorMessage = "turbo png write error";
                                    break;
                                default:
                                    errorCode = "307";
                                    errorMessage = "save file error";

                            }
                            // Failures are re-posted through MainThread2.post before they reach
                            // onScreenShotFailed2, which mirrors the success path.
                            MainThread2.post(() -> deliverError(errorCode, errorMessage));
                        }

                        private void deliverImage(String path, float scale) {
                            onGetImageFile(new File(path), new ArrayList<File>(0), scale);
                        }

                        private void deliverError(String code, String message) {
                            onScreenShotFailed2(code, message);
                        }
                    });
        }
        // Base64.DEFAULT decoding turns the text into PNG/JPEG bytes for BitmapFactory, and the
        // resulting bitmap is queued in call order.
        byte[] decode = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        turboPngWriteHelper.enqueueBitmap(bitmap);
    }

    /**
     * The storage permission check runs first. Its result is observed on the compute scheduler, so
     * onSharePermissionResult and the share call run there. Errors from the check are only logged.
     */
    final void shareImages2(final List<File> files) {
        if (MossProxy.iS(new Object[]{files}, this, mossHandle, false, 879, new Class[]{List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{files}, this, mossHandle, false, 879, new Class[]{List.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "shareImages()...");
        final FragmentActivity activity = this.activity;
        addDisposable(permissionService.checkPermission2(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                activity.getString(EditorResources.EditorStringRes.MubuNative_Common_PermissionStorage))
                .observeOn(SchedulerProvider.getComputeScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        onSharePermissionResult(files, isGranted);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onShareError(throwable);
                    }
                }));
    }

    private void onSharePermissionResult(List files, Boolean isGranted) throws Exception {
        if (MossProxy.iS(new Object[]{files, isGranted}, this, mossHandle, false, 894, new Class[]{List.class, Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{files, isGranted}, this, mossHandle, false, 894, new Class[]{List.class, Boolean.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "shareImages()... isGrant = " + isGranted);
        // A denied permission ends the share silently, and nothing is reported to the view.
        if (isGranted) {
            final FragmentActivity activity = this.activity;
            ShareUtils.shareFiles(activity, files, activity.getString(
                    EditorResources.EditorStringRes.MubuNative_Common_Share), ShareUtils.MIME_TYPE.IMAGE);
        }
    }

    /**
     * Static, so the guard receives a null target and a true static flag instead of this.
     */
    private static void onShareError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, null, mossHandle, true, 893, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, null, mossHandle, true, 893, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.logInfo(TAG, "shareImages()...", throwable);
    }

    /**
     * Unlike shareImages2, this uses requestPermission with a plain callback, and the gallery
     * write starts from handleSavePermissionResult.
     */
    final void saveImages2(final List<File> files) {
        if (MossProxy.iS(new Object[]{files}, this, mossHandle, false, 880, new Class[]{List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{files}, this, mossHandle, false, 880, new Class[]{List.class}, Void.TYPE);
            return;
        }
        AppLogger.logDebug(TAG, "saveImages()...");
        final FragmentActivity activity = this.activity;
        permissionService.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                activity.getString(EditorResources.EditorStringRes.MubuNative_Common_PermissionStorage), new PermissionResultCallback() {
                    @Override
                    public void handlePermissionResult(boolean isGrant) {
                        handleSavePermissionResult(files, isGrant);
                    }
                });
    }

    /**
     * Starts the gallery write only when permission is granted, and a denial does nothing. For the
     * guard, the boolean is boxed as a Byte: 1 for true and 0 for false.
     */
    private void handleSavePermissionResult(final List files, boolean isGrant) {
        if (MossProxy.iS(new Object[]{files, new Byte(isGrant ? (byte) 1 : (byte) 0)}, this, mossHandle, false, 889, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{files, new Byte(isGrant ? (byte) 1 : (byte) 0)}, this, mossHandle, false, 889, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "saveImages()... handlePermissionResult()... isGrant = " + isGrant);
        if (isGrant) {
            // The write runs on the compute scheduler and the outcome is handled on the UI
            // scheduler. The subscription is registered with addDisposable.
            addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    writeImagesToGallery(files, emitter);
                }
            }).subscribeOn(SchedulerProvider.getComputeScheduler())
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSaveSuccess) throws Exception {
                            onSaveResult(isSaveSuccess);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            onSaveError(e);
                        }
                    }));
        }
    }

    private void writeImagesToGallery(List files, ObservableEmitter<Boolean> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{files, emitter}, this, mossHandle, false, 892, new Class[]{List.class, ObservableEmitter.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{files, emitter}, this, mossHandle, false, 892, new Class[]{List.class, ObservableEmitter.class}, Void.TYPE);
            return;
        }
        // ExportUtils.saveImages3 reports success as one boolean for the whole list. That value is
        // emitted once, unless the stream was disposed meanwhile.
        boolean isSaveSuccess = ExportUtils.saveImages3(activity, files);
        if (!emitter.isDisposed()) {
            emitter.onNext(isSaveSuccess);
            emitter.onComplete();
        }
    }

    /**
     * true leads to onSaveSucceed2, which shows loading on the view. false leads to onSaveFailed,
     * which hides it.
     */
    private void onSaveResult(Boolean isSaveSuccess) throws Exception {
        if (MossProxy.iS(new Object[]{isSaveSuccess}, this, mossHandle, false, 891, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{isSaveSuccess}, this, mossHandle, false, 891, new Class[]{Boolean.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "saveImages()... isSaveSuccess = " + isSaveSuccess);
        if (isSaveSuccess) {
            onSaveSucceed2();
        } else {
            onSaveFailed();
        }
    }

    /**
     * A thrown error is logged and then handled the same way as a false result.
     */
    private void onSaveError(Throwable e) throws Exception {
        if (MossProxy.iS(new Object[]{e}, this, mossHandle, false, 890, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{e}, this, mossHandle, false, 890, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.logInfo(TAG, "saveImages()...", e);
        onSaveFailed();
    }

    /**
     * Shows loading on the view. A detached view is logged with an unthrown NullPointerException.
     */
    private void onSaveSucceed2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 875, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 875, new Class[0], Void.TYPE);
            return;
        }
        ExportImageView view = (ExportImageView) getView();
        if (view != null) {
            view.showLoading();
        } else {
            AppLogger.logDebug("IExportFileView == null", new NullPointerException(
                    "onSaveSucceed IExportFileView == null"));
        }
    }

    /**
     * Empties the directory from ExportUtils.getImageDir, which is also where createImageFile
     * writes. Any failure is reported and swallowed, so cancelling never throws from here.
     */
    private void deleteTemporaryImages2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 888, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 888, new Class[0], Void.TYPE);
            return;
        }
        try {
            FileUtil.cleanDirectory(ExportUtils.getImageDir(activity));
        } catch (Exception e) {
            AppLogger.reportException2("temporary export directory can not clean!", e);
        }
    }

    /**
     * Sets the flag before stopping the controller, so a finish callback that arrives during or
     * after the stop is dropped by the check in onCaptureFinished. The TurboPng writer is not
     * stopped here; detachView does that.
     */
    final void cancelExport3() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 882, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 882, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "cancelExport()...");
        cancelled = true;

        if (screenShotHelper != null) {
            screenShotHelper.stop();
        }
        // When this second guard fires, only the directory cleanup is skipped, because the flag
        // and the stop have already taken effect.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 881, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 881, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "deleteTemporaryImages()...");
        // The cleanup runs on the background executor, so file deletion stays off the calling
        // thread.
        ExecutorProvider.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deleteTemporaryImages2();
            }
        });
    }

    /**
     * Stores isSegmented before exportTypeOf reads it, then sends the "export-image-prepare" event
     * to the page with a single "type" property.
     */
    final void notifyJSExportPrepare2(BaseWebView baseWebView, String type, boolean isSegmented) {
        if (MossProxy.iS(new Object[]{baseWebView, type, new Byte(isSegmented ? (byte) 1 : (byte) 0)}, this, mossHandle, false, 883, new Class[]{BaseWebView.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{baseWebView, type, new Byte(isSegmented ? (byte) 1 : (byte) 0)}, this, mossHandle, false, 883, new Class[]{BaseWebView.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.isSegmented = isSegmented;
        AppLogger.logWarning(TAG, "notifyJSExportPrepare()...");
        JsonObject json = new JsonObject();
        json.addProperty("type", exportTypeOf(type));
        baseWebView.sendEvent(json, "export-image-prepare");
    }

    /**
     * Sends "export-image-end" with the same type mapping. For mind maps, the segmented choice is
     * whatever the last prepare call stored.
     */
    final void notifyJSExportEnd2(BaseWebView baseWebView, String type) {
        if (MossProxy.iS(new Object[]{baseWebView, type}, this, mossHandle, false, 884, new Class[]{BaseWebView.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{baseWebView, type}, this, mossHandle, false, 884, new Class[]{BaseWebView.class, String.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(TAG, "notifyJSExportEnd()...");
        JsonObject json = new JsonObject();
        json.addProperty("type", exportTypeOf(type));
        baseWebView.sendEvent(json, "export-image-end");
    }

    /**
     * "outline_long_image" and "outline_segmented_image" both map to "outline". "mind_map_image"
     * maps to "mindmapSegmented" or "mindmap" depending on isSegmented. Any other value, including
     * null, maps to "" because TextUtils.equals treats null safely.
     */
    private String exportTypeOf(String type) {
        if (MossProxy.iS(new Object[]{type}, this, mossHandle, false, 885, new Class[]{String.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{type}, this, mossHandle, false, 885, new Class[]{String.class}, String.class);
        }
        String exportType = "";
        if (TextUtils.equals(type,"outline_long_image")
                || TextUtils.equals(type,"outline_segmented_image")) {
            exportType = "outline";
        } else if (TextUtils.equals(type,"mind_map_image")) {
            if (isSegmented) {
                AppLogger.logWarning(TAG, "use mindmap segmented export image");
                exportType = "mindmapSegmented";
            } else {
                AppLogger.logWarning(TAG, "use mindmap export image");
                exportType = "mindmap";

            }
        }
        return exportType;
    }


    /**
     * Has no guard, unlike most methods here, and may be called at any time. Later callbacks pick
     * up the new value.
     */
    public final void setAnalytic(@NotNull ExportAnalytic analytic) {
        this.analytic = analytic;
    }

    /**
     * Detaches first, then cancels the TurboPng writer if one was created. The field keeps its
     * reference after the cancel.
     */
    @Override
    public final void detachView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 886, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 886, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        if (turboPngWriteHelper != null) {
            turboPngWriteHelper.cancel();
        }
    }

    /**
     * Dispatches by the hash of the given name. One hash value calls super.attachView with the
     * first array element, another calls super.detachView, and every other value returns null
     * without calling anything.
     */
    private Object proxySuper97c0(String str, Object[] objArr) {
        int hashCode = str.hashCode();
        if (hashCode != -44574445) {
            if (hashCode == 722051035) {
                super.attachView((MvpView) objArr[0]);
                return null;
            }
            return null;
        }
        super.detachView();
        return null;
    }
}
