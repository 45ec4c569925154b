/*
 * Holds a rectangle snapshot: the constructor copies the given RectF, so later changes to the
 * caller's rect, such as PhotoClipView moving photoRect, do not reach it. The getters read only
 * that copy.
 */
package com.ss.android.photoeditor.crop_rotate;

import android.graphics.RectF;

/**
 * Where the image is shown in the clip view.
 */
public final class ImageBounds {
    private final RectF rect;

    public ImageBounds(RectF rect) {
        this.rect = new RectF(rect);
    }

    public float getLeft() {
        return rect.left;
    }

    public float getTop() {
        return rect.top;
    }

    public float getRight() {
        return rect.right;
    }

    public float getBottom() {
        return rect.bottom;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }
}
