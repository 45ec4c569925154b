/*
 * Lets the user brush over the image so that only the brushed area shows a processed copy of it.
 * initLayers must run first. It builds view-sized front and mask layers and a view-sized copy of
 * the original passed through the processor. During a drag, each move redraws the whole path into
 * a canvas-sized stroke layer and maps that layer into view space as the mask. The processed copy
 * is kept only under the mask, and the result goes to the plugin. On release, a MosaicRenderTask
 * holding copies of the path and paint is added to the edit history, and it can rebuild the same
 * masked result later.
 */
package com.ss.android.photoeditor.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.GestureHelper;
import com.ss.android.photoeditor.util.BitmapUtils;
import com.ss.android.photoeditor.util.DimenUtils;

/**
 * 马赛克笔刷绘制
 *
 */
public final class MosaicBrushView extends MosaicBaseView {

    /**
     * Brush width in pixels. It starts at 50 dp and setBrushSize replaces it as given.
     */
    private int strokeWidth = DimenUtils.dpToPx(50);
    /**
     * Becomes true once a drag leaves the touch slop. Until then, moves draw nothing and a release
     * records no history entry.
     */
    private boolean hasMoved = false;
    private float downX;
    private float downY;

    /**
     * Holds the whole stroke since ACTION_DOWN in canvas coordinates, and is redrawn in full on
     * every move.
     */
    private Path path = new Path();
    private Paint paint = new Paint();
    /**
     * View-sized processed copy of the original. It is shown wherever the mask has alpha, and each
     * history record gets it by reference.
     */
    private Bitmap sourceBitmap;
    /**
     * Canvas-sized layer the stroke is drawn into before it is scaled into view space. It is
     * created on the first drawing move.
     */
    private Bitmap strokeBitmap;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    public MosaicBrushView(Context context) {
        super(context);
    }

    @Override
    public void setBrushSize(final int size) {
        strokeWidth = size;
    }

