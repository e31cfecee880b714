package com.sk.weichat.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's one cipher, shared with the stand-in API server (which calls these same JDK-only
 * classes): AES/CBC/PKCS5Padding under a 128-bit key that is the first 16 bytes of SHA-256 of the
 * key material the caller hands in (the Base64-decoded key strings of LoginActivity and
 * BuyShopActivity, or the UTF-8 bytes of a key text for CryptoUtil). The text is Base64 (standard
 * alphabet) of a random 16-byte IV followed by the cipher text.
 * Beside it: PasswordEncryptUtil and Md5Util give lowercase hex MD5, SignHelper signs
 * md5(userId + md5(password)), HashUtil gives lowercase hex SHA-256.
 */
public class AesUtil {

    public static String encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IllegalArgumentException when the text was not sealed under this key
     */
    public static byte[] decrypt(String data, byte[] key) {
        try {
            byte[] in = Base64Utils.decode(data);
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
