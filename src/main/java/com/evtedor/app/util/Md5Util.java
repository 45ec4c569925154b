/*
 * Computes MD5 digests of a file, a string or a byte array and returns them as lowercase
 * hexadecimal text, 32 characters for the 16-byte digest. A null or missing file gives an empty
 * string, and so does an unavailable algorithm, while a null string gives null. The file and
 * string paths share toHexString. getBytesMd5 builds its text separately with Integer.toHexString
 * and zero-padding.
 */
package com.evtedor.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    /**
     * Index i holds the character for nibble value i, from 0 to 15.
     */
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getFileMd5(File file) {
        if (file == null) {
            AppLogger.logInfo("MD5Util", "getFileMD5()...", new IllegalArgumentException("file can not be null"));
            return "";
        }
        if (!file.exists()) {
            AppLogger.logInfo("MD5Util", "getFileMD5()...", new IllegalArgumentException("file doesn't exist"));
            return "";
        }
        FileInputStream input = null;
        MessageDigest digest = null;
        try {
            input = new FileInputStream(file);
            digest = MessageDigest.getInstance("MD5");
            // Reads in 2048-byte chunks, so the file is never loaded into memory whole.
            byte[] buffer = new byte[2048];
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Throwable e) {
            AppLogger.logInfo("MD5Util", "getFileMD5: error ", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLogger.logInfo("MD5Util", "getFileMD5: ", e);
                }
            }
        }
        // digest is still null when the stream could not be opened or MD5 was unavailable, and
        // then an empty string is returned.
        if (digest == null) {
            return "";
        }
        byte[] bytes = digest.digest();
        return toHexString(bytes, 0, bytes.length);
    }

    private static String toHexString(byte[] b, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            // Emits the high nibble, then the low one, e.g. 0x3c gives "3c" and 0x05 gives "05";
            // the masks drop the sign extension, so the negative byte 0xf0 gives "f0".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >> 4]).append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String getStringMd5(String string) {
        if (string == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            return toHexString(bytes);
        } catch (Exception e) {
            AppLogger.logInfo("MD5Util", e);
        }
        return "";
    }

    private static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * 将一个byte数组转成md5编码
     */
    public static String getBytesMd5(byte[] bs) {
        StringBuilder md5Str = new StringBuilder();
        try {
            // 1 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();

            // 2 将消息变成byte数组
            byte[] input = bs;

            // 3 计算后获得字节数组,这就是那128位了
            byte[] buff = md.digest(input);

            // 4 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            for (int i = 0; i < buff.length; i++) {
                // Single-digit values are padded, e.g. 0x0a becomes "0a", so every byte takes two
                // characters.
                if (Integer.toHexString(0xFF & buff[i]).length() == 1) {
                    md5Str.append("0").append(Integer.toHexString(0xFF & buff[i]));
                } else {
                    md5Str.append(Integer.toHexString(0xFF & buff[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logInfo("MD5Util", e);
        }
        return md5Str.toString();
    }
}
