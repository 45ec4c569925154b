/*
 * Full-screen image preview that stacks a plain image view under a tiling zoom view and shows one
 * of them per load. loadImage tags the view with the file path, checks the file type in a
 * ThreadPool task, then posts the view work through MainThread. GIFs go to the plain view via
 * ImageLoader2. Other images have their bounds read and scales computed, then are set on the
 * tiling view with an ImageLoader2 bitmap as its preview. The tag is compared before the posted
 * work runs, so a slower result for an earlier file is dropped.
 */
package com.ss.android.lark.mediapicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ss.android.lark.mediapicker.R;
import com.ss.android.lark.mediapicker.service.ImageLoader2;
import com.ss.android.lark.mediapicker.service.ImageOptions;
import com.ss.android.lark.mediapicker.service.MediaPickerLogger;
import com.ss.android.lark.mediapicker.util.ImageTypeDetector;
import com.ss.android.lark.mediapicker.util.MainThread;
import com.ss.android.lark.mediapicker.util.OpenTargets;
import com.ss.android.lark.mediapicker.util.ScreenUtils;
import com.ss.android.lark.mediapicker.util.ThreadPool;

import java.io.File;

/**
 * description: 大图预览控件
 */
public class LargeImageView extends FrameLayout {

    /**
     * Made visible for GIFs and hidden for other images.
     */
    ImageView imageView;
    /**
     * Made visible for non-GIF images, which it loads in tiles with zoom limits set per load.
     */
    SubsamplingScaleImageView subsamplingImageView;

    public LargeImageView(@NonNull Context context) {
        this(context, null);
    }

    public LargeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both children fill the frame; the tiling view is added last so it sits on top, and
     * visibility decides which one shows.
     */
    public LargeImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(getContext());
        subsamplingImageView = new SubsamplingScaleImageView(getContext());

        addView(imageView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(subsamplingImageView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void loadImage(final File file, final int targetWidth, final int targetHeight) {
        // The posted callbacks compare against this path; a later call overwrites it, which marks
        // earlier results stale.
        setTag(R.id.picker_large_image_file_tag, file.getPath());
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Type detection and bounds decoding run inside the pool task; only the view
                // changes are posted.
                boolean isGif = ImageTypeDetector.getImageType(file) == ImageTypeDetector.ImageType.TYPE_GIF;

                if (isGif) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // 已切换到其他文件，忽略本次结果
                            Object obj = getTag(R.id.picker_large_image_file_tag);
                            // Skips only when a different path is tagged; a null tag lets the
                            // result through.
                            if (obj != null && !obj.equals(file.getPath())) {
                                return;
                            }
                            imageView.setVisibility(View.VISIBLE);
                            subsamplingImageView.setVisibility(View.GONE);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            // A target of 0 leaves that side without a max size.
                            builder.noCacheResult().strategy(ImageOptions.DiskCacheStrategy.ALL);
                            if (targetWidth != 0) {
                                builder.maxWidth(targetWidth);
                            }
                            if (targetHeight != 0) {
                                builder.maxHeight(targetHeight);
                            }
                            ImageLoader2.load(getContext(),
                                    file.getAbsolutePath(),
                                    imageView,
                                    builder.build(),
                                    new ImageLoader2.Callback<Object>() {
                                        @Override
                                        public void onResourceReady(Object target) {
                                        }
                                    }
                            );
                        }
                    });
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills outWidth/outHeight without allocating pixels; when
                    // a side is not positive, the screen size is used instead.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);

                    int targetWidth = options.outWidth > 0 ? options.outWidth : ScreenUtils.getScreenWidth(getContext());
                    int targetHeight = options.outHeight > 0 ? options.outHeight : ScreenUtils.getScreenHeight(getContext());
                    final ImageSource imageSource = ImageSource.uri(Uri.fromFile(file));
                    // The tiling view needs the full image's dimensions when a preview bitmap is
                    // also supplied, as in setImage below.
                    imageSource.dimensions(targetWidth, targetHeight);

