/*
 * True only for a non-empty path naming an existing file or directory.
 */
package com.sk.weichat.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
