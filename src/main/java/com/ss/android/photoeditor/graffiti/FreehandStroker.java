/*
 * Draws freehand strokes on a photo and shows them live over a base image. Touch events build a
 * Path, which each move redraws onto a transparent stroke layer; that layer is scaled and offset
 * over a copy of the display bitmap to make a preview passed to the callback. On ACTION_UP or
 * ACTION_CANCEL the stroke is saved as a StrokeRecord in EditHistory, merged into the display
 * bitmap for good, and the stroke layer is cleared. setBaseBitmap swaps in a new base image and
 * drops any pending stroke.
 */
package com.ss.android.photoeditor.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;

import com.ss.android.photoeditor.util.BitmapUtils;
import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.GestureHelper;

final class FreehandStroker {

    /**
     * viewRect sets the size of the display and preview bitmaps and is the numerator of the
     * compositing scale; sourceRect gives the denominator and the offset.
     */
    private RectF viewRect;
    private RectF sourceRect;

    interface BitmapCallback {

        void onBitmapChanged(Bitmap bitmap);
    }

    private BitmapCallback callback;
    private SizeProvider sizeProvider;

    /**
     * Fixed at construction with origin 0,0, so the offsets below reduce to minus sourceRect's
     * left or top times the scale.
     */
    private RectF bounds;

    private int strokeWidth;
    private Paint paint;
    /**
     * Holds only the stroke in progress, at SizeProvider size; it is cleared after each commit and
     * on every new base bitmap.
     */
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;

    private Path path;

    /**
     * displayBitmap holds the base plus committed strokes; previewBitmap is scratch space rebuilt
     * on every drawing move.
     */
    private Bitmap displayBitmap;
    private Canvas displayCanvas;
    private Bitmap previewBitmap;
    private Canvas previewCanvas;

    /**
     * Becomes true only once a move passes touch slop, and only then does up or cancel record
     * anything.
     */
    boolean hasStroke = false;
    private float downX;
    private float downY;
    @ColorInt
    private int color;

    private Context context;
    int mode = 1;
    private Matrix matrix;
    /**
     * Makes the slop check run only until the first move that passes it in each gesture.
     */
    private boolean started;

