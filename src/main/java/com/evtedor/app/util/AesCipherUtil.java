/*
 * Wraps AesUtil's hex encrypt and decrypt with one fixed key and IV built from the two constants.
 * Text encrypted here therefore decrypts only with these same constants.
 */
package com.evtedor.app.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the account fields kept in the local store (token, phone, password) with the app's
 * AES key, as hex text through {@link AesUtil}; decrypt reverses it. Empty or failed input gives "".
 */
public final class AesCipherUtil {
    private static final String KEY = "evtedor.local.db";
    private static final String IV = "evtedor.local.iv";

    private AesCipherUtil() {
    }

    /**
     * Key and IV are rebuilt from their UTF-8 bytes on every call; changing either constant means
     * stored values no longer decrypt.
     */
    public static String encrypt(String content) {
        return AesUtil.encryptHex(content, AesUtil.createAesKey(KEY.getBytes(StandardCharsets.UTF_8)),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String content) {
        return AesUtil.decryptHex(content, AesUtil.createAesKey(KEY.getBytes(StandardCharsets.UTF_8)),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
    }
}
