/*
 * Encodes a Bitmap as a single-line Base64 string of its JPEG-compressed bytes, consulting
 * MossProxy first like the other helpers in this package.
 */
package com.evtedor.app.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {
    public static IMoss mossHandle;

    /**
     * 将Bitmap转成Base64编码数据
     *
     * @param bitmap Bitmap
     * @return base64编码
     */
    public static String toBase64(Bitmap bitmap) {
        if (MossProxy.iS(new Object[]{bitmap, 0}, null, mossHandle, true, 5353,
                new Class[]{Bitmap.class, int.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{bitmap, 0}, null, mossHandle, true, 5353,
                    new Class[]{Bitmap.class, int.class}, String.class);
        }
        // Any exception, including one from a null bitmap, is logged and turned into an empty
        // string instead of being thrown.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 0 is the lowest JPEG setting, giving the smallest output with the most
            // detail lost; JPEG also drops transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            byte[] bytes = baos.toByteArray();
            baos.flush();
            baos.close();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            AppLogger.logError("BitmapUtil", "bitmap2Base64..." + e.toString());
            return "";
        }
    }

}
