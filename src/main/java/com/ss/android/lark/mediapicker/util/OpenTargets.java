/*
 * Two independent helpers for showing an image at full size: computeBounds fits an image's size
 * into a box, and getOrientation reads the rotation that the EXIF data asks for.
 */
package com.ss.android.lark.mediapicker.util;

import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Sizes and EXIF orientation for showing an image large.
 */
public final class OpenTargets {
    private OpenTargets() {
    }

    /**
     * The size the image takes when fitted into the view, or into the screen while the view has
     * no size yet.
     */
    public static int[] computeBounds(View view, int imageWidth, int imageHeight, int screenWidth, int screenHeight) {
        // Each side falls back to the screen's size on its own while the view has no size yet.
        int boxWidth = view.getWidth() > 0 ? view.getWidth() : screenWidth;
        int boxHeight = view.getHeight() > 0 ? view.getHeight() : screenHeight;
        if (imageWidth <= 0 || imageHeight <= 0) {
            // When the image's size is unknown, the whole box is returned.
            return new int[]{boxWidth, boxHeight};
        }
        // The smaller ratio keeps the whole image inside the box at its aspect ratio; for example,
        // 4000x3000 in 1080x1920 scales by 0.27 to 1080x810.
        float scale = Math.min(boxWidth / (float) imageWidth, boxHeight / (float) imageHeight);
        return new int[]{Math.round(imageWidth * scale), Math.round(imageHeight * scale)};
    }

    /**
     * The clockwise rotation in degrees that the file's EXIF data asks for; 0 when there is none.
     */
    public static int getOrientation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
