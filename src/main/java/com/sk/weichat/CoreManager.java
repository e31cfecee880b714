package com.sk.weichat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.xmpp.XmppManager;

/**
 * The logged-in user and the server configuration. The user is kept in preferences, so every
 * screen's CoreManager sees the same login.
 */
public class CoreManager {
    private static final String KEY_SELF = "core_self";
    private static final String KEY_STATUS = "core_self_status";
    private final Context context;
    private AppConfig config;

    public CoreManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public AppConfig getConfig() {
        if (config == null) {
            config = new AppConfig(context);
        }
        return config;
    }

    public User getSelf() {
        String json = PreferenceUtil.getString(context, KEY_SELF);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, User.class);
    }

    public UserStatus getSelfStatus() {
        String json = PreferenceUtil.getString(context, KEY_STATUS);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserStatus.class);
    }

    public void setSelf(User self, UserStatus status) {
        PreferenceUtil.putString(context, KEY_SELF, JSON.toJSONString(self));
        PreferenceUtil.putString(context, KEY_STATUS, JSON.toJSONString(status));
    }

    /**
     * Sends over the chat connection: into the room when FriendDao holds the id as one of the
     * user's rooms, else to that user.
     */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        Friend friend = FriendDao.getInstance().getFriend(getSelf().getUserId(), toUserId);
        XmppManager.getInstance().sendMessage(toUserId, message, friend != null && friend.getRoomFlag() != 0);
    }
}
