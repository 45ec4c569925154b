/*
 * Builds AES keys from raw bytes and encrypts or decrypts strings with AES in OFB mode without
 * padding. Ciphertext travels as lowercase hex. A caller first turns key bytes into a key with
 * createAesKey, then passes that key and an IV to encryptHex or decryptHex; both sides must use
 * the same key and IV. Each public method, and each hex step inside, first asks MossProxy.iS; when
 * it returns true, the method returns MossProxy.aD's result instead of running its own code.
 * Failures are logged and come back as an empty string.
 */
package com.evtedor.app.util;

import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    public static IMoss mossDelegate;

    public static SecretKey createAesKey(byte[] keyBytes) {
        if (MossProxy.iS(new Object[]{keyBytes}, null, mossDelegate, true, 5308, new Class[]{byte[].class}, SecretKey.class)) {
            return (SecretKey) MossProxy.aD(new Object[]{keyBytes}, null, mossDelegate, true, 5308, new Class[]{byte[].class}, SecretKey.class);
        }
        SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
        // Zeroes the caller's array once the key is built, so callers that need the bytes
        // afterwards must copy them first.
        clearBytes(keyBytes);
        return secretKey;
    }

    /**
     * Overwrites every element with zero in place; an empty array is left unchanged and a null
     * array throws.
     */
    private static void clearBytes(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    /**
     * Lowercase digits indexed by a nibble value from 0 to 15, which is why encrypted output is
     * always lowercase hex.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 使用 OFB 模式加密
     * @param content 纯文本内容
     * @param key 秘钥
     * @param iv iv 参数
     * @return 加密后的hex 字符串
     */
    public static String encryptHex(String content, SecretKey key , IvParameterSpec iv) {
        if (MossProxy.iS(new Object[]{content, key, iv}, null, mossDelegate, true, 5311, new Class[]{String.class, SecretKey.class, IvParameterSpec.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{content, key, iv}, null, mossDelegate, true, 5311, new Class[]{String.class, SecretKey.class, IvParameterSpec.class}, String.class);
        }
        // Null and empty input both return an empty string without touching the cipher, so an
        // empty result does not by itself tell empty input from a failure.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // OFB makes AES act as a stream cipher, so NoPadding accepts any length and the
            // ciphertext has exactly as many bytes as the input.
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key , iv);
            // The plaintext is encoded with the platform default charset, which on Android is
            // UTF-8, the charset decryptHex decodes with.
            byte[] rawBytes = cipher.doFinal(content.getBytes());
            if (MossProxy.iS(new Object[]{rawBytes}, null, mossDelegate, true, 5315, new Class[]{byte[].class}, String.class)) {
                return (String) MossProxy.aD(new Object[]{rawBytes}, null, mossDelegate, true, 5315, new Class[]{byte[].class}, String.class);
            }
            // Each byte becomes two characters, high nibble first: a byte of -89 masks to 167, 167
            // >>> 4 is 10 giving 'a', and 167 & 0x0F is 7 giving '7', so "a7" is written.
            char[] hexChars = new char[rawBytes.length * 2];
            for (int i = 0; i < rawBytes.length; i++) {
                int v = rawBytes[i] & 0xFF;
                hexChars[i * 2] = HEX_DIGITS[v >>> 4];
                hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Throwable e) {
            AppLogger.logInfo("AESUtil", "encrypt error ", e);
            return "";
        }
    }

    /**
     * 使用 OFB 模式解密 hex 字符串
     *
     * @param content 加密后的hex 字符串
     * @param key 秘钥
     * @param iv iv 参数
     * @return 解密后的 UTF-8 字符串
     */
    public static String decryptHex(String content, SecretKey key, IvParameterSpec iv) {
        if (MossProxy.iS(new Object[]{content, key, iv}, null, mossDelegate, true, 5312, new Class[]{String.class, SecretKey.class, IvParameterSpec.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{content, key, iv}, null, mossDelegate, true, 5312, new Class[]{String.class, SecretKey.class, IvParameterSpec.class}, String.class);
        }
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key , iv);
            byte[]bytes;
            if (MossProxy.iS(new Object[]{content}, null, mossDelegate, true, 5314, new Class[]{String.class}, byte[].class)) {
                bytes = (byte[]) MossProxy.aD(new Object[]{content}, null, mossDelegate, true, 5314, new Class[]{String.class}, byte[].class);
            } else {
               int length = content.length();
               // An odd length cannot be split into byte pairs, so the error is logged rather than
               // thrown and an empty array is decrypted, which yields an empty string.
               if(length % 2 == 1){
                   AppLogger.logInfo("AESUtil","hexStringToByteArray: length of "+ content + " is odd ", new IllegalArgumentException("Hex string must have even number of characters"));
                   bytes = new byte[0];
               }else {
                   bytes = new byte[length / 2];
                   for (int i = 0; i < length; i += 2) {
                       // Each pair of characters forms one byte: "a7" gives 10 << 4 plus 7, that
                       // is 167, stored as the byte -89.
                       bytes[i / 2] = (byte) ((Character.digit(content.charAt(i), 16) << 4)
                               + Character.digit(content.charAt(i + 1), 16));
                   }
               }
            }
            // Without padding, the plaintext has as many bytes as the decoded ciphertext, and it
            // is read back as UTF-8.
            byte[] copy = cipher.doFinal(bytes);
            return new String(copy, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            AppLogger.logInfo("AESUtil", "decryptByOFB error ", e);
            return "";
        }
    }
}
