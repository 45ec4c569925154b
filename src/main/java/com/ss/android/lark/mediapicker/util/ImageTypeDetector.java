/*
 * Reads the first four bytes and compares them with the GIF, PNG and JPEG signatures. A file that
 * is shorter, unreadable or different is TYPE_UNKNOWN.
 */
package com.ss.android.lark.mediapicker.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's type from the first bytes of its file.
 */
public final class ImageTypeDetector {
    public enum ImageType {
        TYPE_GIF, TYPE_PNG, TYPE_JPEG, TYPE_UNKNOWN
    }

    private ImageTypeDetector() {
    }

    public static ImageType getImageType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A single read may return fewer bytes than asked for, and that also counts as
            // unknown.
            if (in.read(head) < 4) {
                return ImageType.TYPE_UNKNOWN;
            }
        } catch (IOException e) {
            return ImageType.TYPE_UNKNOWN;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return ImageType.TYPE_GIF;
        }
        // Java bytes are signed, so the high bytes are masked with 0xFF before comparing.
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.TYPE_PNG;
        }
        // JPEG is recognised by its first two bytes alone.
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return ImageType.TYPE_JPEG;
        }
        return ImageType.TYPE_UNKNOWN;
    }
}
