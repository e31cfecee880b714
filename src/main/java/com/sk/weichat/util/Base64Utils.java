/*
 * Decodes standard-alphabet Base64; malformed input makes the JDK decoder throw
 * IllegalArgumentException.
 */
package com.sk.weichat.util;

import java.util.Base64;

public class Base64Utils {
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
