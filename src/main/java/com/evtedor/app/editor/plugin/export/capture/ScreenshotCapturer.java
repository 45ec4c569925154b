/*
 * Builds one tall image of a scrolled view by scrolling it a page at a time, drawing a scaled
 * snapshot of each page into a single target bitmap, then saving that bitmap as a PNG and slicing
 * it. start() sizes the target from the Builder values times the scale; captureCurrentPage scrolls
 * and posts a delayed message, handleMessage appends the snapshot on the single scheduler, and
 * onAppendResult, back on the UI thread, either moves to the next page or posts the save message.
 * Saving runs on the compute scheduler and ends in the CaptureCallback with the file, its slices
 * and the scale used, while failures routed through onFailed2 recycle the target and report an
 * error code. The handler, the disposable set and mDestBitmap are shared by every step, and stop()
 * cancels them and restores the scroll position. Every method of the outer class first asks
 * MossProxy.iS whether to hand the call to MossProxy.aD instead of running its own body.
 */
package com.evtedor.app.editor.plugin.export.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.log.Logger2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 先分频次截图，再合成
 **/
public class ScreenshotCapturer implements Handler.Callback {
    /**
     * Message kinds for handleMessage: 1 snapshots the page just scrolled to (arg1 is the page
     * index, arg2 the page count), 2 saves the finished target bitmap.
     */
    private static final int MSG_KEY_SCREEN_SHOT = 1;
    private static final int MSG_KEY_SAVE_LONG_IMAGE = 2;

    /**
     * Handle passed to every MossProxy check in this class; the nested Builder and ScreenshotUtils
     * each carry their own.
     */
    public static IMoss mossHandle;
    private Handler mHandler;
    private CompositeDisposable mDisposables;
    private Context mContext;
    private File mLongImageFile;
    private Builder mBuilder;
    private View mContentView;
    /**
     * Scale applied to the Builder sizes; start() lowers it after an OutOfMemoryError, and
     * whatever value it ends at is what onCaptureEnd reports.
     */
    private float mScale;
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Unscaled page height, used for scroll offsets; mScaleViewHeight is the same page measured in
     * target-bitmap rows.
     */
    private int mViewHeight;
    private int mScaleViewHeight;
    /**
     * Rows of the last, partial page, set by start() and read on the single scheduler by
     * appendCurrentView; 0 when the content height is an exact multiple of the page height.
     */
    private int mRemainScrollHeight;
    /**
     * Holds the whole scaled content; filled one page at a time and read when saving, so it must
     * stay alive until onCaptureEnd.
     */
    private Bitmap mDestBitmap;
    /**
     * Offset restored by stop(); capturing itself always begins at y 0.
     */
    private int mInitialScrollY;
    private String mFileName;
    private List<File> mImageSlices;
    private CaptureCallback mCallback;

    // Package-level entry point delegating to the private constructor
    ScreenshotCapturer(Builder builder, byte ignored) {
        this(builder);
    }

    /**
     * Copies the Builder values and precomputes scaled sizes; the casts truncate, e.g. height 1001
     * at scale 0.5 gives 500. The handler is bound to the main looper, so handleMessage and the
     * scrolls it leads to run on the UI thread.
     */
    private ScreenshotCapturer(Builder builder) {
        mBuilder = builder;
        mContext = mBuilder.context;
        mScale = mBuilder.scale;
        mContentView = mBuilder.contentView;
        mCallback = mBuilder.callback;
        mViewHeight = mBuilder.viewHeight;
        mInitialScrollY = mBuilder.scrollY;
        mFileName = mBuilder.fileName;
        mContentWidth = (int)(mBuilder.contentWidth * mScale);
        mContentHeight = (int)(mBuilder.contentHeight * mScale);
        mScaleViewHeight = (int)(mBuilder.viewHeight * mScale);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mDisposables = new CompositeDisposable();
    }

