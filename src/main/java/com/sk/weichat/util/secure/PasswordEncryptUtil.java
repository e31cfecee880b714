package com.sk.weichat.util.secure;

/**
 * The form in which a password travels and is compared: its MD5.
 */
public class PasswordEncryptUtil {
    public static String encrypt(String password) {
        return Md5Util.md5(password);
    }
}
