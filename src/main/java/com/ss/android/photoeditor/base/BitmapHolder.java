/*
 * Keeps the list of bitmaps given at construction and a separate current bitmap that callers set
 * and read back.
 */
package com.ss.android.photoeditor.base;

import android.graphics.Bitmap;

import java.util.List;

public final class BitmapHolder {
    private List<Bitmap> bitmaps;
    private Bitmap currentBitmap;

    public BitmapHolder(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public final void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
    }

    public final Bitmap getCurrentBitmap() {
        return this.currentBitmap;
    }
}