    @Override
    public void initLayers() {
        // 绘制对象
        frontBitmap = Bitmap.createBitmap((int) viewRect.width(), (int) viewRect.height(), Bitmap.Config.ARGB_4444);
        frontCanvas = new Canvas(frontBitmap);
        maskBitmap = Bitmap.createBitmap((int) viewRect.width(), (int) viewRect.height(), Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);

        // 画面马赛克
        final Matrix sourceMatrix = new Matrix();
        // Scales each axis on its own to exactly the view size, so sourceBitmap lines up with the
        // front and mask layers drawn at 0,0.
        sourceMatrix.setScale(viewRect.width() / originalBitmap.getWidth(), viewRect.height() / originalBitmap.getHeight());
        sourceBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
                sourceMatrix, true);
        // Only the processor's output is kept; the front layer later draws it unchanged.
        sourceBitmap = processor.process(sourceBitmap);
    }

    @Override
    public void setSourceBitmap(final Bitmap bitmap) {
        super.setSourceBitmap(bitmap);
    }

    @Override
    public void release() {
        super.release();
        // The stroke layer is created in this class, so it is recycled here after the base class
        // releases its own resources.
        BitmapUtils.recycle(strokeBitmap);
    }

    @Override
    public void handleTouch(final MotionEvent event) {
        // Touches do nothing until an original is present and initLayers has created the front
        // layer.
        if (originalBitmap == null || frontBitmap == null) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                downX = event.getX();
                downY = event.getY();
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasMoved) {
                    // Moves within the touch slop of the down point are dropped, so a tap paints
                    // nothing and creates no history entry.
                    if (!GestureHelper.isMoved(touchSlop, downX, downY, event.getX(), event.getY())) break;
                    hasMoved = true;
                }
                path.lineTo(event.getX(), event.getY());
                // 绘制笔画
                if (strokeBitmap == null) {
                    strokeBitmap = Bitmap.createBitmap((int) canvasRect.width(), (int) canvasRect.height(), Bitmap.Config.ARGB_4444);
                }

                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setPathEffect(new CornerPathEffect(10));
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                Canvas strokeCanvas = new Canvas(strokeBitmap);
                // The layer is cleared before each redraw because the path already holds every
                // earlier segment.
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                paint.setColor(Color.BLUE);
                strokeCanvas.drawPath(path, paint);

                frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                // Maps canvas coordinates to view coordinates relative to the image rectangle,
                // using the width ratio for both axes. With imageRect at left 20, top 10, width
                // 500 and a view 1000 wide, the scale is 2 and the offsets are -40 and -20. A
                // stroke point at (20,10) therefore lands at (0,0) of the mask.
                float scale = viewRect.width() / imageRect.width();
                float offsetX = (0 - imageRect.left) * scale;
                float offsetY = (0 - imageRect.top) * scale;
                maskMatrix.reset();
                maskMatrix.postScale(scale, scale);
                maskMatrix.postTranslate(offsetX, offsetY);
                maskCanvas.drawBitmap(strokeBitmap, maskMatrix, paint);

                // The processed image is drawn first. Drawing the mask with DST_IN then keeps
                // those pixels only where the mask has alpha and leaves the rest transparent.
                frontCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                frontCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                // Clears the blend mode so the shared paint, which is also copied into history
                // records, draws normally on the next use.
                paint.setXfermode(null);
                plugin.updateBitmap(frontBitmap);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (hasMoved) {
                    // The record takes copies of the path and paint, so resetting path on the next
                    // ACTION_DOWN does not change it. The image rectangle is its source and a
                    // canvas-sized rectangle is its destination.
                    MosaicRenderTask operation = new MosaicRenderTask(imageRect, new RectF(0, 0, (int) canvasRect.width(), (int) canvasRect.height()), path, paint, sourceBitmap);
                    EditHistory.getInstance().addRecord(operation);
                }
                break;
            default:
                break;
        }
    }

    /**
     * History entry that rebuilds one stroke as a canvas-sized bitmap, transparent except under
     * the stroke.
     */
    private static final class MosaicRenderTask extends EditHistory.Operation2 {
        private Bitmap sourceImage;
        private RectF srcRect;
        private RectF dstRect;
        private Path maskPath;
        private Paint maskPaint;

        MosaicRenderTask(RectF src, RectF dst, Path path, Paint paint, Bitmap image) {
            this.srcRect = new RectF(src);
            this.dstRect = new RectF(dst);
            this.maskPath = new Path(path);
            this.maskPaint = new Paint(paint);
            this.sourceImage = image;
        }

        @Override
        public RectF getSourceRect() {
            return this.srcRect;
        }

        @Override
        public RectF getDestRect() {
            return this.dstRect;
        }

        @Override
        public Bitmap renderResult() {
            // Clears any blend mode on the copied paint before the path is drawn into the mask
            // with it.
            maskPaint.setXfermode(null);
            Bitmap result = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_4444);
            Canvas resultCanvas = new Canvas(result);

            final Bitmap maskBitmap = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_4444);
            final Canvas maskCanvas = new Canvas(maskBitmap);
            maskPaint.setColor(Color.BLUE);

            maskCanvas.drawPath(maskPath, maskPaint);

            final Matrix matrix = new Matrix();
            // Fits the processed image to the recorded image rectangle and shifts it by that
            // rectangle's offset from the destination. An image 1000 wide shown in a rectangle 500
            // wide at left 20, with the destination at left 0, gets scale 0.5 and a shift of 20.
            // That matches where the stroke was drawn.
            final float scale = srcRect.width() / sourceImage.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(srcRect.left - dstRect.left, srcRect.top - dstRect.top);

            resultCanvas.drawBitmap(sourceImage, matrix, null);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            resultCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            return result;
        }

        @Override
        public EditHistory.OperationVisitor accept(final EditHistory.OperationVisitor visitor) {
            // Returns the visitor without calling it.
            return visitor;
        }
    }


}
