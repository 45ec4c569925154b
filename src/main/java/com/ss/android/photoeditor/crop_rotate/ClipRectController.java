/*
 * Keeps an editable crop rectangle over an image view, draws it with a border, a rule-of-thirds
 * grid and corner marks, and resizes it from touch input. On touch-down the code finds which of
 * eight handle areas around the rectangle was hit and builds a drag listener for that gesture.
 * Moves go to that listener. On lift the code either accepts the new rectangle and animates it to
 * the largest same-aspect rectangle centred in the bounds, or animates back to the rectangle saved
 * at touch-down. The handle areas are rebuilt from clipRect after each change, and a shared
 * animating flag decides whether animation frames are applied. Rotation is shown as a scaled,
 * turned preview and applied as a quarter turn of the rectangle.
 */
package com.ss.android.photoeditor.crop_rotate;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.ss.android.photoeditor.util.BitmapUtils;
import com.ss.android.photoeditor.util.DimenUtils;
import com.ss.android.photoeditor.util.FloatUtils;

public final class ClipRectController {
    /**
     * Corner marks are bars CORNER_LENGTH long and CORNER_OFFSET thick, placed around each corner
     * of the rectangle.
     */
    private static final int CORNER_OFFSET = DimenUtils.dpToPx(4);
    private static final int CORNER_LENGTH = DimenUtils.dpToPx(40);
    /**
     * Smallest width or height a drag may leave; a move that would make a side this size or
     * smaller is ignored on that axis.
     */
    static final int MIN_CLIP_SIZE = DimenUtils.dpToPx(90);
    /**
     * Half the side of each square corner hit area, and half the thickness of each edge hit area.
     */
    private static final int HANDLE_RADIUS = DimenUtils.dpToPx(20);
    /**
     * Live crop rectangle in view coordinates; listeners receive this same instance, so they see
     * later changes to it.
     */
    RectF clipRect;
    @NonNull
    ViewHost viewHost;

    /**
     * Copy of clipRect taken at each touch-down, used as the target when a gesture is rolled back.
     */
    private RectF startRect;
    /**
     * Area the crop is fitted into; it holds the constructor's instance rather than a copy, so
     * changes its owner makes show up in fitting and scaling.
     */
    private RectF boundsRect;
    private Paint borderPaint;
    private Paint gridPaint;
    /**
     * Off-screen layer sized to the view at construction (at least 1 by 1), cleared and redrawn
     * each frame.
     */
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    @NonNull
    ClipRectListener clipListener;
    @NonNull
    ClipRectCallback clipCallback;
    /**
     * 0 means no handle; 1 to 4 are the top-left, top-right, bottom-left and bottom-right corners;
     * 5 to 8 are the top, left, bottom and right edges.
     */
    private int touchMode;
    @NonNull
    private ClipBoundsProvider boundsProvider;
    /**
     * Image bounds that touch coordinates are clamped to in onTouchEvent.
     */
    private ImageBounds imageBounds;
    /**
     * Set by an animator's start callback and cleared on end or cancel; update callbacks do
     * nothing while it is false.
     */
    boolean animating = false;
    /**
     * True while setRotationProgress is below 1, which makes draw use rotatedRect and turn the
     * canvas.
     */
    private boolean rotating = false;
    private RectF rotatedRect;
    private float rotateAngle;
    private float baseAngle = 0.0f;

    /**
     * Hit areas rebuilt by updateHandleRects; they must be refreshed after any change to clipRect,
     * or touches will be tested against old positions.
     */
    private RectF cornerTopLeft;
    private RectF cornerTopRight;
    private RectF cornerBottomLeft;
    private RectF cornerBottomRight;
    private RectF edgeTop;
    private RectF edgeLeft;
    private RectF edgeBottom;
    private RectF edgeRight;


