/*
 * Both overloads feed bytes to an MD5 MessageDigest, and hex turns the 16-byte digest into 32
 * characters.
 */
package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** Lower-case hex MD5 of a string (UTF-8) or a file; null when it can't be read. */
public final class DigestUtils {
    private DigestUtils() {
    }

    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any exception, such as a missing algorithm, becomes null.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5Hex(File file) {
        // The file is read in 8 KiB chunks, so it is never held in memory whole. A null or
        // unreadable file ends in the catch and gives null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For %02x, Formatter treats a negative byte as unsigned: (byte) -1 gives "ff" and 10
            // gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
