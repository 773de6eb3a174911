package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * AES/CBC/PKCS5Padding over Base64 text. The key and iv are the UTF-8 bytes of the strings,
     * zero-padded or cut to 16 bytes; a null iv is 16 zero bytes. Throws on bad input.
     */
    public static String decrypt(String data, String key, String iv) throws Exception {
        // Arrays.copyOf pads with zero bytes or cuts, so a 5-byte text gets 11 zero bytes and a
        // 20-byte text loses its last 4; the key is always 16 bytes (AES-128).
        byte[] ivBytes = iv == null ? new byte[16] : Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(ivBytes));
        // A bad key or corrupt data throws here, through doFinal, instead of returning text.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
