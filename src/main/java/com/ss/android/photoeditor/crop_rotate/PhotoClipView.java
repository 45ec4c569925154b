/*
 * Crop view. It keeps the source bitmap unturned and a rotation angle, computes photoRect as the
 * turned image fitted inside padded bounds, and builds a ClipRectController on that rect to handle
 * the crop frame. Every layout replaces the controller, and rotate carries the frame across by its
 * fractions of the photo. While the frame animates, the photo is scaled and moved with it, using
 * snapshots taken when the animation starts. ClipRecord later turns this view-space state back
 * into pixel coordinates on the real image.
 */
package com.ss.android.photoeditor.crop_rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.util.BitmapUtils;
import com.ss.android.photoeditor.util.DimenUtils;

/**
 * Shows the image turned by the rotation so far, fitted into the view, with the crop rect of a
 * {@link ClipRectController} over it.
 */
public class PhotoClipView extends View implements ClipRectController.ViewHost {
    /**
     * The image is never laid out within this margin, and no layout happens until the view is
     * wider and taller than twice this value.
     */
    private static final int PADDING = DimenUtils.dpToPx(16);

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap source;
    /**
     * Rotation in degrees, always 0, 90, 180 or 270.
     */
    private int angle;
    /**
     * Where the turned image is shown, in view coordinates. layoutPhoto replaces it, and the frame
     * animation moves it in place.
     */
    private RectF photoRect = new RectF();
    /**
     * Frame and photo rects captured at animation start; the scale for every update is measured
     * against them.
     */
    private final RectF frameStart = new RectF();
    private final RectF photoStart = new RectF();
    private ClipRectController controller;

    public PhotoClipView(Context context) {
        super(context);
    }

