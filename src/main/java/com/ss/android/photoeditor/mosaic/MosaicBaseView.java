/*
 * Base for the mosaic tool. It fits the image into the view, then lets a subclass build a front
 * layer with initLayers and paint it from touches with handleTouch; both layers are drawn into the
 * same imageRect. After each finished gesture it checks the shared EditHistory, and when the
 * current bitmap is a new object it reloads that as the base, which relays out and rebuilds the
 * layers. Processor provides the pixelated version of an image for the brush.
 */
package com.ss.android.photoeditor.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.EditPlugin;
import com.ss.android.photoeditor.util.BitmapUtils;

/**
 * The mosaic tool's view: shows the image fitted into the view (imageRect, in view coordinates)
 * and over it the front layer, which the brush fills with the pixelated image where it paints.
 * viewRect is the image's shown size, canvasRect the whole view.
 */
public abstract class MosaicBaseView extends View implements EditPlugin {
    protected RectF viewRect = new RectF();
    protected RectF imageRect = new RectF();
    protected RectF canvasRect = new RectF();
    protected Bitmap originalBitmap;
    protected Bitmap frontBitmap;
    protected Canvas frontCanvas;
    protected final Matrix maskMatrix = new Matrix();
    /**
     * Touch slop scaled for the device, read once for subclasses.
     */
    protected final int touchSlop;
    protected final Processor processor = new Processor();
    /**
     * Told when the front layer has new content.
     */
    protected final LayerHost plugin = bitmap -> invalidate();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MosaicBaseView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void setBrushSize(int size);

    /**
     * Builds the layers for the current image and view size.
     */
    public abstract void initLayers();

    public abstract void handleTouch(MotionEvent event);

    public void setSourceBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        layoutImage();
    }

    public void release() {
        // Only the front layer is recycled; the base image belongs to the edit history.
        BitmapUtils.recycle(frontBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // Layout waits until both an image and a view size exist; onSizeChanged and
        // setSourceBitmap each try again.
        if (originalBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvasRect = new RectF(0, 0, getWidth(), getHeight());
        imageRect = BitmapUtils.fitCenter(originalBitmap.getWidth(), originalBitmap.getHeight(), canvasRect);
        // Whole-pixel size of the shown image, at least 1×1, to be used by subclasses for layer
        // bitmaps.
        viewRect = new RectF(0, 0, Math.max(1, (int) imageRect.width()), Math.max(1, (int) imageRect.height()));
        // initLayers runs only after all three rects are set, since the layers depend on them.
        initLayers();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // A finished stroke is in the history now: show the image with it as the new base.
        int action = event.getActionMasked();
        Bitmap current = EditHistory.getInstance().getCurrentBitmap();
        // The check runs after the subclass has handled the event. Identity comparison means the
        // base is reloaded only when the history produced a different bitmap, on both up and
        // cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && current != originalBitmap) {
            setSourceBitmap(current);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap != null) {
            // The front layer goes over the original in the same rect, so painted areas cover the
            // image exactly.
            canvas.drawBitmap(originalBitmap, null, imageRect, paint);
        }
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, null, imageRect, paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    @Override
    public void setPluginContext(PluginHost host) {
    }

    @Override
    public View getEditView() {
        return this;
    }

    @Override
    public RectF getLocation() {
        return new RectF(imageRect);
    }

    @Override
    public void onRelease() {
        release();
    }

    interface LayerHost {
        void updateBitmap(Bitmap bitmap);
    }

    /**
     * Pixelates an image into blocks of about a fortieth of its width.
     */
    static final class Processor {
        Bitmap process(Bitmap image) {
            // Block size in pixels. An 800-pixel-wide image gives 20, so it shrinks to 40 wide and
            // is scaled back up without filtering into hard blocks; images under 80 pixels wide
            // use block 1 and stay unchanged.
            int block = Math.max(1, image.getWidth() / 40);
            Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / block),
                    Math.max(1, image.getHeight() / block), false);
            return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        }
    }
}
