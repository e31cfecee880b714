package com.sk.weichat.util;

import java.nio.charset.StandardCharsets;

/**
 * Text encryption with AesUtil; a text key is used as its UTF-8 bytes.
 */
public class CryptoUtil {
    public static String encrypt(String text, byte[] key) {
        return AesUtil.encrypt(text.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String decrypt(String data, String key) {
        return new String(AesUtil.decrypt(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
