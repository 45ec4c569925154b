/*
 * Freehand drawing tool. It shows the current bitmap fitted into the view and converts touches
 * from view coordinates into image pixel coordinates before passing them to a FreehandStroker. The
 * stroker reports each new bitmap back through a callback that replaces what is shown. prepare
 * rebuilds the stroker whenever the image or the view size changes and needs both to be present;
 * until then touches are not handled.
 */
package com.ss.android.photoeditor.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.photoeditor.base.EditPlugin;
import com.ss.android.photoeditor.util.BitmapUtils;

/**
 * The graffiti tool: freehand red strokes on the image. Touches are turned into image pixels for
 * the {@link FreehandStroker}; each finished stroke is a step of the edit history.
 */
public final class GraffitiPluginView extends View implements EditPlugin {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private Bitmap shown;
    private RectF imageRect = new RectF();
    private FreehandStroker stroker;

    public GraffitiPluginView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // Shows the new image until the stroker reports a drawn result.
        shown = bitmap;
        prepare();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare();
    }

    private void prepare() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (stroker != null) {
            // The previous stroker is recycled before it is replaced, since each image or size
            // change builds a new one.
            stroker.recycle();
        }
        imageRect = BitmapUtils.fitCenter(image.getWidth(), image.getHeight(), new RectF(0, 0, getWidth(), getHeight()));
        final int width = image.getWidth();
        final int height = image.getHeight();
        // Passes the shown size and the image pixel size; the callback swaps in each bitmap the
        // stroker produces and redraws.
        stroker = new FreehandStroker(getContext(), new RectF(0, 0, imageRect.width(), imageRect.height()),
                new RectF(0, 0, width, height), bitmap -> {
            shown = bitmap;
            invalidate();
        }, new FreehandStroker.SizeProvider() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        });
        stroker.setColor(Color.RED);
        // The stroke width grows with the image, at one fiftieth of its width in pixels. A
        // 1000-pixel-wide image gets 20, and anything under 200 pixels wide gets 4.
        stroker.setStrokeWidth(Math.max(4, width / 50));
        stroker.setBaseBitmap(image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stroker == null) {
            return false;
        }
        // Works on a copy, so the caller's event is unchanged, and the copy is recycled once the
        // stroker is done with it.
        MotionEvent inImage = MotionEvent.obtain(event);
        // Moves to the image's top-left corner and then scales to pixels. For example, with
        // imageRect left 100 and width 500 on a 1000-pixel image, a touch at x 350 becomes 250 and
        // then 500.
        inImage.offsetLocation(-imageRect.left, -imageRect.top);
        Matrix toImage = new Matrix();
        toImage.setScale(image.getWidth() / imageRect.width(), image.getHeight() / imageRect.height());
        inImage.transform(toImage);
        stroker.onTouchEvent(inImage);
        inImage.recycle();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown != null) {
            // Drawing into imageRect scales the full-resolution bitmap to the place where touches
            // are mapped.
            canvas.drawBitmap(shown, null, imageRect, paint);
        }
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
        if (stroker != null) {
            stroker.recycle();
        }
    }
}