    /**
     * Loops only to retry after an OutOfMemoryError: each pass sizes the target bitmap, subscribes
     * the first capture and returns. The MossProxy check is repeated before every pass.
     */
    public final void start() {
        while (!MossProxy.iS(new Object[0], this, mossHandle, false, 929, new Class[0], void.class)) {
            try {
                // Page count is the ceiling of content height over page height: scaled content
                // 2500 and page 1000 give 2 with remainder 500, so 3 pages. A zero page height
                // throws ArithmeticException here, which ends in code 302.
                int size = mContentHeight / mScaleViewHeight;
                mRemainScrollHeight = mContentHeight - mScaleViewHeight * size;
                if (mRemainScrollHeight > 0) {
                    size += 1;
                }
                // Frees a bitmap left by an earlier start() before allocating a new one.
                if (mDestBitmap != null && !mDestBitmap.isRecycled()) {
                    mDestBitmap.recycle();
                    mDestBitmap = null;
                }
                // RGB_565 takes two bytes per pixel, e.g. 1080 x 5000 needs 10,800,000 bytes,
                // logged as 10 MB by integer division. A zero width or height makes createBitmap
                // throw, which is reported as 302.
                mDestBitmap = Bitmap.createBitmap(mContentWidth, mContentHeight, Bitmap.Config.RGB_565);
                final int totalScrollCount = size;
                long allocationMB =
                        mDestBitmap.getAllocationByteCount() / 1024 / 1024;
                AppLogger.logWarning("Screenshot", "start() , mScale = " + mScale
                        + ", mContentWidth = " + mContentWidth
                        + ", mContentHeight = " + mContentHeight
                        + ", mScaleViewHeight = " + mScaleViewHeight
                        + ", mViewHeight = " + mViewHeight
                        + ", mTotalScrollCount = " + totalScrollCount
                        + ", mRemainScrollHeight = " + mRemainScrollHeight
                        + ", mDestBitmap size = " + allocationMB);
                // Moves to the UI scheduler so the first scroll and message post happen on the UI
                // thread; an exception thrown inside prepareCapture only reaches logCaptureError
                // and is not reported to the callback.
                mDisposables.add(Flowable.just(totalScrollCount)
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .map(count -> prepareCapture(count))
                        .subscribe((Consumer<Integer>) count -> logCount(count),
                                throwable -> logCaptureError(throwable)));
                return;
            } catch (OutOfMemoryError err) {
                AppLogger.reportException2("start() OutOfMemoryError", err);
                // Shrinks the scale by 20% and recomputes every scaled size from the Builder
                // before the next pass, e.g. 1.0, then 0.8, then 0.64; mScale keeps the reduced
                // value.
                mScale = 0.8f * mScale;
                mContentWidth = (int) (mBuilder.contentWidth * mScale);
                mContentHeight = (int) (mBuilder.contentHeight * mScale);
                mScaleViewHeight = (int) (mBuilder.viewHeight * mScale);
            } catch (Exception e) {
                // Any other exception ends the attempt with code 302 and recycles the bitmap via
                // onFailed2.
                AppLogger.reportException2("screenShot capture error", e);
                onFailed2("302", "prepare screen shot error");
                return;
            }
        }
        // Reached only when the MossProxy check reports true, which hands the whole call to
        // MossProxy.aD.
        MossProxy.aD(new Object[0], this, mossHandle, false, 929, new Class[0], void.class);
    }

    /**
     * Success sink of the start() chain; like logCaptureError below it only logs.
     */
    private static void logCount(Integer count) throws Exception {
        if (MossProxy.iS(new Object[]{count}, null, mossHandle, true, 943, new Class[]{Integer.class}, void.class)) {
            MossProxy.aD(new Object[]{count}, null, mossHandle, true, 943, new Class[]{Integer.class}, void.class);
            return;
        }
        AppLogger.logWarning("Screenshot", "longScreenShot() count = " + count);
    }

