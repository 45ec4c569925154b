/*
 * Sorts MIME types into video and not video by prefix. A null type counts as not video, so
 * isSameType(null, "image/png") is true.
 */
package com.ss.android.lark.mediapicker.util;

public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Both videos or both not.
     */
    public static boolean isSameType(String first, String second) {
        return isVideo(first) == isVideo(second);
    }
}
