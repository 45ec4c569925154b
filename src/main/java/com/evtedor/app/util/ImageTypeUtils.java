/*
 * Opens the file and hands the stream to Glide's default header parser, which reads the first
 * bytes to name the format; any read failure gives UNKNOWN.
 */
package com.evtedor.app.util;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image format of a file, read from its header.
 */
public final class ImageTypeUtils {
    private ImageTypeUtils() {
    }

    public static ImageHeaderParser.ImageType getImageType(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new DefaultImageHeaderParser().getType(in);
        } catch (IOException e) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } finally {
            // Runs on every path; when the constructor threw, in is still null and that null is
            // what gets passed.
            FileUtil.closeSilently(in);
        }
    }
}
