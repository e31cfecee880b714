package com.sk.weichat.util;

/**
 * Another name for CryptoUtil's decryption.
 */
public class CryptoUtil2 {
    public static String decrypt(String data, String key) {
        return CryptoUtil.decrypt(data, key);
    }
}
