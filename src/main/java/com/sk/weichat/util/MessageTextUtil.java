package com.sk.weichat.util;

public class MessageTextUtil {
    /** A message's content as text to show: empty for none, line ends as \n. */
    public static CharSequence formatContent(String content) {
        return content == null ? "" : content.replace("\r\n", "\n");
    }
}
