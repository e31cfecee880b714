package com.sk.weichat.util.secure;

/**
 * Signs a password for one user: md5(userId + md5(password)). The server signs the password it
 * holds the same way and compares.
 */
public class SignHelper {
    public static String sign(String userId, String password) {
        return Md5Util.md5(userId + PasswordEncryptUtil.encrypt(password));
    }
}
