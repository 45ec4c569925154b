/*
 * Produces the per-request key material for registration: two independent 16-byte values from one
 * shared SecureRandom, each turned into lowercase hex.
 */
package com.ss.android.deviceregister.config.encrypt.key;

import java.security.SecureRandom;

/** A fresh AES-128 key and iv per request, as hex: the collector encrypts its answer with them. */
public final class KeyGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyGenerator() {
    }

    /** {key, iv}, 32 hex digits each. */
    public static String[] generate() {
        return new String[] {randomHex(), randomHex()};
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes the byte unsigned and %02x pads it, so byte -1 gives "ff" and byte 10
            // gives "0a", always two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
