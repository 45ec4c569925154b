/*
 * Copies one page snapshot into its slot of the tall target bitmap, stacking pages by index and
 * trimming the last page to its leftover rows.
 */
package com.evtedor.app.editor.plugin.export.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bytedance.ee.log.Logger2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class ScreenshotUtils {
    public static IMoss mossHandle;

     /**
      * Returns false when either bitmap is null or drawing throws, true otherwise. The source is
      * recycled after drawing, so callers must not use it again. Slots assume every source has the
      * same height, since a slot's top is index times that height.
      */
     public static boolean appendBitmap(Bitmap dest, Bitmap src, int totalCount, int index, int remainHeight) {
        if (MossProxy.iS(new Object[]{dest, src, totalCount, index, remainHeight}, null, mossHandle, true, 948, new Class[]{Bitmap.class, Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return (Boolean) MossProxy.aD(new Object[]{dest, src, totalCount, index, remainHeight}, null, mossHandle, true, 948, new Class[]{Bitmap.class, Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        }
        if (dest == null || src == null) {
            return false;
        }
        try {
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            int destTop = index * src.getHeight();
            // Copying only the narrower width keeps both rectangles inside their bitmaps; a wider
            // source loses its right edge.
            int validW = Math.min(dest.getWidth(), src.getWidth());
            Logger2.debug("ScreenshotUtils", "destBitmap.getWidth() = " + dest.getWidth()
                    + ", drawingCache.getWidth() = " + src.getWidth()
                    + ", minWidth = " + validW);
            // 最后一段超过剩余高度，特殊处理
            Rect r_src;
            RectF r_dest;
            // Example: source height 1000, three pages, remainder 500; page 2 copies source rows
            // 500 to 1000 into target rows 2000 to 2500. With remainder 0 the last page is copied
            // whole.
            if (index == totalCount - 1 && remainHeight > 0) {
                int srcTop = src.getHeight() - remainHeight;
                r_src = new Rect(0, srcTop, validW, src.getHeight());
                r_dest = new RectF(0, destTop, validW, destTop + remainHeight);
            } else {
                r_src = new Rect(0, 0, validW, src.getHeight());
                r_dest = new RectF(0, destTop, validW, destTop + src.getHeight());
            }
            canvas.drawBitmap(src, r_src, r_dest, paint);
            if (!src.isRecycled()) {
                src.recycle();
            }
            Logger2.debug("ScreenshotUtils", "src.top = " + r_src.top
                    + ", src.bottom = " + r_src.bottom
                    + ", dest.top  = " + r_dest.top
                    + ", dest.bottom = " + r_dest.bottom);
            return true;
        } catch (Throwable e) {
            Logger2.logError("ScreenshotUtils", "appendBitmap()...", e, true);
            return false;
        }
    }
}
