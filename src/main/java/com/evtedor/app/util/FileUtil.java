/*
 * File-system helpers used across the app: sizing and formatting, recursive copy and delete,
 * whole-file text and base64 reads, tar.gz unpacking, and copying content uris into the cache.
 * Most named folders live under the cache directory and are created when requested. Several public
 * methods only forward to one implementation, so behavior changes belong in the target method.
 * Depending on the method, failure shows as a thrown IOException, a false or null result, or an
 * empty string.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: sizes, copying, deleting, text and the app's own folders.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** The file's length, or the total of a folder's files; 0 when it does not exist. */
    public static long getFileSize(File file) {
        // A folder is summed recursively through listFiles. That call gives null for an unreadable
        // folder, which then adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    /**
     * A null list gives 0; each entry may be a file or a folder.
     */
    public static long getTotalFileSize(List<File> files) {
        long total = 0;
        if (files != null) {
            for (File file : files) {
                total += getFileSize(file);
            }
        }
        return total;
    }

    /** A size such as "1.5 MB" for the file at path. */
    public static String formatFileSize(String path) {
        double size = getFileSize(new File(path));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit reaches GB. For example,
        // 1,572,864 bytes divides twice to 1.5 and prints "1.5 MB"; 900 bytes stays in B and
        // prints "900 B" without decimals.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%d B", (long) size)
                : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * This and getReadableFileSize only forward to formatFileSize.
     */
    public static String getFormattedFileSize(String path) {
        return formatFileSize(path);
    }

    public static String getReadableFileSize(String path) {
        return formatFileSize(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        // A folder's contents are removed first, because File.delete removes only empty folders.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // If any child cannot be removed, the folder delete below fails and returns false.
            cleanDir(file);
        }
        return file.delete();
    }

    /**
     * Both aliases forward to delete, which handles files and folders alike.
     */
    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    /** Empties a folder and keeps it. */
    public static void cleanDir(File dir) {
        // A null or unreadable folder is left as it is, and the folder itself is never deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static void cleanDirectory(File dir) {
        cleanDir(dir);
    }

    /**
     * Skips nulls, so callers can pass streams that were never opened. Close errors are swallowed,
     * so a finally block does not replace the exception that is already in flight.
     */
    public static void closeSilently(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // nothing to do when closing fails
                }
            }
        }
    }

    /** Decodes base64 data (a data: url prefix is dropped) into a new file in dir with the given suffix. */
    public static File saveDataToFile(Context context, String data, File dir, String suffix) throws IOException {
        // For a data: url, everything up to and including the first comma is dropped and the rest
        // is decoded; other text is decoded whole.
        String base64 = data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data;
        File file = new File(dir, "image_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            // Invalid base64 makes Base64.decode throw IllegalArgumentException, which is not an
            // IOException and leaves this method unchecked.
            out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
        }
        return file;
    }

    /** The media picker's cache folder (camera shots, edited images). */
    public static String getPickerCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picker");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The media picker's folder for temporary files. */
    public static String getPickerTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "picker_temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file in the shared pictures folder, for an image the user saves to the gallery. */
    public static File createGalleryImageFile(Context context) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
    }

    /** Tells the media scanner about a file written for the user, so other apps see it. */
    public static void notifyFileAdded(Context context, String path) {
        // The scan runs in the background with no completion callback, so other apps may not see
        // the file right away.
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        // Missing parent folders are created; if that fails, the method returns false before any
        // stream opens.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // True only after the whole source has been written; both streams close in finally
            // either way.
            return true;
        } catch (IOException e) {
            AppLogger.logError("FileUtil", "copyFile failed", e);
            return false;
        } finally {
            closeSilently(in, out);
        }
    }

    /** Copies a folder's contents into target, folders included. */
    public static boolean copyDir(File source, File target) {
        if (source == null || !source.isDirectory()) {
            return false;
        }
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        File[] children = source.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                File dest = new File(target, child.getName());
                // Recurses into subfolders. The &= keeps copying after a failed child, but any
                // failure makes the result false.
                ok &= child.isDirectory() ? copyDir(child, dest)
                        : copyFile(child.getAbsolutePath(), dest.getAbsolutePath());
            }
        }
        return ok;
    }

    public static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sizes the buffer from file.length() and reads until it is full or the stream ends;
            // if the file shrank in between, only the bytes actually read are decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } finally {
            closeSilently(in);
        }
    }

    /**
     * Overwrites the file with the UTF-8 bytes of text; a failed write still closes the stream,
     * and the IOException propagates.
     */
    public static void writeText(String text, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeSilently(out);
        }
    }

    /**
     * Uses the same read loop as readText, then encodes with NO_WRAP, so the base64 result is a
     * single line.
     */
    public static String readAsBase64(String path) throws IOException {
        String text = null;
        InputStream in = new FileInputStream(path);
        try {
            File file = new File(path);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            text = Base64.encodeToString(data, 0, offset, Base64.NO_WRAP);
        } finally {
            closeSilently(in);
        }
        return text;
    }

    /** The app's own files folder. */
    public static String getAppDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Where downloaded app updates are kept (made when missing). */
    public static String getApkDownloadPath(Context context) {
        // Kept under the cache folder, which the system may clear when storage runs low.
        File dir = new File(context.getCacheDir(), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The size of dir's files; with recursive, those of its sub-folders too. */
    public static long getDirectorySize(File dir, boolean recursive) {
        // Unlike getFileSize, a plain file or null gives 0, and without recursive, subfolders add
        // nothing. Example: a folder holding a 10-byte file and a subfolder with 5 bytes gives 10,
        // or 15 with recursive.
        long total = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    total += child.length();
                } else if (recursive) {
                    total += getDirectorySize(child, true);
                }
            }
        }
        return total;
    }

    /** Unpacks the gzip'd tar file (the editor bundle, *.tar.gz) into targetDir. */
    public static void extract(File tarGzFile, File targetDir) throws IOException {
        // The trailing separator makes the prefix check exact: with target /x/a, an entry
        // resolving to /x/ab does not count as inside it.
        String root = targetDir.getCanonicalPath() + File.separator;
        DataInputStream in = new DataInputStream(new java.util.zip.GZIPInputStream(new FileInputStream(tarGzFile)));
        try {
            byte[] header = new byte[512];
            byte[] buffer = new byte[8192];
            while (true) {
                // readFully throws EOFException if the stream ends before a full 512-byte header,
                // including an archive that lacks its closing zero blocks.
                in.readFully(header);
                if (header[0] == 0) {
                    break; // the zero blocks that end the archive
                }
                // Names follow the ustar layout: a 100-byte name at offset 0, and for long paths a
                // 155-byte prefix at offset 345 joined to it with a slash.
                String name = tarField(header, 0, 100);
                String prefix = tarField(header, 345, 155);
                if (!prefix.isEmpty()) {
                    name = prefix + "/" + name;
                }
                String octal = tarField(header, 124, 12).trim();
                // Size is octal ASCII at offset 124, padded with NUL or spaces; for example,
                // 00000001750 reads as 1000 bytes. Non-octal text throws NumberFormatException.
                long size = octal.isEmpty() ? 0 : Long.parseLong(octal, 8);
                File out = new File(targetDir, name);
                // Any entry whose canonical path leaves targetDir aborts the whole extraction with
                // an IOException; entries written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root) && !out.getCanonicalPath().equals(targetDir.getCanonicalPath())) {
                    throw new IOException("tar entry outside the target: " + name);
                }
                byte type = header[156];
                OutputStream os = null;
                // Type '5' makes a folder; type '0' or NUL is a regular file, whose parent folders
                // are created first.
                if (type == '5') {
                    out.mkdirs();
                } else if (type == '0' || type == 0) {
                    out.getParentFile().mkdirs();
                    os = new FileOutputStream(out);
                }
                // Entries are padded to whole 512-byte blocks; other entry types are skipped.
                long left = (size + 511) / 512 * 512;
                try {
                    for (long done = 0; done < left; ) {
                        // Reads up to the padded length but writes only the first size bytes.
                        // Example: size 1000 gives left 1024, so 1000 bytes go to the file and the
                        // 24 padding bytes are read and dropped.
                        int read = in.read(buffer, 0, (int) Math.min(buffer.length, left - done));
                        // A stream that ends inside an entry fails with an IOException naming that
                        // entry, instead of looping.
                        if (read < 0) {
                            throw new IOException("tar entry cut short: " + name);
                        }
                        if (os != null && done < size) {
                            os.write(buffer, 0, (int) Math.min(read, size - done));
                        }
                        done += read;
                    }
                } finally {
                    // The output file closes after each entry, even when reading fails.
                    closeSilently(os);
                }
            }
        } finally {
            closeSilently(in);
        }
    }

    private static String tarField(byte[] header, int offset, int length) {
        // Stops at the first NUL or at the field's end, so a full-length name with no terminator
        // is still read.
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The display name of a content or file uri (its last path segment when the provider has none). */
    public static String getFileName(Context context, Uri uri) {
        // Content uris ask the provider for DISPLAY_NAME. A missing column, a null value, a null
        // cursor or a provider exception falls through to the last path segment, which is also
        // what file uris get and may be null.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException ignored) {
                // falls back to the path
            }
        }
        return uri.getLastPathSegment();
    }

    /** The size of the uri's content in MB (1024 * 1024 bytes). */
    public static double getFileSizeMb(Context context, Uri uri) throws IOException {
        // Counts bytes by reading the stream to its end, and a null stream gives 0. Example:
        // 3,145,728 bytes gives 3.0.
        long bytes = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes += n;
            }
        }
        return bytes / 1024.0 / 1024.0;
    }

    /** Copies the uri's content into the app's cache folder under the given name; returns the copy's path. */
    public static String copyUriToFile(Context context, Uri uri, String fileName) throws IOException {
        // Only the last name component of fileName is used, so a name containing folders still
        // lands directly in the cache folder. A null name becomes import_ plus the current time,
        // and an existing file of that name is overwritten.
        File target = new File(context.getCacheDir(), fileName == null ? "import_" + System.currentTimeMillis() : new File(fileName).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // A provider that returns no stream makes the copy fail with an IOException.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target.getAbsolutePath();
    }

    /** A new empty file in dir (the cache folder when dir is null); null when it cannot be made. */
    public static File createCacheFile(Context context, File dir) {
        try {
            // createTempFile adds a unique part after crop_, so each call gives a distinct .jpg
            // file even in the same folder.
            return File.createTempFile("crop_", ".jpg", dir != null ? dir : context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap written to path in the given format (parent folders made); null when it cannot be written. */
    public static File saveBitmap(Context context, android.graphics.Bitmap bitmap, String path, android.graphics.Bitmap.CompressFormat format) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent folders are made first. Quality is fixed at 100, which PNG ignores, and a failed
        // compress or write returns null.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Where the camera screen writes a captured photo's thumbnail. */
    public static String getThumbnailPath(Context context) {
        // Thumbnails and photos share the record cache folder and are named by millisecond time.
        return new File(getRecordDir(context), "thumb_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Where the camera screen writes a captured photo. */
    public static String getRecordFilePath(Context context) {
        return new File(getRecordDir(context), "record_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    private static File getRecordDir(Context context) {
        File dir = new File(context.getCacheDir(), "record");
        dir.mkdirs();
        return dir;
    }

    /** The file behind a file uri; a content uri is copied into the cache folder first; no uri gives "". */
    public static String getPathFromUri(Context context, android.net.Uri uri) {
        // A file uri returns its path directly. Any other uri is copied into a new crop_*.jpg
        // cache file, whatever its real type, and the copy's path is returned.
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = createCacheFile(context, null);
        // A null stream from the resolver, or a null file from createCacheFile, surfaces as a
        // NullPointerException; it is caught together with IO errors, so the result is "".
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
