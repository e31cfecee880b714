package com.sk.weichat;

import android.app.Application;

import com.sk.weichat.xmpp.XmppManager;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Runs after every login (LoginActivity): logs the saved login in to the chat server.
     */
    public void initAfterLogin() {
        XmppManager.getInstance().login(this);
    }
}