    FreehandStroker(Context context, RectF viewRect, RectF sourceRect, BitmapCallback callback, SizeProvider sizeProvider) {
        this.matrix = new Matrix();
        this.started = false;

        this.context = context;
        this.viewRect = viewRect;
        this.sourceRect = sourceRect;
        this.callback = callback;
        this.sizeProvider = sizeProvider;

        bounds = new RectF(0, 0, sizeProvider.getWidth(), sizeProvider.getHeight());
        strokeWidth = 30;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        strokeBitmap = Bitmap.createBitmap(this.sizeProvider.getWidth(), this.sizeProvider.getHeight(), Bitmap.Config.ARGB_4444);
        strokeCanvas = new Canvas(strokeBitmap);

        path = new Path();

        displayBitmap = Bitmap.createBitmap((int) viewRect.width(), (int) viewRect.height(), Bitmap.Config.ARGB_4444);
        displayCanvas = new Canvas(displayBitmap);
        previewBitmap = Bitmap.createBitmap((int) viewRect.width(), (int) viewRect.height(), Bitmap.Config.ARGB_4444);
        previewCanvas = new Canvas(previewBitmap);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Changes only strokes drawn later; each StrokeRecord keeps its own copy of the paint, so
     * earlier records keep their width.
     */
    void setStrokeWidth(int progress) {
        this.strokeWidth = progress;
        paint.setStrokeWidth(this.strokeWidth);
    }

    public int getColor() {
        return color;
    }

    void setColor(@ColorInt int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    void recycle() {
        BitmapUtils.recycle(displayBitmap);
        BitmapUtils.recycle(strokeBitmap);
    }

    /**
     * The stroke layer is cleared so that a half-drawn stroke is not merged onto the new base,
     * then the callback gets the new display bitmap.
     */
    void setBaseBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(displayBitmap);
        displayBitmap = Bitmap.createScaledBitmap(bitmap, (int) viewRect.width(), (int) viewRect.height(), true);
        displayCanvas = new Canvas(displayBitmap);
        strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        this.callback.onBitmapChanged(displayBitmap);
    }

    void onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasStroke = false;
                started = false;
                downX = event.getX();
                downY = event.getY();
                // A new Path per gesture is needed because the last StrokeRecord keeps the old
                // Path by reference.
                path = new Path();
                path.moveTo(downX, downY);

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within slop of the down point return early and draw nothing, so a tap
                // never counts as a stroke.
                if (!started && !GestureHelper.exceedsTouchSlop(context, downX, downY, event.getX(), event.getY())) {
                    return;
                }
                started = true;
                hasStroke = true;

                // no down position recorded yet: start the path here
                if (downY == 0 && downX == 0) {
                    downX = event.getX();
                    downY = event.getY();
                    path = new Path();
                    path.moveTo(downX, downY);
                }

                path.lineTo(event.getX(), event.getY());
                // The whole accumulated path is redrawn on a cleared layer each move, not just the
                // new segment.
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                strokeCanvas.drawPath(path, paint);

                // The preview is rebuilt as display plus stroke layer, so displayBitmap itself
                // stays untouched until the stroke ends.
                previewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                previewCanvas.drawBitmap(displayBitmap, 0, 0, null);
                // map the stroke layer from source coordinates into the view
                matrix.reset();
                // Example: viewRect 1080 wide, sourceRect 540 wide at left 100, top 50 gives scale
                // 2, dx -200, dy -100.
                float previewScale = viewRect.width() / sourceRect.width();
                float previewDx = bounds.left - sourceRect.left * previewScale;
                float previewDy = bounds.top - sourceRect.top * previewScale;
                matrix.postScale(previewScale, previewScale);
                matrix.postTranslate(previewDx, previewDy);
                previewCanvas.drawBitmap(strokeBitmap, matrix, null);

                callback.onBitmapChanged(previewBitmap);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is treated like up, so an interrupted stroke that passed slop is still
                // committed.
                if (hasStroke) {
                    Log.d("GGGGG", "record()");
                    // Canvas bounds are read from sizeProvider again at commit time, not taken
                    // from bounds.
                    StrokeRecord record = new StrokeRecord(path, paint, sourceRect, new RectF(0, 0, sizeProvider.getWidth(), sizeProvider.getHeight()));
                    EditHistory.getInstance().addRecord(record);

                    matrix.reset();
                    float scale = viewRect.width() / sourceRect.width();
                    float dx = bounds.left - sourceRect.left * scale;
                    float dy = bounds.top - sourceRect.top * scale;
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(dx, dy);
                    // Merge first, then clear, so the stroke moves from the temporary layer into
                    // the display bitmap exactly once.
                    displayCanvas.drawBitmap(strokeBitmap, matrix, null);
                    strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    callback.onBitmapChanged(displayBitmap);
                }
                hasStroke = false;
                break;
        }
    }

    /**
     * A single finished stroke as an undoable EditHistory entry, which can redraw itself on a
     * blank canvas.
     */
    static final class StrokeRecord extends EditHistory.Operation2 {

        private Path path;
        private Paint paint;
        private RectF sourceBounds;
        private RectF canvasBounds;

        StrokeRecord(Path path, Paint paint, RectF sourceBounds, RectF canvasBounds) {
            // The paint is copied so that later setColor or setStrokeWidth calls do not change
            // this record; the path is kept by reference.
            this.paint = new Paint(paint);
            this.path = path;
            this.sourceBounds = new RectF(sourceBounds);
            this.canvasBounds = canvasBounds;
        }

        @Override
        public RectF getDestRect() {
            return canvasBounds;
        }

        @Override
        public RectF getSourceRect() {
            return sourceBounds;
        }

        @Override
        public Bitmap renderResult() {
            Bitmap bitmap = Bitmap.createBitmap((int) canvasBounds.width(), (int) canvasBounds.height(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        public EditHistory.OperationVisitor accept(EditHistory.OperationVisitor visitor) {
            return visitor;
        }
    }

    /**
     * Sets the pixel size of the stroke layer and of each record's canvas bounds.
     */
    interface SizeProvider {
        int getWidth();
        int getHeight();
    }
}
