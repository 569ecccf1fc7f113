/*
 * Stand-in for the SecureKeys library's runtime (com.u.securekeys), which is not served by any
 * registry here. It looks a name up in the project's generated table (ProcessedMap) and hands the
 * entry back exactly as stored, still encoded: it decodes nothing.
 */
package com.u.securekeys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class SecureEnvironment {

    private SecureEnvironment() {
    }

    /** The stored entry for {@code key} (keyed by the SHA-256 hex of the name), or "" if none. */
    public static String a(String key) {
        Map<?, ?> table = ProcessedMap.retrieve();
        Object value = table.get(sha256Hex(key));
        return value == null ? "" : value.toString();
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
