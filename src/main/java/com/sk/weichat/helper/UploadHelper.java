package com.sk.weichat.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/** The uploads of message files under way, by the message's packet id. */
public class UploadHelper {
    private static final Map<String, Call> UPLOADS = new ConcurrentHashMap<>();

    /** Keeps an upload's call, so that cancelUpload can stop it. */
    public static void addUpload(String packetId, Call call) {
        UPLOADS.put(packetId, call);
    }

    public static void cancelUpload(String packetId) {
        Call call = UPLOADS.remove(packetId);
        if (call != null) {
            call.cancel();
        }
    }
}
