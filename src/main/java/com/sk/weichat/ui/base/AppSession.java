/*
 * Gives code that holds only a Context the current user, its status and the app config. Each call
 * builds a new CoreManager from that context and returns what it reads, and nothing is kept here
 * between calls.
 */
package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.AppConfig;
import com.sk.weichat.CoreManager;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;

/**
 * The login and configuration for code that has only a Context.
 */
public class AppSession {
    public static User getSelf(Context context) {
        return new CoreManager(context).getSelf();
    }

    public static UserStatus getUserStatus(Context context) {
        return new CoreManager(context).getSelfStatus();
    }

    public static AppConfig getConfig(Context context) {
        return new CoreManager(context).getConfig();
    }
}
