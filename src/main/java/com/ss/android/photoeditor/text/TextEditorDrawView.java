/*
 * Draws the image, placed in imageRect, with the stickers of a TextStickerController on top, and
 * keeps a separate undo and redo list of stickers apart from EditHistory. applyAll renders the
 * stickers as one EditHistory step through TextRecord. It then empties both lists and shows the
 * history's new bitmap. The image placement comes from location when the previous tool provided
 * one, and otherwise from fitting into the view.
 */
package com.ss.android.photoeditor.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.EditPlugin;
import com.ss.android.photoeditor.util.BitmapUtils;
import com.ss.android.photoeditor.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image with its text stickers. applyAll writes the stickers into the image as one step
 * of the edit history.
 */
public class TextEditorDrawView extends View {
    /**
     * Where the image is shown; when null it is fitted into the view. With centerIn the given
     * rect is moved onto the view's centre.
     */
    RectF location;
    boolean centerIn;
    @ColorInt
    int paintColor = Color.WHITE;
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The controller receives this view, and its stickers and undone lists are read and changed
     * directly by the methods below.
     */
    private final TextStickerController controller = new TextStickerController(this);
    private Bitmap image;
    private RectF imageRect = new RectF();
    private OnColorChangedListener colorChangedListener;
    private OnToolBarVisibleCallback toolBarVisibleCallback;
    private EditPlugin.PluginHost pluginContext;

    public interface OnColorChangedListener {
        void onColorChanged(@ColorInt int color);
    }

    public interface OnToolBarVisibleCallback {
        void onToolBarVisible(boolean visible);
    }

    public TextEditorDrawView(Context context) {
        this(context, null);
    }

    public TextEditorDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(DimenUtils.dpToPx(24));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initialize() {
        // Placement waits for both an image and a measured width; onSizeChanged calls this again
        // later.
        if (image == null || getWidth() == 0) {
            return;
        }
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        if (location == null) {
            imageRect = BitmapUtils.fitCenter(image.getWidth(), image.getHeight(), view);
        } else {
            imageRect = new RectF(location);
            if (centerIn) {
                // Centres the given rect in the view. For example, a 200-wide rect at x 0 in a
                // 1000-wide view moves right by 400.
                imageRect.offset(view.centerX() - imageRect.centerX(), view.centerY() - imageRect.centerY());
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialize();
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        initialize();
    }

    public RectF getLocation() {
        return new RectF(imageRect);
    }

    public TextStickerController getTextStickerController() {
        return controller;
    }

    public void setPaintColor(@ColorInt int color) {
        paintColor = color;
        if (colorChangedListener != null) {
            colorChangedListener.onColorChanged(color);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    public void setToolBarVisibleCallback(OnToolBarVisibleCallback callback) {
        toolBarVisibleCallback = callback;
    }

    public void setPluginContext(EditPlugin.PluginHost pluginContext) {
        this.pluginContext = pluginContext;
    }

    void onDragging(boolean dragging) {
        if (toolBarVisibleCallback != null) {
            // The toolbar is hidden while a sticker is being dragged and shown again afterwards.
            toolBarVisibleCallback.onToolBarVisible(!dragging);
        }
    }

    /**
     * Takes the last sticker off; redo puts it back.
     */
    public void undo() {
        if (!controller.stickers.isEmpty()) {
            // The last sticker moves to undone, so undo and redo behave as two stacks.
            controller.undone.add(controller.stickers.remove(controller.stickers.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!controller.undone.isEmpty()) {
            controller.stickers.add(controller.undone.remove(controller.undone.size() - 1));
            invalidate();
        }
    }

    public void clearAll() {
        controller.stickers.clear();
        // Both lists are emptied, so nothing can be redone after a clear.
        controller.undone.clear();
        invalidate();
    }

    public void applyAll() {
        if (controller.stickers.isEmpty()) {
            return;
        }
        // The sticker list and the paint are copied, so clearAll and later colour changes do not
        // alter the recorded step. The record's source rect is imageRect, which maps the
        // view-sized layer onto the image.
        EditHistory.getInstance().addRecord(new TextRecord(new ArrayList<>(controller.stickers), imageRect,
                new RectF(0, 0, getWidth(), getHeight()), new Paint(textPaint)));
        clearAll();
        // Shows the history's new bitmap, which now has the text drawn in.
        setImageBitmap(EditHistory.getInstance().getCurrentBitmap());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            canvas.drawBitmap(image, null, imageRect, bitmapPaint);
        }
        drawStickers(canvas, controller.stickers, textPaint);
    }

    static void drawStickers(Canvas canvas, List<OpenTargets> stickers, Paint paint) {
        for (OpenTargets sticker : stickers) {
            // The single paint is recoloured for each sticker, so its colour ends up as the last
            // sticker's.
            paint.setColor(sticker.getTextColor());
            // Shifts the baseline so the text is vertically centred on the sticker's centre. For
            // example, with ascent −22 and descent 6 the baseline moves 8 below centerY.
            canvas.drawText(sticker.getText(), sticker.centerX, sticker.centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * The stickers drawn on a layer of the view's size, whose image rect is laid over the image.
     */
    static final class TextRecord extends EditHistory.Operation2 {
        private final List<OpenTargets> stickers;
        private final RectF imageRect;
        private final RectF viewRect;
        private final Paint paint;

        TextRecord(List<OpenTargets> stickers, RectF imageRect, RectF viewRect, Paint paint) {
            this.stickers = stickers;
            this.imageRect = new RectF(imageRect);
            this.viewRect = viewRect;
            this.paint = paint;
        }

        @Override
        public RectF getSourceRect() {
            return imageRect;
        }

        @Override
        public RectF getDestRect() {
            return viewRect;
        }

        @Override
        public Bitmap renderResult() {
            // The layer has the view's size in whole pixels, at least 1×1, so stickers stored in
            // view coordinates land where they were shown.
            Bitmap layer = Bitmap.createBitmap(Math.max(1, (int) viewRect.width()), Math.max(1, (int) viewRect.height()),
                    Bitmap.Config.ARGB_8888);
            drawStickers(new Canvas(layer), stickers, paint);
            return layer;
        }

        @Override
        public EditHistory.OperationVisitor accept(EditHistory.OperationVisitor visitor) {
            return visitor;
        }
    }
}
