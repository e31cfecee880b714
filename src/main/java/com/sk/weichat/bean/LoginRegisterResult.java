/*
 * Holds what a login or register answer returns: account identity, access token, phone, the stored
 * password form, int flags and the nested Settings. It has only plain getters and setters, so any
 * field that is not filled stays null or 0.
 */
package com.sk.weichat.bean;

/** 登录、注册接口返回的账号信息 */
public class LoginRegisterResult {
    private String userId;
    private String nickName;
    private String accessToken;
    private String areaCode;
    private String telephone;
    /**
     * A string kept as returned; User notes that the login answer's password is in
     * PasswordEncryptUtil's form.
     */
    private String password;
    /**
     * An int, not the password itself; compare MyApplication.savePayInfo, which keeps a per-user
     * int where 1 means set.
     */
    private int payPassword;
    private int walletUserNo;
    private int isupdate;
    /**
     * MyApplication says the account's secure chat is decided by this value, separately from the
     * app-wide secureChatEnabled switch.
     */
    private int isSupportSecureChat;
    private String authKey;
    /**
     * Stays null unless set, so readers of getSettings must check it before use.
     */
    private LoginAuto.Settings settings;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(int payPassword) {
        this.payPassword = payPassword;
    }

    public int getWalletUserNo() {
        return walletUserNo;
    }

    public void setWalletUserNo(int walletUserNo) {
        this.walletUserNo = walletUserNo;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public int getIsSupportSecureChat() {
        return isSupportSecureChat;
    }

    public void setIsSupportSecureChat(int isSupportSecureChat) {
        this.isSupportSecureChat = isSupportSecureChat;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public LoginAuto.Settings getSettings() {
        return settings;
    }

    public void setSettings(LoginAuto.Settings settings) {
        this.settings = settings;
    }
}
