/*
 * Picks either a single-screen capture or a long scrolling capture and forwards start and stop to
 * the one it built. The nested builder collects every setting, and build() hands them to
 * LongImageCapture's builder or ScreenshotCapturer's builder according to the long-image flag,
 * leaving the other capturer null. The controller keeps that flag and uses it to route each
 * start() and stop() call, so when it comes from the builder the flag and the non-null capturer
 * match.
 */
package com.evtedor.app.editor.plugin.export.capture;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 截屏方法入口
 *
 */
public class CaptureController {
    /**
     * Selects which of the two capturer fields below is used; only that one is non-null when built
     * through the builder.
     */
    private boolean longImage;
    private ScreenshotCapturer singleScreenCapture;
    private LongImageCapture longImageCapture;


    public static final class  CaptureControllerBuilder {
        private Context context;
        private String imagePath;
        private View contentView;
        private int contentWidth;
        private int contentHeight;
        private int viewHeight;
        /**
         * Defaults to 1.0 and is only passed to the single-screen capturer; the long-image path
         * does not receive it.
         */
        private float scale = 1.0f;

        /**
         * Sent to the long capture as its original scroll position and to the single-screen
         * capture as its scroll offset.
         */
        private int originalScrollY;
        private CaptureCallback callback;
        private boolean longImage;

        public CaptureControllerBuilder(@NonNull Context context) {
            this.context = context;
        }

        public CaptureControllerBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public CaptureControllerBuilder setContentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
            return this;
        }

        public CaptureControllerBuilder setContentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public CaptureControllerBuilder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public CaptureControllerBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public CaptureControllerBuilder setCallback(CaptureCallback callback) {
            this.callback = callback;
            return this;
        }

        public CaptureControllerBuilder setLongImage(boolean longImage) {
            this.longImage = longImage;
            return this;
        }

        public CaptureControllerBuilder setOriginalScrollY(int originalScrollY) {
            this.originalScrollY = originalScrollY;
            return this;
        }

        public CaptureControllerBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Only one of the two builders is run, so settings that apply to the other path, such as
         * scale for long images, are dropped.
         */
        public CaptureController build() {
            ScreenshotCapturer singleScreenCapture = null;
            LongImageCapture longImageCapture = null;

            if (longImage) {
                LongImageCapture.LongImageCaptureBuilder longImageCaptureBuilder =
                        new LongImageCapture.LongImageCaptureBuilder(context)
                        .setContentView(contentView)
                        .setContentWidth(contentWidth)
                        .setContentHeight(contentHeight)
                        .setViewHeight(viewHeight)
                        .setOriginalScrollY(originalScrollY)
                        .setLongImagePath(imagePath)
                        .setCallback(callback);
                longImageCapture = longImageCaptureBuilder.build();
            } else {
                ScreenshotCapturer.Builder builder =
                        new ScreenshotCapturer.Builder(context)
                        .setContentView(contentView)
                        .setContentWidth(contentWidth)
                        .setContentHeight(contentHeight)
                        .setViewHeight(viewHeight)
                        .setScrollY(originalScrollY)
                        .setScale(scale)
                        .setFileName(imagePath)
                        .setCallback(callback);
                singleScreenCapture = builder.build();
            }

            // The unused capturer is passed as null; start() and stop() never touch it because
            // they branch on the same flag.
            return new CaptureController(longImage, singleScreenCapture, longImageCapture);
        }
    }

    /**
     * Package-private so that callers outside the package go through the builder, which keeps the
     * flag and the non-null capturer in step.
     */
    CaptureController(boolean longImage,
                      ScreenshotCapturer singleScreenCapture, LongImageCapture longImageCapture) {
        this.longImage = longImage;
        this.singleScreenCapture = singleScreenCapture;
        this.longImageCapture = longImageCapture;
    }

    /**
     * Dispatches on the same flag that build() used to decide which capturer to create.
     */
    public void start() {
        if (longImage) {
            longImageCapture.start();
        } else {
            singleScreenCapture.start();
        }
    }

    public void stop() {
        if (longImage) {
            longImageCapture.stop();
        } else {
            singleScreenCapture.stop();
        }
    }
}
