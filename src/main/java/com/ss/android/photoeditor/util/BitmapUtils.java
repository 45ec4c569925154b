/*
 * Small bitmap and rectangle helpers: a guarded recycle, the bounding box of a set of points, and
 * fitting a size into bounds while keeping its aspect ratio.
 */
package com.ss.android.photoeditor.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Recycles a bitmap that is not null and not recycled yet.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The smallest rect that holds all the points.
     */
    public static RectF getBoundingRect(PointF... points) {
        // Starts as an empty rect at the first point so that union grows it from there; calling
        // with no points throws at points[0].
        RectF rect = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            rect.union(point.x, point.y);
        }
        return rect;
    }

    /**
     * The largest rect of the bitmap's aspect ratio centred in the bounds.
     */
    public static RectF fitCenter(int width, int height, RectF bounds) {
        // The smaller of the two ratios keeps both sides inside; for example, 200x100 into 400x400
        // gives scale 2, a 400x200 rect centred vertically.
        float scale = Math.min(bounds.width() / width, bounds.height() / height);
        float w = width * scale;
        float h = height * scale;
        return new RectF(bounds.centerX() - w / 2f, bounds.centerY() - h / 2f, bounds.centerX() + w / 2f, bounds.centerY() + h / 2f);
    }
}
