package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {
    /** Asks the app's message screens to show the messages anew. */
    public static final String ACTION_MSG_UI_UPDATE = "com.sk.weichat.action.msg_ui_update";

    public static void sendMessageUiUpdate(Context context) {
        context.sendBroadcast(new Intent(ACTION_MSG_UI_UPDATE).setPackage(context.getPackageName()));
    }
}