    public ClipRectController(RectF bounds, ImageBounds imageBounds, @NonNull ViewHost viewHost,
                       @NonNull ClipRectListener listener,
                       @NonNull ClipRectCallback callback,
                       @NonNull ClipBoundsProvider provider) {
        this.viewHost = viewHost;
        // clipRect is a copy of bounds, so edits to the crop do not move the bounds.
        this.clipRect = new RectF(bounds);
        this.startRect = new RectF(this.clipRect);
        this.boundsRect = bounds;
        this.clipListener = listener;
        this.clipCallback = callback;
        this.boundsProvider = provider;
        this.imageBounds = imageBounds;
        this.borderPaint = new Paint();
        this.gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(DimenUtils.dpToPx(1));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4.0F, 4.0F}, 0));
        // Bitmap dimensions must be positive, so a view not yet measured gives a 1 by 1 layer.
        this.overlayBitmap = Bitmap.createBitmap(viewHost.getViewWidth() <= 0 ? 1 : viewHost.getViewWidth(), viewHost.getViewHeight() <= 0 ? 1 : viewHost.getViewHeight(), Bitmap.Config.ARGB_8888);
        this.overlayCanvas = new Canvas(this.overlayBitmap);
        // Creates the eight hit areas; onTouchEvent and hitTestHandles read them without null
        // checks.
        updateHandleRects();
    }

    /**
     * Drag behaviour for the current gesture, chosen at touch-down; it is null when the touch
     * missed every handle, and then moves do nothing.
     */
    private CropDragListener onDrag;

    public final void draw(Canvas canvas) {
        canvas.save();
        // Clears the layer to transparent so the previous frame's outline does not remain.
        overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Paint state is reset every frame because drawCornerHandles switches it to fill and
        // removes the shadow.
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dpToPx(2));
        borderPaint.setShadowLayer(DimenUtils.dpToPx(2), 0f, 0f, Color.parseColor("#99000000"));

        // During a rotation the outline is the scaled preview rectangle, and the canvas is turned
        // around clipRect's centre before the layer is copied, so the whole layer appears rotated.
        if (rotating) {
            overlayCanvas.drawRect(rotatedRect, borderPaint);
            drawCornerHandles(overlayCanvas, rotatedRect);
            drawGridLines(overlayCanvas, rotatedRect);
            canvas.rotate(rotateAngle, clipRect.centerX(), clipRect.centerY());
        } else {
            overlayCanvas.drawRect(clipRect, borderPaint);
            drawGridLines(overlayCanvas, clipRect);
            drawCornerHandles(overlayCanvas, clipRect);
        }
        // The layer is drawn at the origin, which lines it up with the view since it was created
        // at view size.
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Splits the rectangle into thirds: for a rectangle 300 tall with its top at 100, the
     * horizontal lines fall at 200 and 300.
     */
    private void drawGridLines(final Canvas canvas, final RectF clipRect) {
        float thirdHeight = (clipRect.bottom - clipRect.top) / 3.0F;
        float thirdWidth = (clipRect.right - clipRect.left) / 3.0F;

        canvas.drawLine(
                clipRect.left, clipRect.top + thirdHeight,
                clipRect.right, clipRect.top + thirdHeight, gridPaint);
        canvas.drawLine(
                clipRect.left, clipRect.top + thirdHeight * 2.0F,
                clipRect.right, clipRect.top + thirdHeight * 2.0F, gridPaint);

        canvas.drawLine(
                clipRect.left + thirdWidth, clipRect.top,
                clipRect.left + thirdWidth, clipRect.bottom, gridPaint);
        canvas.drawLine(
                clipRect.left + thirdWidth * 2.0F, clipRect.top,
                clipRect.left + thirdWidth * 2.0F, clipRect.bottom, gridPaint);
    }

    /**
     * Draws two filled bars per corner. For the top-left corner with the default dp values, the
     * horizontal bar spans left-4 to left+36 and top-4 to top, and the vertical bar spans left-4
     * to left and top-4 to top+36.
     */
    private void drawCornerHandles(final Canvas canvas, final RectF clipRectangle) {
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setShadowLayer(0f, 0f, 0f, 0);

        canvas.drawRect(new RectF(clipRectangle.left - CORNER_OFFSET, clipRectangle.top - CORNER_OFFSET, clipRectangle.left - CORNER_OFFSET + CORNER_LENGTH, clipRectangle.top - CORNER_OFFSET + CORNER_OFFSET), borderPaint);
        canvas.drawRect(new RectF(clipRectangle.left - CORNER_OFFSET, clipRectangle.top - CORNER_OFFSET, clipRectangle.left - CORNER_OFFSET + CORNER_OFFSET, clipRectangle.top - CORNER_OFFSET + CORNER_LENGTH), borderPaint);

        canvas.drawRect(new RectF(clipRectangle.right - (CORNER_LENGTH - CORNER_OFFSET), clipRectangle.top - CORNER_OFFSET, clipRectangle.right - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH, clipRectangle.top - CORNER_OFFSET + CORNER_OFFSET), borderPaint);
        canvas.drawRect(new RectF(CORNER_LENGTH - CORNER_OFFSET + (clipRectangle.right - (CORNER_LENGTH - CORNER_OFFSET)), clipRectangle.top - CORNER_OFFSET, clipRectangle.right - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH, clipRectangle.top - CORNER_OFFSET + CORNER_LENGTH), borderPaint);

        canvas.drawRect(new RectF(clipRectangle.left - CORNER_OFFSET, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET), clipRectangle.left - CORNER_OFFSET + CORNER_OFFSET, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH), borderPaint);
        canvas.drawRect(new RectF(clipRectangle.left - CORNER_OFFSET, CORNER_LENGTH - CORNER_OFFSET + (clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET)), clipRectangle.left - CORNER_OFFSET + CORNER_LENGTH, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH), borderPaint);

        canvas.drawRect(new RectF(clipRectangle.right, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET), clipRectangle.right + CORNER_OFFSET, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH), borderPaint);
        canvas.drawRect(new RectF(clipRectangle.right - (CORNER_LENGTH - CORNER_OFFSET), CORNER_LENGTH - CORNER_OFFSET + (clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET)), clipRectangle.right + CORNER_OFFSET, clipRectangle.bottom - (CORNER_LENGTH - CORNER_OFFSET) + CORNER_LENGTH), borderPaint);
    }

    /**
     * Clamps the touch point, then handles down, move and up; the view is invalidated after every
     * event, including ones not otherwise handled.
     */
    public final void onTouchEvent(MotionEvent motionEvent) {
        float motionX = motionEvent.getX();
        float motionY = motionEvent.getY();

        // The point is kept inside both the image and the view. With the image's right edge at
        // 1200 and a view width of 1080, x is limited to 1080; a left image edge below 0 is raised
        // to 0.
        float rightLimit = Math.min(this.imageBounds.getRight(), this.viewHost.getViewWidth());
        float leftLimit = Math.max(this.imageBounds.getLeft(), 0.0F);
        if (motionX > rightLimit) {
            motionX = rightLimit;
        } else if (motionX < leftLimit) {
            motionX = leftLimit;
        }

        float bottomLimit = Math.min(this.imageBounds.getBottom(), this.viewHost.getViewHeight());
        float topLimit = Math.max(this.imageBounds.getTop(), 0.0F);
        if (motionY > bottomLimit) {
            motionY = bottomLimit;
        } else if (motionY < topLimit) {
            motionY = topLimit;
        }

        int type = motionEvent.getAction();
        switch (type) {
            case MotionEvent.ACTION_DOWN:

                // Snapshot for a possible rollback on lift.
                startRect = new RectF(clipRect);
                // Corners are tested before edges. Because RectF.contains excludes the right and
                // bottom edges, a point at left+HANDLE_RADIUS on the top line belongs to the top
                // edge, not the top-left corner.
                if (cornerTopLeft.contains(motionX, motionY)) {
                    touchMode = 1;
                } else if (cornerTopRight.contains(motionX, motionY)) {
                    touchMode = 2;
                } else if (cornerBottomLeft.contains(motionX, motionY)) {
                    touchMode = 3;
                } else if (cornerBottomRight.contains(motionX, motionY)) {
                    touchMode = 4;
                } else if (edgeTop.contains(motionX, motionY)) {
                    touchMode = 5;
                } else if (edgeLeft.contains(motionX, motionY)) {
                    touchMode = 6;
                } else if (edgeBottom.contains(motionX, motionY)) {
                    touchMode = 7;
                } else if (edgeRight.contains(motionX, motionY)) {
                    touchMode = 8;
                } else {
                    touchMode = 0;
                }

                // The listener is chosen by the same tests in the same order as touchMode, so each
                // listener matches its mode; each one moves only the sides its handle owns.
                onDrag = cornerTopLeft.contains(motionX, motionY) ? new CropDragListener() {

                    @Override
                    public void onDragMove(float mx, float my) {
                        boolean isClipChanged = false;
                        // Each axis is checked on its own, so a corner drag can still move one
                        // side when the other would fall below the minimum. With right at 500 and
                        // a 270 px minimum, an mx of 240 leaves left unchanged while top may still
                        // move.
                        if (clipRect.right - mx > MIN_CLIP_SIZE) {
                            isClipChanged = true;
                            clipRect.left = mx;
                        }
                        if (clipRect.bottom - my > MIN_CLIP_SIZE) {
                            isClipChanged = true;
                            clipRect.top = my;
                        }
                        // Hit areas are rebuilt only when a side actually moved.
                        if (isClipChanged) {
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : cornerTopRight.contains(motionX, motionY) ? new CropDragListener() {

                    @Override
                    public void onDragMove(float mx, float my) {
                        boolean isClipChanged = false;
                        if (mx - clipRect.left > MIN_CLIP_SIZE) {
                            clipRect.right = mx;
                            isClipChanged = true;
                        }

                        if (clipRect.bottom - my > MIN_CLIP_SIZE) {
                            clipRect.top = my;
                            isClipChanged = true;
                        }
                        if (isClipChanged) {
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : cornerBottomLeft.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        boolean isClipChanged = false;
                        if (clipRect.right - mx > MIN_CLIP_SIZE) {
                            clipRect.left = mx;
                            isClipChanged = true;
                        }

                        if (my - clipRect.top > MIN_CLIP_SIZE) {
                            clipRect.bottom = my;
                            isClipChanged = true;
                        }
                        if (isClipChanged) {
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : cornerBottomRight.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        boolean isClipChanged = false;
                        if (mx - clipRect.left > MIN_CLIP_SIZE) {
                            clipRect.right = mx;
                            isClipChanged = true;
                        }

                        if (my - clipRect.top > MIN_CLIP_SIZE) {
                            clipRect.bottom = my;
                            isClipChanged = true;
                        }
                        if (isClipChanged) {
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : edgeTop.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        // Edge drags move a single side and ignore the other coordinate.
                        if (clipRect.bottom - my > MIN_CLIP_SIZE) {
                            clipRect.top = my;
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : edgeLeft.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        if (clipRect.right - mx > MIN_CLIP_SIZE) {
                            clipRect.left = mx;
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : edgeBottom.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        if (my - clipRect.top > MIN_CLIP_SIZE) {
                            clipRect.bottom = my;
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : edgeRight.contains(motionX, motionY) ? new CropDragListener() {
                    @Override
                    public void onDragMove(float mx, float my) {
                        if (mx - clipRect.left > MIN_CLIP_SIZE) {
                            clipRect.right = mx;
                            updateHandleRects();
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        animateToFittedRect();
                    }

                    @Override
                    public void onRectRestore(RectF rect) {
                        animateToRect(rect);
                    }
                } : null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that follow a touch-down which missed every handle are ignored.
                if (onDrag != null) {
                    onDrag.onDragMove(motionX, motionY);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                // endRect is the rectangle the crop would animate to. The zoom test divides the
                // provider's image size by boundsRect's size: an image 3000 wide over bounds 1000
                // wide gives a ratio of 3, which meets the threshold.
                RectF endRect = computeFittedRect();
                RectF temp = new RectF(clipRect);
                // The previous rect is restored only if the aspect changed, the image is zoomed in at least 3x
                // and the rect shrank in some dimension.
                boolean accepted = !FloatUtils.isEqual(endRect.width(), temp.width())
                        && !FloatUtils.isEqual(endRect.height(), temp.height())
                        && !(Math.max(boundsProvider.getImageBounds().getWidth() / boundsRect.width(),
                        boundsProvider.getImageBounds().getHeight() / boundsRect.height()) < 3.0F)
                        && (!(clipRect.width() >= startRect.width()) || !(clipRect.height() >= startRect.height())) ? false : true;
                // On rollback the clip listener is not told about the dragged rectangle; only the
                // restore animation reports changes.
                if (!accepted) {
                    if (onDrag != null) {
                        onDrag.onRectRestore(startRect);
                    }
                } else {
                    // The listener hears the dragged rectangle before the fit animation starts
                    // moving it.
                    clipListener.onClipRectChanged(clipRect);
                    if (onDrag != null) {
                        onDrag.onDragEnd();
                    }
                }
                break;
            default:
                break;
        }
        this.viewHost.invalidateView();
    }

    /**
     * Rebuilds the eight hit areas around clipRect. Corners are squares of side 2*HANDLE_RADIUS
     * centred on each corner, and edges run between the corner squares with the same thickness, so
     * the areas touch without overlapping. Instances are reused after the first call.
     */
    final void updateHandleRects() {
        if (this.cornerTopLeft == null) {
            this.cornerTopLeft = new RectF();
        }
        this.cornerTopLeft.set(this.clipRect.left - (float) HANDLE_RADIUS, this.clipRect.top - (float) HANDLE_RADIUS, this.clipRect.left + (float) HANDLE_RADIUS, this.clipRect.top + (float) HANDLE_RADIUS);

        if (this.cornerTopRight == null) {
            this.cornerTopRight = new RectF();
        }
        this.cornerTopRight.set(this.clipRect.right - (float) HANDLE_RADIUS, this.clipRect.top - (float) HANDLE_RADIUS, this.clipRect.right + (float) HANDLE_RADIUS, this.clipRect.top + (float) HANDLE_RADIUS);

        if (this.cornerBottomLeft == null) {
            this.cornerBottomLeft = new RectF();
        }
        this.cornerBottomLeft.set(this.clipRect.left - (float) HANDLE_RADIUS, this.clipRect.bottom - (float) HANDLE_RADIUS, this.clipRect.left + (float) HANDLE_RADIUS, this.clipRect.bottom + (float) HANDLE_RADIUS);

        if (this.cornerBottomRight == null) {
            this.cornerBottomRight = new RectF();
        }
        this.cornerBottomRight.set(this.clipRect.right - (float) HANDLE_RADIUS, this.clipRect.bottom - (float) HANDLE_RADIUS, this.clipRect.right + (float) HANDLE_RADIUS, this.clipRect.bottom + (float) HANDLE_RADIUS);

        if (this.edgeTop == null) {
            this.edgeTop = new RectF();
        }
        this.edgeTop.set(this.clipRect.left + (float) HANDLE_RADIUS, this.clipRect.top - (float) HANDLE_RADIUS, this.clipRect.right - (float) HANDLE_RADIUS, this.clipRect.top + (float) HANDLE_RADIUS);

        if (this.edgeLeft == null) {
            this.edgeLeft = new RectF();
        }
        this.edgeLeft.set(this.clipRect.left - (float) HANDLE_RADIUS, this.clipRect.top + (float) HANDLE_RADIUS, this.clipRect.left + (float) HANDLE_RADIUS, this.clipRect.bottom - (float) HANDLE_RADIUS);

        if (this.edgeBottom == null) {
            this.edgeBottom = new RectF();
        }
        this.edgeBottom.set(this.clipRect.left + (float) HANDLE_RADIUS, this.clipRect.bottom - (float) HANDLE_RADIUS, this.clipRect.right - (float) HANDLE_RADIUS, this.clipRect.bottom + (float) HANDLE_RADIUS);

        if (this.edgeRight == null) {
            this.edgeRight = new RectF();
        }
        this.edgeRight.set(this.clipRect.right - (float) HANDLE_RADIUS, this.clipRect.top + (float) HANDLE_RADIUS, this.clipRect.right + (float) HANDLE_RADIUS, this.clipRect.bottom - (float) HANDLE_RADIUS);
    }

    /**
     * Reports whether a point falls in any handle area, using the same areas as touch-down; it
     * relies on the areas built by the constructor.
     */
    public final boolean hitTestHandles(float x, float y) {
        if (this.cornerTopLeft.contains(x, y)) {
            return true;
        } else if (this.cornerTopRight.contains(x, y)) {
            return true;
        } else if (this.cornerBottomLeft.contains(x, y)) {
            return true;
        } else if (this.cornerBottomRight.contains(x, y)) {
            return true;
        } else if (this.edgeTop.contains(x, y)) {
            return true;
        } else if (this.edgeLeft.contains(x, y)) {
            return true;
        } else if (this.edgeBottom.contains(x, y)) {
            return true;
        } else return this.edgeRight.contains(x, y);
    }

    /**
     * Prepares a rotation preview at fraction f from 0 to 1. The angle moves from baseAngle to
     * baseAngle minus 90 degrees, and start is scaled about its centre by a factor that goes
     * linearly from 1 to rect.width()/start.height().
     */
    public final void setRotationProgress(RectF start, RectF rect, float f) {
        rotatedRect = new RectF(start);
        rotating = true;
        rotateAngle = baseAngle + (0.0F - 90.0F) * f;
        // Example: start 400 wide and 200 tall with rect 300 wide gives a final scale of 1.5; at
        // an f of 0.5 the scale is 1.25, so the preview is 500 by 250.
        float scale = (rect.width() - start.height()) * f / start.height() + 1.0f;
        RectF newRect = new RectF(start);
        float centerX = start.centerX();
        float centerY = start.centerY();
        newRect.left = (newRect.left - centerX) * scale + centerX;
        newRect.right = (newRect.right - centerX) * scale + centerX;
        newRect.top = (newRect.top - centerY) * scale + centerY;
        newRect.bottom = (newRect.bottom - centerY) * scale + centerY;
        rotatedRect = newRect;

        // Only an f of exactly 1.0 returns draw to the plain rectangle.
        if (f == 1.0F) {
            rotating = false;
        }
    }

    /**
     * Returns the largest rectangle with clipRect's aspect ratio that fits boundsRect, centred on
     * boundsRect. With bounds of 1000 by 800 and a clip of 400 by 100 (ratio 4, wider than 1.25),
     * the width becomes 1000 and the height 250.
     */
    final RectF computeFittedRect() {
        float aspectRatio = this.clipRect.width() / this.clipRect.height();
        float rectWidth = this.boundsRect.width();
        float rectHeight = this.boundsRect.height();
        PointF centerPoint = new PointF(this.boundsRect.centerX(), this.boundsRect.centerY());
        if (aspectRatio > rectWidth / rectHeight) {
            rectHeight = rectWidth / aspectRatio;
        } else {
            rectWidth = rectHeight * aspectRatio;
        }

        RectF result = new RectF();
        result.left = centerPoint.x - rectWidth / 2.0F;
        result.right = centerPoint.x + rectWidth / 2.0F;
        result.top = centerPoint.y - rectHeight / 2.0F;
        result.bottom = centerPoint.y + rectHeight / 2.0F;
        return result;
    }

    /**
     * Turns the crop a quarter turn about its centre, fits it to the bounds and notifies the
     * listener. A 400 by 200 rectangle becomes 200 by 400 around the same centre before scaling.
     */
    public final void applyClipRect() {
        RectF current = new RectF(this.clipRect);
        float centerX = current.centerX();
        float centerY = current.centerY();
        PointF topLeft = new PointF(current.left, current.top);
        PointF topRight = new PointF(current.right, current.top);
        PointF bottomLeft = new PointF(current.left, current.bottom);
        PointF bottomRight = new PointF(current.right, current.bottom);
        rotatePointQuarter(topLeft, centerX, centerY);
        rotatePointQuarter(topRight, centerX, centerY);
        rotatePointQuarter(bottomLeft, centerX, centerY);
        rotatePointQuarter(bottomRight, centerX, centerY);
        // The bounding box is taken because the turned corners swap roles, so the old top-left
        // point is no longer the top-left, and the float rotation leaves them slightly off exact
        // values.
        current.set(BitmapUtils.getBoundingRect(topLeft, topRight, bottomLeft, bottomRight));
        this.clipRect.set(current);
        // Scaling happens before the listener call and the hit-area rebuild, so both see the
        // fitted result.
        scaleRectToBounds(this.clipRect);
        this.clipListener.onClipRectChanged(this.clipRect);
        this.updateHandleRects();
    }

    // Rotates the point by -90 degrees around the given center.
    private static void rotatePointQuarter(PointF input, float centerX, float centerY) {
        // In screen coordinates, with y growing downward, an offset (dx, dy) becomes about (dy,
        // -dx): a point 10 to the right of the centre ends up 10 above it. The sine and cosine of
        // the float angle are not exactly -1 and 0, so the results carry tiny errors.
        float x = (float) ((double) (input.x - centerX) * Math.cos(-1.5707963705062866) - (double) (input.y - centerY) * Math.sin(-1.5707963705062866) + centerX);
        float y = (float) ((double) (input.x - centerX) * Math.sin(-1.5707963705062866) + (double) (input.y - centerY) * Math.cos(-1.5707963705062866) + centerY);

        input.x = x;
        input.y = y;
    }

    /**
     * Returns a copy, so callers cannot move the live rectangle.
     */
    public final RectF getClipRect() {
        return new RectF(this.clipRect);
    }

    /**
     * Scales the rectangle uniformly about its own centre by the smaller of the two
     * bounds-to-rectangle ratios, so it fills boundsRect in one dimension. The centre is kept
     * rather than moved to boundsRect. Example: bounds of 1000 by 800 and a target of 200 by 400
     * give ratios of 5 and 2, so the target becomes 400 by 800.
     */
    private void scaleRectToBounds(RectF target) {
        float centerX = target.centerX();
        float centerY = target.centerY();
        float widthRatio = this.boundsRect.width() / target.width();
        float heightRatio = this.boundsRect.height() / target.height();
        float scale = Math.min(heightRatio, widthRatio);

        // Each coordinate is cut to a whole number toward zero, so the size can differ from the
        // exact scaled size by up to a pixel.
        target.left = (int) ((target.left - centerX) * scale + centerX);
        target.right = (int) ((target.right - centerX) * scale + centerX);
        target.top = (int) ((target.top - centerY) * scale + centerY);
        target.bottom = (int) ((target.bottom - centerY) * scale + centerY);
    }

    /**
     * Keeps the size of rect and moves it so its centre matches boundsRect's centre; it is not
     * scaled, so it can extend past the bounds.
     */
    public final void setClipRect(RectF rect) {
        this.clipRect.set(rect);
        float deltaX = this.boundsRect.centerX() - this.clipRect.centerX();
        float deltaY = this.boundsRect.centerY() - this.clipRect.centerY();

        this.clipRect.offset(deltaX, deltaY);
        this.updateHandleRects();
    }

    /**
     * Scales rect in place and returns the same instance.
     */
    public final RectF clampRectToBounds(RectF rect) {
        this.scaleRectToBounds(rect);
        return rect;
    }

    /**
     * Runs a 200 ms interpolation from the current rectangle to the result of computeFittedRect.
     * Each frame writes clipRect, rebuilds the hit areas and reports to both callback and
     * listener. Start and target are fixed when the method is called.
     */
    private void animateToFittedRect() {
        RectF target = computeFittedRect();
        RectF start = new RectF(clipRect);
        final RectF temp = new RectF();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames are skipped before onAnimationStart runs, and after any animation has
                // cleared the shared flag.
                if (!animating) {
                    return;
                }
                float f = animation.getAnimatedFraction();
                temp.left = (target.left - start.left) * f + start.left;
                temp.right = (target.right - start.right) * f + start.right;
                temp.top = (target.top - start.top) * f + start.top;
                temp.bottom = (target.bottom - start.bottom) * f + start.bottom;
                clipRect.set(temp);
                updateHandleRects();
                Log.i("PhotoClipRect", "onAnimationUpdate, temp = " + temp);
                // temp is one instance reused for every frame, so the callback receives the same
                // object with new values.
                clipCallback.onRectAnimationUpdate(temp);
                clipListener.onClipRectChanged(clipRect);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("PhotoClipRect", "onAnimationStart, clipRectRegion = " + clipRect);
                // Receives the live clipRect at its starting position.
                clipCallback.onRectAnimationStart(clipRect);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                clipCallback.onRectAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                clipCallback.onRectAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    /**
     * Animates from the current rectangle to the given one over 200 ms and is used to roll back a
     * rejected drag. Unlike the fit animation, it invalidates the view itself each frame and calls
     * no ClipRectCallback methods.
     */
    private void animateToRect(RectF start) {
        final RectF start2Rect = new RectF();
        RectF start1Rect = new RectF(clipRect);
        // Copied so that changes to the caller's rectangle during the animation do not move the
        // target.
        RectF end = new RectF(start);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!animating) {
                    return;
                }
                float f = animation.getAnimatedFraction();
                start2Rect.left = (end.left - start1Rect.left) * f + start1Rect.left;
                start2Rect.right = (end.right - start1Rect.right) * f + start1Rect.right;
                start2Rect.top = (end.top - start1Rect.top) * f + start1Rect.top;
                start2Rect.bottom = (end.bottom - start1Rect.bottom) * f + start1Rect.bottom;
                clipRect.set(start2Rect);
                updateHandleRects();
                clipListener.onClipRectChanged(clipRect);
                viewHost.invalidateView();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    /**
     * Behaviour for one gesture, created at touch-down: onDragMove receives clamped coordinates,
     * and on lift exactly one of onDragEnd or onRectRestore is called.
     */
    public interface CropDragListener {
        void onDragMove(float mx, float my);

        void onDragEnd();

        void onRectRestore(RectF start);
    }

    /**
     * Called with the live clipRect, not a copy.
     */
    public interface ClipRectListener {
        void onClipRectChanged(RectF rect);
    }

    /**
     * Lifecycle of the fit-to-bounds animation only.
     */
    public interface ClipRectCallback {
        void onRectAnimationUpdate(RectF current);

        void onRectAnimationEnd();

        void onRectAnimationCancel();

        void onRectAnimationStart(RectF start);
    }

    /**
     * Supplies the image size used by the zoom test on touch lift.
     */
    public interface ClipBoundsProvider {
        ImageBounds getImageBounds();
    }

    /**
     * Gives the view size, used for the layer and for touch clamping, and a way to request a
     * redraw.
     */
    interface ViewHost {
        int getViewWidth();

        int getViewHeight();

        void invalidateView();
    }
}
