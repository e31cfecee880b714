package com.sk.weichat.ui.share;

import android.app.Activity;

public class ShareHelper {
    /** Tells the app that started the share that it is done. */
    public static void finishShare(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
    }
}