    public PhotoClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        // A new image always starts unrotated with the whole image in the crop rect.
        angle = 0;
        layoutPhoto(null);
    }

    /**
     * The clip view lays the image out in its own bounds, whatever the previous plugin showed.
     */
    public void setPreLocation(RectF location) {
    }

    /**
     * A quarter turn to the left; the crop rect turns with the image.
     */
    public void rotate() {
        if (controller == null) {
            return;
        }
        RectF clip = controller.getClipRect();
        // Stores the crop rect as fractions of the photo so it survives the new layout. For
        // example, with photo x from 100 to 300 and clip x from 150 to 250, u0 is 0.25 and u1 is
        // 0.75. With v0 of 0 and v1 of 0.5, the turned fractions are (0, 0.25, 0.5, 0.75).
        float u0 = (clip.left - photoRect.left) / photoRect.width();
        float u1 = (clip.right - photoRect.left) / photoRect.width();
        float v0 = (clip.top - photoRect.top) / photoRect.height();
        float v1 = (clip.bottom - photoRect.top) / photoRect.height();
        // Adding 270 modulo 360 takes a quarter turn off, so the angle goes 0, 270, 180, 90 and
        // back to 0.
        angle = (angle + 270) % 360;
        // a point (u, v) of the image moves to (v, 1 - u) after a quarter turn to the left
        layoutPhoto(new RectF(v0, 1 - u1, v1, 1 - u0));
    }

    /**
     * Back to the unrotated image with the whole of it in the crop rect.
     */
    public void reset() {
        angle = 0;
        layoutPhoto(null);
    }

    /**
     * The whole image goes back into the crop rect; the rotation stays.
     */
    public void restore() {
        layoutPhoto(null);
    }

    public void refresh() {
        layoutPhoto(null);
    }

    public RectF getClipRect() {
        // Before the first layout there is no controller, and the crop rect is a copy of
        // photoRect.
        return controller == null ? new RectF(photoRect) : controller.getClipRect();
    }

    public int getTotalRotateAngle() {
        return angle;
    }

    public RectF getPhotoImitationRect() {
        return new RectF(photoRect);
    }

    public RectF getClipImitationRect() {
        return getClipRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPhoto(null);
    }

    /**
     * Fits the turned image into the view and puts the crop rect on the given fractions of it, or
     * on all of it.
     */
    private void layoutPhoto(RectF fraction) {
        // Returns early while there is no image or the view is still too small; onSizeChanged
        // calls this again once the view has a size.
        if (source == null || getWidth() <= 2 * PADDING || getHeight() <= 2 * PADDING) {
            return;
        }
        // At 90 or 270 degrees, width and height are swapped before fitting, since the turned
        // image is that shape on screen.
        boolean turned = angle % 180 != 0;
        RectF bounds = new RectF(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING);
        photoRect = BitmapUtils.fitCenter(turned ? source.getHeight() : source.getWidth(),
                turned ? source.getWidth() : source.getHeight(), bounds);
        final ImageBounds imageBounds = new ImageBounds(photoRect);
        // A new controller on every layout drops any crop-frame state. The ImageBounds argument is
        // a snapshot of the photo rect, while the last supplier builds one from the live photoRect
        // each time it is called.
        controller = new ClipRectController(new RectF(photoRect), imageBounds, this,
                rect -> invalidate(), new ClipRectController.ClipRectCallback() {
            @Override
            public void onRectAnimationUpdate(RectF current) {
                // the photo is scaled and moved with the frame, so what was framed stays in it
                float scale = current.width() / frameStart.width();
                // Keeps the photo's offset from the frame in proportion. For example, if the frame
                // starts at x 100 with width 200 and the photo at x 50, a frame now at x 0 with
                // width 400 gives scale 2 and photo left 0 + (50 − 100) × 2 = −100.
                photoRect.set(current.left + (photoStart.left - frameStart.left) * scale,
                        current.top + (photoStart.top - frameStart.top) * scale,
                        current.left + (photoStart.right - frameStart.left) * scale,
                        current.top + (photoStart.bottom - frameStart.top) * scale);
                invalidate();
            }

            @Override
            public void onRectAnimationEnd() {
            }

            @Override
            public void onRectAnimationCancel() {
            }

            @Override
            public void onRectAnimationStart(RectF start) {
                // These snapshots must be taken before the first update, which divides by
                // frameStart's width.
                frameStart.set(start);
                photoStart.set(photoRect);
            }
        }, () -> new ImageBounds(photoRect));
        if (fraction != null) {
            // Converts the fractions back to view coordinates on the new photoRect.
            controller.setClipRect(new RectF(photoRect.left + fraction.left * photoRect.width(),
                    photoRect.top + fraction.top * photoRect.height(),
                    photoRect.left + fraction.right * photoRect.width(),
                    photoRect.top + fraction.bottom * photoRect.height()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || controller == null) {
            return;
        }
        canvas.save();
        // The bitmap is drawn with its unturned size around the photo centre, and the canvas
        // rotation turns it into photoRect. For a 200×100 photoRect at 90 degrees, a 100×200 rect
        // is drawn and rotated.
        canvas.rotate(angle, photoRect.centerX(), photoRect.centerY());
        boolean turned = angle % 180 != 0;
        float w = turned ? photoRect.height() : photoRect.width();
        float h = turned ? photoRect.width() : photoRect.height();
        canvas.drawBitmap(source, null, new RectF(photoRect.centerX() - w / 2, photoRect.centerY() - h / 2,
                photoRect.centerX() + w / 2, photoRect.centerY() + h / 2), paint);
        canvas.restore();
        // Drawn after restore, so the crop frame is not rotated with the image.
        controller.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null) {
            controller.onTouchEvent(event);
        }
        // Touches are consumed even before a controller exists, so the gesture stays with this
        // view.
        return true;
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    /**
     * A crop step: the image turned by the angle, then cut to the crop rect's part of where it was
     * shown.
     */
    public static final class ClipRecord extends EditHistory.Operation2 {
        private final RectF photoRect;
        private final RectF clipRect;
        private final int angle;

        public ClipRecord(RectF photoRect, RectF clipRect, int angle) {
            // The rects are copied, so later layouts of the view cannot change a recorded step.
            this.photoRect = new RectF(photoRect);
            this.clipRect = new RectF(clipRect);
            this.angle = angle;
        }

        @Override
        public RectF getSourceRect() {
            return photoRect;
        }

        @Override
        public RectF getDestRect() {
            return clipRect;
        }

        /**
         * A crop has no layer of its own; see applyTo.
         */
        @Override
        public Bitmap renderResult() {
            return null;
        }

        @Override
        public EditHistory.OperationVisitor accept(EditHistory.OperationVisitor visitor) {
            return visitor;
        }

        @Override
        public Bitmap applyTo(Bitmap image) {
            Matrix turn = new Matrix();
            turn.setRotate(angle);
            // Rotates the whole image by the same angle the view showed, with filtering.
            Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
            // Image pixels per view unit of the turned image. For example, a turned width of 1000
            // with photoRect width 250 gives 4, so a clip edge 50 units right of the photo edge
            // maps to pixel 200.
            float scale = turned.getWidth() / photoRect.width();
            // Left and top are capped one pixel inside the image, and right and bottom at the
            // edge, so a crop always keeps at least one pixel.
            int left = clamp((clipRect.left - photoRect.left) * scale, turned.getWidth() - 1);
            int top = clamp((clipRect.top - photoRect.top) * scale, turned.getHeight() - 1);
            int right = clamp((clipRect.right - photoRect.left) * scale, turned.getWidth());
            int bottom = clamp((clipRect.bottom - photoRect.top) * scale, turned.getHeight());
            // The minimum of 1 keeps createBitmap from receiving a zero width or height when edges
            // round together.
            return Bitmap.createBitmap(turned, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }

        private static int clamp(float value, int max) {
            // Rounds to the nearest pixel, then limits the result to the range 0 to max.
            return Math.max(0, Math.min(max, Math.round(value)));
        }
    }
}
