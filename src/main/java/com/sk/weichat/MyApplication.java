package com.sk.weichat;

import android.app.Application;

import com.sk.weichat.helper.LocationHelper;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.xmpp.XmppManager;

public class MyApplication extends Application {
    // 集群环境
    public static boolean openCluster = false;
    // 是否支持聊天加密（账号是否开启由登录结果 isSupportSecureChat 决定）
    public static boolean secureChatEnabled = true;
    private static MyApplication instance;
    // 0 未登录
    public int userStatus;
    private LocationHelper locationHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locationHelper = new LocationHelper(this);
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    /**
     * Keeps whether the user has set a pay password (1: set).
     */
    public void savePayInfo(String userId, int payPassword) {
        PreferenceUtil.putInt(this, "pay_password_" + userId, payPassword);
    }

    /**
     * Runs after every login (LoginActivity): logs the saved login in to the chat server.
     */
    public void initAfterLogin() {
        XmppManager.getInstance().login(this);
    }
}
