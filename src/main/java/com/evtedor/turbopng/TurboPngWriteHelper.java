/*
 * Streams bitmap strips into one PNG file on a background task. The constructor sets up a
 * TurboPngWriter for the full image size and submits runWriteTask to the default executor. Callers
 * then hand strips to enqueueBitmap, which puts them on a bounded queue that the worker drains.
 * The worker writes the strips in arrival order and counts down the rows still owed. It reports
 * through WriteCallback when that count reaches zero or on the first error. cancel drops pending
 * strips and interrupts the worker, and the writer is destroyed when the worker loop ends.
 */
package com.evtedor.turbopng;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TurboPngWriteHelper {
    public static IMoss changeQuickRedirect;
    /**
     * Rows still to be written. Only the worker thread changes it, and the file is finished when
     * it reaches exactly zero.
     */
    private int remainingHeight;
    private final int contentWidth;
    @NonNull
    private final String filePath;
    private Future<?> task;
    private final TurboPngWriter writer;
    private WriteCallback callback;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Holds at most three strips. put in enqueueBitmap blocks the producer while three are
     * waiting, so memory stays bounded when writing falls behind.
     */
    private final BlockingQueue<Bitmap> bitmapQueue = new ArrayBlockingQueue<>(3);
    /**
     * Sums, in milliseconds, the time the worker spent blocked in take() waiting for strips;
     * onComplete receives this total.
     */
    private long totalWriteTime;

    public TurboPngWriteHelper(@NonNull String filePath, int contentWidth, int remainingHeight,
                               @NonNull WriteCallback callback) {
        this.filePath = filePath;
        this.contentWidth = contentWidth;
        this.remainingHeight = remainingHeight;
        this.callback = callback;
        writer = new TurboPngWriter();
        try {
            writer.init(filePath, contentWidth, remainingHeight);
        } catch (Exception e) {
            AppLogger.reportException("TurboPngWriter init err", e);
            callback.onError(ErrorCode.INIT_ERROR, e);
            // On init failure no task is submitted, so task stays null; cancel checks for that.
            return;
        }
        this.task = ExecutorProvider.getDefaultExecutor().submit(this::runWriteTask);
    }

    private void runWriteTask() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9194, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9194, new Class[0], void.class);
            return;
        }
        while (true) {
            try {
                long startTime = System.currentTimeMillis();
                Bitmap bitmap = bitmapQueue.take();
                totalWriteTime += (System.currentTimeMillis() - startTime);

                // A strip must match the image width exactly and fit in the rows left. Example:
                // with 3000 rows left, three 1000-row strips pass (3000, 2000, 1000, then 0
                // completes), while a 1200-row strip arriving with 1000 left ends the task with
                // WRITE_ERROR.
                if (bitmap.getWidth() != this.contentWidth || remainingHeight < bitmap.getHeight()) {
                    Exception exception = new IllegalArgumentException(
                            "mContentWidth = " + this.contentWidth
                                    + " bitmap width = " + bitmap.getWidth());
                    AppLogger.reportException("Png size error!", exception);
                    this.callback.onError(ErrorCode.WRITE_ERROR, exception);
                    break;
                }

                writer.writeBitmap(bitmap);
                remainingHeight -= bitmap.getHeight();
                if (remainingHeight == 0) {
                    this.callback.onComplete(filePath, totalWriteTime);
                    break;
                }
            } catch (InterruptedException e) {
                AppLogger.logInfo("TurboPngWriteHelper", "take error!", e);
                break;
            } catch (Exception e) {
                AppLogger.reportException("Png write task error!", e);
                this.callback.onError(ErrorCode.WRITE_ERROR, e);
                break;
            }
        }
        // Every break in the loop reaches this line, so the native writer is released after
        // completion, error or cancellation.
        writer.destroy();
    }

    public final void enqueueBitmap(Bitmap bitmap) {
        if (MossProxy.iS(new Object[]{bitmap}, this, changeQuickRedirect, false, 9192, new Class[]{Bitmap.class},
                void.class)) {
            MossProxy.aD(new Object[]{bitmap}, this, changeQuickRedirect, false, 9192, new Class[]{Bitmap.class},
                    void.class);
            return;
        }
        // After cancel, strips are dropped without any callback.
        if (cancelled.get()) {
            return;
        }
        try {
            bitmapQueue.put(bitmap);
        } catch (InterruptedException | NullPointerException e) {
            AppLogger.logInfo("TurboPngWriteHelper", "Png writeBitmap error!", e);
            if (e instanceof NullPointerException) {
                AppLogger.reportExceptionWithInfo("writeBitmap catch null", e, "bitmap:" + bitmap);
            }
        }
    }

    public final void cancel() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9193, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9193, new Class[0], void.class);
            return;
        }
        // getAndSet lets only the first call clear the queue and cancel the task.
        if (cancelled.getAndSet(true)) {
            return;
        }
        bitmapQueue.clear();
        if (task != null) {
            task.cancel(true);
        }
    }

    public interface WriteCallback {
        void onComplete(String filePath, long totalWriteTime);
        void onError(@ErrorCode int code, Exception e);
    }

    /**
     * Source-only int constants passed as the code argument of onError.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        int INIT_ERROR = -2;
        int WRITE_ERROR = -3;
    }
}
