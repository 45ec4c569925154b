/*
 * Builds one tall PNG of a scrolling view by scrolling it a screen at a time, grabbing each screen
 * from the view's drawing cache, and streaming the pieces into a PNG writer, then cuts the
 * finished file into smaller slices. start() opens the writer at the full content size, works out
 * how many screens are needed and submits two tasks: a producer that scrolls, captures and queues
 * Frame objects, and a writer that takes them in order and appends them until it sees the last
 * one. The writer then starts an Rx job that slices the file on a compute scheduler and reports on
 * the UI scheduler. Failures from any stage are posted to the main thread, where the stopped flag
 * lets only the first one cancel both tasks, restore the scroll position and notify the callback.
 */
package com.evtedor.app.editor.plugin.export.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.instrumentation.ThreadSleepInstrumentation;
import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.log.Logger2;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.BitmapUtil;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.MainThread2;
import com.evtedor.turbopng.TurboPngWriter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

public class LongImageCapture {
    private static final String TAG = "ScreenshotV2";
    private static final String CAPTURE_END_ERROR = "306";
    private static final String CAPTURE_PNG_INIT_ERROR = "308";
    private static final String CAPTURE_GET_BITMAP_FAIL = "309";
    private static final String CAPTURE_PNG_WRITE_ERROR = "310";
    private static final String CAPTURE_GET_BITMAP_NULL = "311";

    private Context context;
    private View contentView;
    private CaptureCallback callback;
    private int viewHeight;
    private int contentWidth;
    private int contentHeight;
    private int originalScrollY;
    private CompositeDisposable disposables;
    private File longImageFile;
    private TurboPngWriter pngWriter;
    /**
     * Capacity 3 makes the producer block in put() once the writer is three frames behind, which
     * bounds how many screen bitmaps are held at once.
     */
    private final BlockingQueue<Frame> frameQueue = new ArrayBlockingQueue<>(3);
    private List<File> imageSlices;
    private Future<?> producerFuture;
    private Future<?> writerFuture;
    private int totalScrollCount;
    private int remainScrollHeight;

    /**
     * Set by stop() and by the first failure handled; after that, further failures are ignored.
     */
    private boolean stopped = false;
    /**
     * Counts attempts whose last row was found black; reported with attemptCount through
     * onPageCaptured() in stop().
     */
    private int blackRowCount;
    private int attemptCount;

    public static final class LongImageCaptureBuilder {
        private Context context;
        private View contentView;
        private int viewHeight;
        private int contentWidth;
        private int contentHeight;
        private String longImagePath;
        private int originalScrollY;
        private CaptureCallback callback;

        public LongImageCaptureBuilder(@NonNull Context context) {
            this.context = context;
        }

        public LongImageCaptureBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public LongImageCaptureBuilder setContentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
            return this;
        }

        public LongImageCaptureBuilder setContentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public LongImageCaptureBuilder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public LongImageCaptureBuilder setCallback(CaptureCallback callback) {
            this.callback = callback;
            return this;
        }


        public LongImageCaptureBuilder setOriginalScrollY(int originalScrollY) {
            this.originalScrollY = originalScrollY;
            return this;
        }

        public LongImageCaptureBuilder setLongImagePath(String longImagePath) {
            this.longImagePath = longImagePath;
            return this;
        }

