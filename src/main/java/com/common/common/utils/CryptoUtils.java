package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The statistics request encoding: ENCODE_DATA is the Base64 of the UTF-8 JSON, sign the MD5 hex
 * digest of the same JSON.
 */
public class CryptoUtils {

    public static String encode(String json) {
        return CodecUtil.encode(json);
    }

    public static String sign(String json) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two lowercase hex digits per byte; %02x keeps leading zeros, so the sign is always
            // 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
