/*
 * Holds the logged-in user's id, nick name, password and access token; CoreManager stores it in
 * preferences as JSON and reads it back the same way.
 */
package com.sk.weichat.bean;

public class User {
    /**
     * A public field with no accessors, unlike the others.
     */
    public String accessToken;
    private String userId;
    private String nickName;
    /** The password the login answer gave (PasswordEncryptUtil's form); the chat server's login too. */
    private String password;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