                    // ensureBounds replaces a null result, or any side that is not positive, with
                    // the screen size.
                    int[] bounds = OpenTargets.computeBounds(
                            subsamplingImageView,
                            targetWidth, targetHeight,
                            ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));

                    float initScale = 1.0f;
                    int subSamplingViewWidth = ScreenUtils.getScreenWidth(subsamplingImageView.getContext());
                    if (targetWidth > 0) {
                        // Scale that fits the image width to the screen width: screen 1080 and
                        // image 2160 give 0.5.
                        initScale = subSamplingViewWidth / (float) targetWidth;
                    }
                    int[] ensureBounds = ensureBounds(bounds);

                    final int width = targetWidth;
                    final int height = targetHeight;
                    final float scale = initScale;
                    final int finalViewWidth = ensureBounds[0];
                    final int finalViewHeight = ensureBounds[1];

                    // The EXIF angle is read in the pool task and applied to both the preview
                    // bitmap and the view once loading finishes.
                    final int exifOrientation = OpenTargets.getOrientation(file.getPath());
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // 已切换到其他文件，忽略本次结果
                            Object obj = getTag(R.id.picker_large_image_file_tag);
                            if (obj != null && !obj.equals(file.getPath())) {
                                return;
                            }
                            imageView.setVisibility(View.GONE);
                            // Max zoom depends on the image-to-screen size ratio; see
                            // computeMaxScale.
                            subsamplingImageView.setMaxScale(computeMaxScale(subsamplingImageView, width, height));
                            // Integer division: the check passes only when height is at least four
                            // times the width, e.g. 1000x4000 gives 4 and passes but 1000x3999
                            // gives 3 and fails. Such tall images get the fit-width scale as their
                            // minimum instead of the view's default.
                            if (width != 0 && height / width > 3) {
                                subsamplingImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                                subsamplingImageView.setMinScale(scale);
                            }
                            subsamplingImageView.setVisibility(View.VISIBLE);
                            ImageOptions.Builder pFileBuilder = new ImageOptions.Builder().enableCrop()
                                    .width(finalViewWidth).height(finalViewHeight)
                                    .strategy(ImageOptions.DiskCacheStrategy.ALL);
                            ImageLoader2.load(getContext(),
                                    file.getAbsolutePath(),
                                    subsamplingImageView,
                                    pFileBuilder.build(),
                                    new ImageLoader2.Callback<Object>() {
                                        @Override
                                        public void onResourceReady(Object target) {
                                            Bitmap bitmap = (Bitmap) target;
                                            Matrix matrix = new Matrix();
                                            // Rotates the preview by the negative EXIF angle,
                                            // while setOrientation below gives the view the
                                            // positive angle.
                                            matrix.postRotate(-exifOrientation);
                                            bitmap = Bitmap.createBitmap(
                                                    bitmap, 0, 0,
                                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                            ImageSource imageSource2 = ImageSource.bitmap(bitmap);
                                            subsamplingImageView.setOrientation(exifOrientation);
                                            // The first argument is the full file read in tiles;
                                            // the second is the decoded preview shown until tiles
                                            // are ready.
                                            subsamplingImageView.setImage(imageSource, imageSource2);
                                            // Applies the fit-width scale with the centre point at
                                            // mid-width and source row 1, the top edge of the
                                            // image.
                                            subsamplingImageView.setScaleAndCenter(scale, new PointF(subsamplingImageView.getSWidth() / 2, 1f));
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills a null array, or any side at or below 0, with the screen width or height; a non-null
     * array is changed in place and returned.
     */
    private int[] ensureBounds(int[] bounds) {
        if (bounds == null) {
            MediaPickerLogger.error("ensureBounds bounds is null");
            bounds = new int[2];
            bounds[0] = ScreenUtils.getScreenWidth(getContext());
            bounds[1] = ScreenUtils.getScreenHeight(getContext());
        } else {
            if (bounds[0] <= 0) {
                bounds[0] = ScreenUtils.getScreenWidth(getContext());
            }
            if (bounds[1] <= 0) {
                bounds[1] = ScreenUtils.getScreenHeight(getContext());
            }
        }
        return bounds;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        // Each child also gets the listener, so a tap on whichever child is visible reaches it.
        super.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        subsamplingImageView.setOnClickListener(clickListener);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        imageView.setOnLongClickListener(listener);
        subsamplingImageView.setOnLongClickListener(listener);
    }

    /**
     * Each side's image-to-screen ratio is kept when it is at least 1, and otherwise replaced by
     * 1.5 divided by it. The larger of the two is returned, but never less than 2, and the result
     * is 2 when screen size is unknown. On a 1080x1920 screen, a 540x960 image gives 3 on both
     * sides, so 3; a 4320x1920 image gives 4 and 1, so 4.
     */
    public static float computeMaxScale(View view, int bmpWidth, int bmpHeight) {
        float scale;
        int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(view.getContext());
        if (screenHeight <= 0 || screenWidth <= 0) {
            return 2;
        }
        float targetWidthScale = bmpWidth / (float) screenWidth;
        float targetHeightScale = bmpHeight / (float) screenHeight;

        if (targetWidthScale < 1.0f) {
            targetWidthScale = 1.5f / targetWidthScale;
        }
        if (targetHeightScale < 1.0f) {
            targetHeightScale = 1.5f / targetHeightScale;
        }

        scale = Math.max(targetWidthScale, targetHeightScale);
        scale = Math.max(scale, 2);
        return scale;
    }

    OnLoadPreviewListener loadPreviewListener;

    public interface OnLoadPreviewListener {
    }

    public OnLoadPreviewListener getLoadPreviewListener() {
        return loadPreviewListener;
    }

    public void setLoadPreviewListener(OnLoadPreviewListener loadPreviewListener) {
        this.loadPreviewListener = loadPreviewListener;
    }
}