    private static void logCaptureError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, null, mossHandle, true, 942, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, null, mossHandle, true, 942, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logInfo("Screenshot", throwable);
    }

    /**
     * Runs on the UI scheduler and starts the page loop at index 0; the count is returned
     * unchanged so logCount can log it.
     */
    private Integer prepareCapture(Integer count) throws Exception {
        if (MossProxy.iS(new Object[]{count}, this, mossHandle, false, 944, new Class[]{Integer.class}, Integer.class)) {
            return (Integer) MossProxy.aD(new Object[]{count}, this, mossHandle, false, 944, new Class[]{Integer.class}, Integer.class);
        }
        captureCurrentPage(0, count);
        return count;
    }

    /**
     * Scrolls in unscaled view pixels, e.g. page 2 with view height 1000 scrolls to y 2000, while
     * the snapshot is scaled later. The next page is only scrolled to from onAppendResult, so one
     * page is in flight at a time.
     */
    private void captureCurrentPage(int index, final int count) {
        if (MossProxy.iS(new Object[]{index, count}, this, mossHandle, false, 934, new Class[]{Integer.TYPE, Integer.TYPE}, void.class)) {
            MossProxy.aD(new Object[]{index, count}, this, mossHandle, false, 934, new Class[]{Integer.TYPE, Integer.TYPE}, void.class);
            return;
        }
        int currentScrollY = index * mViewHeight;
        AppLogger.logDebug("Screenshot", "captureCurrentPage() index = " + index + ", count = " + count + ", scrollY = " + currentScrollY);
        mContentView.scrollTo(0, currentScrollY);
        Message message = mHandler.obtainMessage(MSG_KEY_SCREEN_SHOT, index, count);
        // The snapshot is taken 400 ms after the scroll rather than at once, giving the view that
        // long to redraw at the new offset.
        mHandler.sendMessageDelayed(message, 400);
    }

    /**
     * Returning false lets the Handler still run its own handleMessage after this callback, per
     * Handler.Callback; other message kinds are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (MossProxy.iS(new Object[]{msg}, this, mossHandle, false, 930, new Class[]{Message.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{msg}, this, mossHandle, false, 930, new Class[]{Message.class}, boolean.class);
        }
        switch (msg.what) {
            case MSG_KEY_SCREEN_SHOT: {
                // Index and count come from the message args set in captureCurrentPage; the
                // boolean result returns on the UI scheduler, and a thrown error goes to
                // onCaptureStartError, which reports 303.
                final int index = msg.arg1;
                final int count = msg.arg2;
                // 将Bitmap的绘制，切换到single线程
                mDisposables.add(Flowable.just("").observeOn(SchedulerProvider.getSingleScheduler())
                        .map(s -> appendCurrentView(count, index, s))
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe((Consumer<Boolean>) result -> onAppendResult(index, count, result),
                                throwable -> onCaptureStartError(throwable)));
                break;
            }
            case MSG_KEY_SAVE_LONG_IMAGE:
                // Saving and slicing run on the compute scheduler; onCaptureEnd, or
                // onCaptureEndError with code 306, then runs on the UI thread.
                mDisposables.add(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> saveLongImage(emitter))
                        .subscribeOn(SchedulerProvider.getComputeScheduler())
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe((Consumer<Boolean>) result -> onCaptureEnd(result),
                                (Consumer<Throwable>) throwable -> onCaptureEndError(throwable)));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Snapshots the current page, scales it by mScale and draws it into this page's slot of
     * mDestBitmap. A null drawing cache gives a null snapshot, which appendBitmap turns into false
     * and onAppendResult into code 304.
     */
    private Boolean appendCurrentView(int count, int index, String s) throws Exception {
        if (MossProxy.iS(new Object[]{count, index, s}, this, mossHandle, false, 941, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{count, index, s}, this, mossHandle, false, 941, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Boolean.class);
        }
        View contentView = mContentView;
        float scale = mScale;
        // Scaled snapshot of the content view taken from its drawing cache
        Bitmap screenshot;
        // The snapshot step has its own MossProxy check under ScreenshotUtils.mossHandle; when it
        // reports true the bitmap comes from MossProxy.aD.
        if (MossProxy.iS(new Object[]{contentView, scale}, null, ScreenshotUtils.mossHandle, true, 946, new Class[]{View.class, Float.TYPE}, Bitmap.class)) {
            screenshot = (Bitmap) MossProxy.aD(new Object[]{contentView, scale}, null, ScreenshotUtils.mossHandle, true, 946, new Class[]{View.class, Float.TYPE}, Bitmap.class);
        } else {
            contentView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = contentView.getDrawingCache();
            if (drawingCache == null) {
                Logger2.error("ScreenshotUtils", "getScreenshot()... drawing cache is null");
                screenshot = null;
            } else {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Scales the whole cache, e.g. a 1080 x 1000 cache at scale 0.8 becomes 864 x 800.
                screenshot = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight(), matrix, false);
                // Turning the cache off and destroying it after the copy makes the next page build
                // a fresh cache at its new scroll offset.
                contentView.setDrawingCacheEnabled(false);
                contentView.destroyDrawingCache();
            }
        }
        // Passes the remainder so only the tail rows of the last page are drawn; appendBitmap
        // recycles the snapshot.
        return ScreenshotUtils.appendBitmap(mDestBitmap, screenshot, count, index, mRemainScrollHeight);
    }

    /**
     * Drives the page loop on the UI thread: success on index count - 1 posts the save message,
     * success elsewhere scrolls to index + 1, and false reports 304. With count 3 the pages run 0,
     * 1, 2, then save.
     */
    private void onAppendResult(int index, int count, Boolean isSucceed) throws Exception {
        if (MossProxy.iS(new Object[]{index, count, isSucceed}, this, mossHandle, false, 940, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{index, count, isSucceed}, this, mossHandle, false, 940, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.class}, void.class);
            return;
        }
        AppLogger.logDebug("Screenshot", "case MSG_KEY_SCREEN_SHOT isSucceed = " + isSucceed);
        if (isSucceed) {
            if (index == count - 1) {
                // 到了底部，合成图片保存
                mHandler
                        .obtainMessage(MSG_KEY_SAVE_LONG_IMAGE)
                        .sendToTarget();
            } else {
                // 继续分频次截图
                captureCurrentPage(index + 1, count);
            }
        } else {
            onFailed2("304", "append bitmap error");
        }
    }

    /**
     * Covers anything thrown while snapshotting or appending a page.
     */
    private void onCaptureStartError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 939, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 939, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.reportException2("screenShot capture start", throwable);
        onFailed2("303", "screen shot error");
    }

    /**
     * Hands over the saved file, the slices and the scale actually used, which is below the
     * Builder scale if start() had to retry; mDestBitmap is not recycled here, stop() does that.
     */
    private void onCaptureEnd(Boolean isSucceed) throws Exception {
        if (MossProxy.iS(new Object[]{isSucceed}, this, mossHandle, false, 937, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{isSucceed}, this, mossHandle, false, 937, new Class[]{Boolean.class}, void.class);
            return;
        }
        AppLogger.logWarning("Screenshot", "screenShot capture end");
        if (mCallback != null) {
            mCallback.onCaptureFinished(mLongImageFile, mImageSlices, mScale);
        }
    }

    private void onCaptureEndError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 936, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 936, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.reportException2("screenShot capture end", throwable);
        onFailed2("306", "screen shot end error");
    }

    /**
     * Writes mDestBitmap as PNG under mFileName, then slices the saved file into pieces two scaled
     * pages tall, e.g. 1600 rows for an 800-row page, storing both for onCaptureEnd. Emitter calls
     * are skipped once the subscription is disposed, as after stop().
     */
    private void saveLongImage(ObservableEmitter<Boolean> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{emitter}, this, mossHandle, false, 938, new Class[]{ObservableEmitter.class}, void.class)) {
            MossProxy.aD(new Object[]{emitter}, this, mossHandle, false, 938, new Class[]{ObservableEmitter.class}, void.class);
            return;
        }
        mLongImageFile = FileUtil.saveBitmap(mContext, mDestBitmap, mFileName, Bitmap.CompressFormat.PNG);
        if (!mLongImageFile.exists()) {
            if (!emitter.isDisposed()) {
                emitter.onError(new Exception("Long image doesn't exists"));
            }
        }
        mImageSlices = ExportUtils.sliceImage(mContext,
                                              mLongImageFile,
                                              mContentWidth,
                                              mContentHeight,
                                              2 * mScaleViewHeight);
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    /**
     * Common failure path: frees the target bitmap, then passes the code on. Codes used here are
     * 302 (setup), 303 (page capture threw), 304 (append returned false) and 306 (save or slice).
     */
    private void onFailed2(String errCode, String errDesc) {
        if (MossProxy.iS(new Object[]{errCode, errDesc}, this, mossHandle, false, 931, new Class[]{String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{errCode, errDesc}, this, mossHandle, false, 931, new Class[]{String.class, String.class}, void.class);
            return;
        }
        AppLogger.logWarning("Screenshot", "onFailed()");
        recycleBitmap();
        if (mCallback != null) {
            mCallback.onError(errCode, errDesc);
        }
    }

    /**
     * Leaves the field pointing at the recycled bitmap, so checks elsewhere test isRecycled() as
     * well as null.
     */
    private void recycleBitmap() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 932, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 932, new Class[0], void.class);
            return;
        }
        if (mDestBitmap != null && !mDestBitmap.isRecycled()) {
            mDestBitmap.recycle();
        }
    }

    /**
     * Cancels the capture: pending scroll or save messages are dropped, running subscriptions are
     * disposed and the bitmap is recycled. A disposed CompositeDisposable disposes anything added
     * later, so calling start() again on this instance has its subscriptions disposed at once.
     */
    public final void stop() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 935, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 935, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("Screenshot", "stop()");
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.dispose();
        recycleBitmap();
        // Restore the original scroll position
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 933, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 933, new Class[0], void.class);
            return;
        }
        if (mContentView != null) {
            AppLogger.logWarning("Screenshot", "resetScrollY()");
            // Puts the view back at the offset given to Builder.setScrollY, undoing the page
            // scrolls.
            mContentView.setScrollY(mInitialScrollY);
        }
    }

    /**
     * Unset ints stay 0 and scale defaults to 1.0; a zero content width, content height or view
     * height makes start() fail with code 302.
     */
    public static final class Builder {
        public static IMoss mossHandle;
        private Context context;
        private View contentView;
        private int viewHeight;
        private int scrollY;
        private CaptureCallback callback;
        private float scale = 1.0f;
        private int contentWidth;
        private String fileName;
        private int contentHeight;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public final Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public final Builder setContentWidth(int width) {
            this.contentWidth = width;
            return this;
        }

        public final Builder setContentHeight(int height) {
            this.contentHeight = height;
            return this;
        }

        public final Builder setViewHeight(int height) {
            this.viewHeight = height;
            return this;
        }

        public final Builder setScrollY(int scrollY) {
            this.scrollY = scrollY;
            return this;
        }

        public final Builder setCallback(CaptureCallback callback) {
            this.callback = callback;
            return this;
        }

        public final Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public final Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * The capturer keeps a reference to this Builder and rereads its sizes when start()
         * retries after an OutOfMemoryError, so changing the Builder later affects such a retry.
         * Nothing runs until start().
         */
        public final ScreenshotCapturer build() {
            return new ScreenshotCapturer(this);
        }
    }
}