        public LongImageCapture build() {
            return new LongImageCapture(this);
        }
    }


    private LongImageCapture(LongImageCaptureBuilder builder) {
        context = builder.context;
        contentView = builder.contentView;
        callback = builder.callback;
        viewHeight = builder.viewHeight;
        originalScrollY = builder.originalScrollY;
        contentWidth = builder.contentWidth;
        contentHeight = builder.contentHeight;
        disposables = new CompositeDisposable();
        // A null path makes the File constructor throw here, during build().
        longImageFile = new File(builder.longImagePath);
        pngWriter = new TurboPngWriter();
    }

    public void start() {
        try {
            // The writer is sized to the whole content up front, so the frames written later must
            // add up to exactly contentHeight rows.
            pngWriter.init(longImageFile.getAbsolutePath(), contentWidth, contentHeight);
        } catch (Exception e) {
            AppLogger.reportException("TurboPngWriter init error", e);
            failAsync(CAPTURE_PNG_INIT_ERROR, "turbo png init error");
            return;
        }

        // 获取屏幕截图需要滚动多少次
        totalScrollCount = contentHeight / viewHeight;
        // 最后可能并不会完整滚过一屏，所有大于零可能需要额外多增加一次滚动
        remainScrollHeight = contentHeight % viewHeight;
        // Example: contentHeight 2500 and viewHeight 1000 give 2 full screens with remainder 500,
        // so 3 scrolls; the last frame is cropped to 500 rows and 1000 + 1000 + 500 = 2500. A
        // viewHeight of 0 throws ArithmeticException above, outside the try.
        if (remainScrollHeight > 0) {
            totalScrollCount++;
        }

        // The two tasks below run on separate executors and are linked only through frameQueue;
        // their futures are kept so cancelTasks() can interrupt them.
        AppLogger.logWarning(TAG, "start() , mContentWidth = " + contentWidth
                + ", mContentHeight = " + contentHeight + ", mViewHeight = " + viewHeight
                + ", mTotalScrollCount = " + totalScrollCount
                + ", mRemainScrollHeight = " + remainScrollHeight);
        // 多线程、多阶段处理长截屏流程
        // 1. 滚动文档，获取屏幕截图
        producerFuture = ExecutorProvider.getDefaultExecutor().submit(this::produceBitmaps);
        // 2. 将截屏图片插入到png文件中
        writerFuture = ExecutorProvider.getContextExecutor().submit(this::writePng);
    }

    // 通过循环，不断滚动屏幕，获取长图分段
    private void produceBitmaps() {
        for (int i = 0; i < totalScrollCount; i++) {
            try {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                final int index = i;
                // The scroll runs on the direct executor and the latch makes this thread wait
                // until it has been issued before capturing.
                ExecutorProvider.getDirectExecutor().execute(() -> scrollToScreen(index, countDownLatch));
                countDownLatch.await();
                // The capture sleeps before each read of the drawing cache, which gives the view
                // time to draw the newly scrolled content.
                Bitmap bitmap = captureScreenBitmap();
                if (bitmap == null) {
                    failAsync(CAPTURE_GET_BITMAP_NULL, "get screen bitmap null");
                    return;
                }

                Frame frame = new Frame();
                // The writer relies on this flag to know when to stop taking frames and start
                // slicing.
                frame.isLastFrame = (i == totalScrollCount - 1);
                // 最后一帧只保留底部剩余高度的部分
                if (frame.isLastFrame && remainScrollHeight > 0) {
                    // 重新裁剪bitmap
                    bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - remainScrollHeight,
                                                 bitmap.getWidth(), remainScrollHeight);
                }
                frame.bitmap = bitmap;
                // Blocks while the queue is full; an interrupt from cancelTasks() here or in
                // await() ends the loop through the InterruptedException branch.
                frameQueue.put(frame);
            } catch (InterruptedException e) {
                // Interruption comes from cancelTasks(), whose callers already report the outcome,
                // so it is only logged.
                AppLogger.logInfo(TAG, "Bitmap producer task is interrupted!", e);
                break;
            } catch (Exception e) {
                AppLogger.reportException("Bitmap producer task error!", e);
                failAsync(CAPTURE_GET_BITMAP_FAIL, "get screen bitmap error");
                break;
            }
        }
    }

    // 接收截屏图片，写入png文件
    private void writePng() {
        try {
            while (true) {
                // Blocks until the producer queues a frame; frames are written in queue order,
                // which is scroll order.
                Frame frame = frameQueue.take();
                if (frame.bitmap != null) {
                    pngWriter.writeBitmap(frame.bitmap);
                    if (frame.isLastFrame) {
                        // Only schedules slicing; the loop then breaks and the writer is destroyed
                        // below.
                        onFinished();
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            AppLogger.logInfo(TAG, "Png write task is interrupted!", e);
        } catch (Exception e) {
            AppLogger.reportException("Png write task error!", e);
            failAsync(CAPTURE_PNG_WRITE_ERROR, "turbo png write error");
        }
        // Runs after the finish, interrupt and error paths alike, since none of the catch blocks
        // return.
        pngWriter.destroy();
    }

    // 滚动屏幕到指定位置
    private void scrollToScreen(int index, CountDownLatch countDownLatch) {
        if (contentView != null) {
            AppLogger.logDebug(TAG, "scrollToNextScreen: index = " + index);
            // Offset grows by one view height per index, e.g. index 2 with viewHeight 1000 scrolls
            // to 2000.
            contentView.scrollTo(0, viewHeight * index);
        }
        // Counted down even when contentView is null, so the producer never waits forever; the
        // following capture then returns null and a failure is reported.
        countDownLatch.countDown();
    }

    // 截取屏幕，返回bitmap，如果存在bitmap为null或者出现了黑边，那么会尝试重新截屏
    // 最多尝试16次
    private Bitmap captureScreenBitmap() throws InterruptedException {
        if (contentView == null) {
            return null;
        }

        Bitmap capturedBitmap = null;
        // Sleeps 50 ms for attempts 0 to 8 and 100 ms for 9 to 15, up to 9 × 50 + 7 × 100 = 1150
        // ms before giving up.
        for (int i = 0; i < 16; i++) {
            if (i > 8) {
                ThreadSleepInstrumentation.sleep(100); // 超过 8 次就不再 50 毫秒检查一次了
            } else {
                ThreadSleepInstrumentation.sleep(50);
            }
            // 通过 drawing cache 获取当前屏幕截图
            contentView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = contentView.getDrawingCache();
            if (drawingCache == null) {
                Logger2.warn("ScreenshotUtils", "getScreenshot()... drawing cache is null");
                capturedBitmap = null;
            } else {
                // Copies a region contentWidth wide from the left edge at the cache's full height;
                // a cache narrower than contentWidth makes createBitmap throw, which the producer
                // reports as a capture error.
                capturedBitmap = Bitmap.createBitmap(drawingCache, 0, 0, contentWidth, drawingCache.getHeight());
                // Disabling and destroying the cache forces the next attempt to draw afresh
                // instead of reusing this image.
                contentView.setDrawingCacheEnabled(false);
                contentView.destroyDrawingCache();
            }

            if (capturedBitmap != null) {
                // A true result counts as a black row and forces another attempt; only a false
                // result ends the loop with a bitmap.
                boolean hasRow = TurboPngWriter.checkBitmapLastRowIsBlack(capturedBitmap);
                // Counts only attempts that produced a bitmap; null caches are not counted.
                attemptCount++;
                if (!hasRow) {
                    return capturedBitmap;
                } else {
                    AppLogger.logWarning(TAG, "getScreenBitmap() bitmap has black row, try again!");
                    blackRowCount++;
                }
            } else {
                AppLogger.logWarning(TAG, "getScreenBitmap() bitmap is null, try again!");
            }
        }

        // 上报错误，附带最后一次截图缩略图的 base64
        String base64 = null;
        if (capturedBitmap != null) {
            Matrix matrix = new Matrix();
            // Scales the thumbnail to a tenth on each side, e.g. 1080×1920 becomes 108×192, to
            // keep the reported string small.
            matrix.setScale(0.1f, 0.1f);
            base64 = BitmapUtil.toBase64(Bitmap.createBitmap(capturedBitmap, 0, 0,
                    capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true));
        }
        AppLogger.reportException("screenShot getScreenBitmap err", new Exception(
                "getScreenshot bitmap is null or bitmap is black"), "You have tried get screen shot for 16 " +
                "times and triggered black row for " + blackRowCount + " times and bitmap base64 is " + base64);
        // A null result makes the producer post a failure and stop.
        return null;
    }

    // 完成截屏，将长截屏进一步切割成多张片段
    private void sliceLongImage(ObservableEmitter<Boolean> emitter) throws Exception {
        // 如果长图不存在直接报错
        if (!longImageFile.exists()) {
            // Skipped when the subscription was disposed, e.g. by stop().
            if (!emitter.isDisposed()) {
                emitter.onError(new Exception("Long image doesn't exists"));
            }
        }

        // 长图每段高度
        int sliceHeight = viewHeight * 2;
        // Each slice is two screens tall, e.g. viewHeight 1000 gives 2000-row slices.
        imageSlices = ExportUtils.sliceImage(context, longImageFile, contentWidth, contentHeight,
                sliceHeight);

        // Emits only while subscribed; after stop() has disposed the job, no result reaches
        // onSuccess().
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    // 截取屏幕成功结束
    private void onSuccess(Boolean isSuccess) throws Exception {
        AppLogger.logWarning(TAG, "onSuccess()");
        // Hands over the full image, the slices produced by sliceLongImage() and a fixed scale of
        // 1.0.
        if (callback != null) {
            callback.onCaptureFinished(longImageFile, imageSlices, 1.0f);
        }
        // 释放资源
        cancelTasks();
    }

    // 截取屏幕发生异常
    private void onError(Throwable throwable) throws Exception {
        // Errors from the slicing job go through the same posted failure path as the other stages.
        AppLogger.reportException("screenShot capture onSuccess()", throwable);
        failAsync(CAPTURE_END_ERROR, "screen shot end error");
    }

    private void failAsync(String code, String msg) {
        // Posting moves the callback and scroll reset off the failing worker onto the main thread.
        MainThread2.post(() -> handleFailure(code, msg));
    }

    // 长截图失败
    private void handleFailure(String code, String msg) {
        // This check lets only one failure reach the callback, and none after stop().
        if (!stopped) {
            AppLogger.logWarning(TAG, "onFailed()");
            stopped = true;
            cancelTasks();
            resetScrollY();
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

    // 完成截屏
    private void onFinished() {
        // 将长图切割成多个小图
        disposables.add(Observable.create(this::sliceLongImage)
                                .subscribeOn(SchedulerProvider.getComputeScheduler())
                                .observeOn(SchedulerProvider.getUiScheduler())
                                .subscribe(this::onSuccess, this::onError)
        );
    }

    // 主动停止截屏
    public void stop() {
        AppLogger.logWarning(TAG, "stop()");
        // Set before the tasks are cancelled so that failures posted by interrupted tasks are
        // ignored.
        stopped = true;
        // A disposed CompositeDisposable also disposes anything added later, so slicing started
        // after this point is cancelled at once.
        disposables.dispose();
        cancelTasks();
        resetScrollY();

        if (callback != null) {
            // Reports the counters on every stop, whether or not the capture finished.
            callback.onPageCaptured(blackRowCount, attemptCount);
        }
    }

    // 清理任务资源
    private void cancelTasks() {
        AppLogger.logWarning(TAG, "cancelTask()");
        // 中断截屏子线程
        if (producerFuture != null && !producerFuture.isCancelled()) {
            // cancel(true) interrupts the running task, which the blocking put(), take() and
            // await() calls turn into an InterruptedException.
            producerFuture.cancel(true);
        }
        // 中断写入子线程
        if (writerFuture != null && !writerFuture.isCancelled()) {
            writerFuture.cancel(true);
        }
        // Drops queued frames so the queue no longer holds their bitmaps, and a blocked producer
        // can continue to its interrupt.
        frameQueue.clear();
    }

    // 重置contentView的滚动位置
    private void resetScrollY() {
        if (contentView != null) {
            AppLogger.logWarning(TAG, "resetScrollY()");
            contentView.setScrollY(originalScrollY);
        }
    }

    /**
     * The unit passed from producer to writer: one screen's bitmap plus whether it ends the image.
     */
    private static final class Frame {
        public Bitmap bitmap;
        // 是否为最后一帧
        public boolean isLastFrame;
    }
}
