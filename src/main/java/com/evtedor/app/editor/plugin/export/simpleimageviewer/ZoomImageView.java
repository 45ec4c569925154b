/*
 * A frame that shows one image file in a zoomable SubsamplingScaleImageView and lets the user drag
 * it away to dismiss. loadImage schedules a progress bar after 300 ms, replaces any earlier image
 * view and attaches an ImageEventListener. Once the image is ready, that listener removes the bar
 * and cancels the pending task. A ViewDragHelper moves the image: dragging it downward reports
 * progress and shrinks it. On release the image either dismisses through the DragListener or
 * settles back to its laid-out position. A click listener set on this frame fires only for taps on
 * the image.
 */
package com.evtedor.app.editor.plugin.export.simpleimageviewer;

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
import androidx.customview.widget.ViewDragHelper;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ZoomImageView extends FrameLayout {
    @Nullable
    private View.OnClickListener clickListener;
    private View imageView;
    /**
     * Laid-out left and top of the image view, taken in onLayout; this is both the settle-back
     * target and the origin for the drag percentage.
     */
    private Point offset = new Point();
    private ViewDragHelper dragHelper;
    private DragListener dragListener;
    private String imagePath;
    private ImageView placeholderView;
    /**
     * True while the image sits more than a fifth of the frame height below its origin; read when
     * the image is released.
     */
    private boolean isClosing = false;
    /**
     * Package-visible so ImageEventListener can remove it; null until the delayed task runs.
     */
    ProgressBar progressBar;
    Runnable showProgressRunnable;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public View getTargetView() {
        return imageView;
    }

    private void init(Context context) {
        // One runnable instance is kept so the same object can be posted here and later removed in
        // ImageEventListener and onDetachedFromWindow.
        showProgressRunnable = () -> showLoading(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        placeholderView.setLayoutParams(params);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
    }

    private void showLoading(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        addView(progressBar);
    }

    public final void loadImage(String imagePath) {
        //先显示进度
        postDelayed(showProgressRunnable, 300);
        this.imagePath = imagePath;
        // The previous decoder view is recycled to free its decoded tiles before a new view
        // replaces it.
        if (imageView != null) {
            if (imageView instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) imageView).recycle();
            }
            removeView(imageView);
        }
        imageView = new SubsamplingScaleImageView(getContext());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((SubsamplingScaleImageView) imageView).setImage(ImageSource.uri(imagePath));
        ((SubsamplingScaleImageView) imageView).setOnImageEventListener(new ImageEventListener(this));
        imageView.setOnClickListener(v -> onImageClick(v));
    }

    private void onImageClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper decides whether to steal the gesture from the image; once it does, later
        // events arrive at onTouchEvent.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always claiming the event keeps the rest of the gesture flowing to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Called each frame while a settle animation runs, and it redraws until the helper reports
        // the image back in place.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageView != null) {
            offset.x = imageView.getLeft();
            offset.y = imageView.getTop();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a progress bar that has not yet appeared and recycles the decoder so its memory
        // is freed when the page leaves the window.
        removeCallbacks(showProgressRunnable);
        View view = getTargetView();
        if (view instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) view).recycle();
        }
    }

    public interface DragListener {
        void onDragProgress(float dragPercent);

        void onDismissed();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private final class ViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int i) {
            return view == imageView;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (releasedChild == imageView) {
                // A fast downward fling above 8000 px/s dismisses even a short drag; otherwise the
                // image only dismisses if it was released past the one-fifth threshold.
                if (isClosing || yvel > 8000) {
                    if (dragListener != null) {
                        // Posting delays the dismissal until the drag callback has returned.
                        post(() -> notifyDismiss());
                    }
                    isClosing = false;
                } else {
                    // Animates the image back to its layout origin, and computeScroll drives the
                    // remaining frames.
                    dragHelper.settleCapturedViewAt(offset.x, offset.y);
                    invalidate();
                }
            }
        }

        private void notifyDismiss() {
            dragListener.onDismissed();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // only a downward drag shrinks the image and may close the viewer
            if (top >= offset.y) {
                // Example: with a measured height of 2000, offset.y 0 and top 500, dragPercent is
                // 0.25 and the image scales to 0.75. It is also closing, since 500 exceeds 2000 /
                // 5 = 400.
                float dragPercent = (float) (top - offset.y) / (getMeasuredHeight() - offset.y);
                if (dragListener != null) {
                    dragListener.onDragProgress(dragPercent);
                }
                if (imageView != null) {
                    imageView.setScaleX(1 - dragPercent);
                    imageView.setScaleY(1 - dragPercent);
                }
                if (top - offset.y > getMeasuredHeight() / 5) {
                    isClosing = true;
                } else {
                    isClosing = false;
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Positions are not clamped, so the image follows the finger freely on both axes.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range on each axis lets the helper capture drags horizontally as well as
            // vertically.
            return 1;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 1;
        }
    }
}
