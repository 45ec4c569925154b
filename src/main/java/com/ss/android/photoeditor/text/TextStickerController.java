/*
 * Keeps the committed stickers in drawing order, plus the one being edited, which stays out of the
 * list until commit. hitTest and moveBy look only at committed stickers, and each change redraws
 * the view.
 */
package com.ss.android.photoeditor.text;

import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of the text tool: the one being edited, adding text to it, finding and moving them.
 */
public final class TextStickerController {
    final List<OpenTargets> stickers = new ArrayList<>();
    /**
     * Cleared whenever a new sticker is committed; nothing in this class adds to it.
     */
    final List<OpenTargets> undone = new ArrayList<>();
    private final TextEditorDrawView view;
    private OpenTargets editing;

    TextStickerController(TextEditorDrawView view) {
        this.view = view;
    }

    /**
     * Starts editing a sticker, or a new one in the middle of the image when null.
     */
    OpenTargets edit(OpenTargets sticker) {
        RectF image = view.getLocation();
        // A new sticker takes the view's paint colour and sits at the centre of the image's
        // location rect.
        editing = sticker != null ? sticker : new OpenTargets(view.paintColor, image.centerX(), image.centerY());
        return editing;
    }

    public TextStickerController addText(String text, @ColorInt int color) {
        if (editing == null) {
            edit(null);
        }
        editing.set(text, color);
        return this;
    }

    /**
     * Puts the edited sticker on the image.
     */
    public void commit() {
        // Committing a sticker that is already in the list only ends the edit, so it is never
        // added twice and undone is left alone.
        if (editing != null && !stickers.contains(editing)) {
            stickers.add(editing);
            undone.clear();
        }
        editing = null;
        view.invalidate();
    }

    OpenTargets hitTest(float x, float y) {
        Paint paint = view.textPaint;
        // Walks from the last sticker back, so where stickers overlap, the one drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            OpenTargets sticker = stickers.get(i);
            // The hit box is the text width plus one text size across and two text sizes high; for
            // example, text 100 wide at size 20 gives halfWidth 100/2 + 20/2 = 60 and halfHeight
            // 20.
            float halfWidth = paint.measureText(sticker.getText()) / 2 + paint.getTextSize() / 2;
            float halfHeight = paint.getTextSize();
            if (Math.abs(x - sticker.centerX) <= halfWidth && Math.abs(y - sticker.centerY) <= halfHeight) {
                return sticker;
            }
        }
        return null;
    }

    void moveBy(OpenTargets sticker, float dx, float dy) {
        sticker.centerX += dx;
        sticker.centerY += dy;
        view.invalidate();
    }

    void setDragging(boolean dragging) {
        view.onDragging(dragging);
    }
}
