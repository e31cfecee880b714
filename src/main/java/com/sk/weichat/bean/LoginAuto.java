/*
 * Groups the account settings type, Settings, which LoginRegisterResult carries as its settings
 * field.
 */
package com.sk.weichat.bean;

/**
 * Has no members of its own besides the nested Settings.
 */
public class LoginAuto {
    /** 登录返回的账号设置 */
    public static class Settings {
        // 加好友是否需要验证
        private int friendsVerify;
        // 是否开启多设备登录
        private int multipleDevices;

        public int getFriendsVerify() {
            return friendsVerify;
        }

        public void setFriendsVerify(int friendsVerify) {
            this.friendsVerify = friendsVerify;
        }

        public int getMultipleDevices() {
            return multipleDevices;
        }

        public void setMultipleDevices(int multipleDevices) {
            this.multipleDevices = multipleDevices;
        }
    }
}
