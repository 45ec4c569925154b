/*
 * A FrameLayout that shows one image file and lets the user drag it away to dismiss it. loadImage
 * asks an ImageLoader for the file and schedules a spinner after a delay. On success it swaps in
 * an ImageView for GIFs or a SubsamplingScaleImageView for other types, and the listeners attached
 * to those views remove the spinner once the image is ready. Touches go through a ViewDragHelper
 * that can capture only the current image. Dragging down shrinks the image and reports progress,
 * and on release it is either dismissed through DragListener or animated back to the position
 * recorded in onLayout.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtedor.app.editor.R;
import com.evtedor.app.util.AppLogger;

public class DragImageLayout extends FrameLayout {

    private String         filePath;
    private View           targetView;
    private androidx.customview.widget.ViewDragHelper dragHelper;
    @Nullable
    private OnClickListener clickListener;
          ProgressBar       loadingView;
          Runnable          loadingRunnable;
          ImageView         errorView;

    /**
     * Set while the image is dragged more than a fifth of the height below its rest position; it
     * is read and cleared on release.
     */
    private boolean dismissRequested = false;
    private DragListener dragListener;

    /**
     * Rest position of the image as laid out, used as the origin for drag progress and as the
     * target when the image settles back.
     */
    private Point targetOffset = new Point();

    public DragImageLayout(Context context) {
        super(context);
        initViews(context);
    }

    public DragImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DragImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public View getTargetView() {
        return targetView;
    }

    private void initViews(final Context context) {
        // Kept as one instance so that removeCallbacks cancels exactly the post made by loadImage.
        loadingRunnable = () -> showLoadingView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        errorView = new ImageView(context);
        errorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        errorView.setLayoutParams(layoutParams);
        dragHelper = androidx.customview.widget.ViewDragHelper.create(this, 1f, new DragCallback());
    }

    private void showLoadingView(final Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingView = new ProgressBar(context);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        this.addView(loadingView);
    }

    public String getFilePath() {
        return filePath;
    }

    public final void loadImage(ImageLoader imageLoader, String imageUrl, String fileToken) {
        // show loading after 300ms
        this.postDelayed(loadingRunnable, 300L);
        // Because of the delayed post, a spinner appears only for loads slower than 300 ms; each
        // completion path calls removeCallbacks, so a fast load cancels it before it runs.
        imageLoader.load(this, imageUrl, fileToken, new ImageLoader.LoadCallback() {

            @Override
            public final void onFailure(String e) {
                // 错误处理
                removeView(loadingView);
                removeCallbacks(loadingRunnable);
                errorView.setImageResource(R.drawable.editor_error_picture);
                // Removing first keeps addView from failing when the error image is still attached
                // from an earlier failure, since a view that already has a parent cannot be added
                // again.
                removeView(errorView);
                addView(errorView);
            }

            @Override
            public final void onSuccess(ImageLoader.LoadResult result) {
                filePath = result.file.getAbsolutePath();

                // A new result replaces the previous image; recycling a SubsamplingScaleImageView
                // releases its decoded bitmaps before the view is dropped.
                if (targetView != null) {
                    if (targetView instanceof SubsamplingScaleImageView) {
                        ((SubsamplingScaleImageView) targetView).recycle();
                    }
                    removeView(targetView);
                }

                // GIFs need Glide's animated drawable in a plain ImageView; every other type goes
                // to SubsamplingScaleImageView, which decodes from the file path.
                if (result.imageType == ImageHeaderParser.ImageType.GIF) {
                    AppLogger.logDebug("editor->DragImageLayout", " is gif ");
                    targetView = new ImageView(getContext());
                    addView(targetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    Glide.with(targetView)
                            .asGif()
                            .load(result.file)
                            .listener(new ImageLoadListener(DragImageLayout.this))
                            .into((ImageView) targetView);
                } else {
                    targetView = new SubsamplingScaleImageView(getContext());
                    addView(targetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ((SubsamplingScaleImageView) targetView).setImage(ImageSource.uri(filePath));
                    ((SubsamplingScaleImageView) targetView).setOnImageEventListener(new ImageReadyListener(DragImageLayout.this));
                }
                // Clicks land on the image child, not on this layout, because setOnClickListener
                // here only stores the listener; this forwards each click to it.
                targetView.setOnClickListener(view -> dispatchClick(view));
            }
        });
    }

    private void dispatchClick(final View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the rest of the gesture, so the helper sees
        // every move and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the image one step toward its settle target and returns true
        // while more steps remain; each step requests another frame, which calls this again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (targetView != null) {
            targetOffset.x = targetView.getLeft();
            targetOffset.y = targetView.getTop();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        View target = getTargetView();
        if (target instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) target).recycle();
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Receives the drag outcome: onDragProgress with the downward fraction while dragging, and
     * onDragDismiss on a release that dismisses.
     */
    public interface DragListener {

        void onDragDismiss();

        void onDragProgress(float mProgress);

    }

    private final class DragCallback extends androidx.customview.widget.ViewDragHelper.Callback {
        // only the displayed image can be dragged
        @Override
        public boolean tryCaptureView(final View v, final int i) {
            return v == targetView;
        }

        /**
         * A non-zero range on both axes lets the helper treat movement past the touch slop as a
         * drag; the value itself does not limit movement.
         */
        @Override
        public int getViewVerticalDragRange(View view) {
            return 1;
        }

        @Override
        public int getViewHorizontalDragRange(View view) {
            return 1;
        }

        /**
         * Returning the proposed positions unchanged lets the image follow the finger freely on
         * both axes.
         */
        @Override
        public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(final View v, final int top, final int dy) {
            return top;
        }

        @Override
        public void onViewReleased(@NonNull final View releasedChild, final float xvel, final float yvel) {
            if (releasedChild == targetView) {
                // Dismisses either after a drag past a fifth of the height, or on a downward fling
                // faster than 8000 pixels per second regardless of distance.
                if (dismissRequested || yvel > 8000F) {
                    // dismiss
                    if (dragListener != null) {
                        post(this::notifyDismissed);
                    }
                    dismissRequested = false;
                } else {
                    // Otherwise the helper animates the image back to its rest position, and
                    // invalidate starts the frames that computeScroll advances.
                    dragHelper.settleCapturedViewAt(targetOffset.x, targetOffset.y);
                    invalidate();
                }
            }
        }

        private void notifyDismissed() {
            dragListener.onDragDismiss();
        }

        // while dragged below its start, the image shrinks and the progress is reported
        @Override
        public void onViewPositionChanged(@NonNull final View changedView, final int left, final int top, final int dx, final int dy) {
            // Only moves at or below the rest position update progress, scale and the dismiss
            // flag; above it, these keep their last values.
            if (top >= targetOffset.y) {
                // Progress is the distance travelled over the room left below the rest position:
                // with height 2000 and rest top 0, top 500 gives 0.25 and a scale of 0.75.
                float mProgress = (float) (top - targetOffset.y) / (float) ((getMeasuredHeight() - targetOffset.y));
                if (dragListener != null) {
                    dragListener.onDragProgress(mProgress);
                }
                if (targetView != null) {
                    targetView.setScaleX(1 - mProgress);
                    targetView.setScaleY(1 - mProgress);
                }
                // The threshold is a fifth of the height in integer division: with height 2000 the
                // image must be more than 400 pixels down, so exactly 400 does not request
                // dismissal.
                if (top - targetOffset.y > getMeasuredHeight() / 5) {
                    dismissRequested = true;
                } else {
                    dismissRequested = false;
                }
            }
        }

    }
}
