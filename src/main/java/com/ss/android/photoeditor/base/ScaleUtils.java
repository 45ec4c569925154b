/*
 * Keeps a zoom step within bounds by replacing scale with the factor that lands exactly on the
 * limit it crossed.
 */
package com.ss.android.photoeditor.base;

public final class ScaleUtils {
    /* Limits scale so that imageScale * scale stays between imageWith and currentWidth. */
    public static float clampScale(float scale, float currentWidth, float imageWith, float imageScale) {
        float maxCurrentWidth = imageScale * scale;
        float currentDeltaScale = Math.abs(maxCurrentWidth - imageScale);
        // For example, with imageScale 100, scale 3 and currentWidth 250, the product 300 exceeds
        // 250, so scale becomes 2.5.
        if (maxCurrentWidth > currentWidth) {
            scale = currentWidth / imageScale;
        } else if (maxCurrentWidth < imageWith) {
            scale = imageWith / imageScale;
        }
        return scale;
    }
}
