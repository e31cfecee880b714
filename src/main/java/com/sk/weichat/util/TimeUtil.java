package com.sk.weichat.util;

public class TimeUtil {

    /** The current time in milliseconds since the epoch, the unit of a message's timeSend. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTime();
    }
}
