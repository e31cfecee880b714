package com.sk.weichat.util.secure;

import com.sk.weichat.util.HashUtil;

public class Md5Util {
    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        return HashUtil.digest("MD5", text);
    }
}
