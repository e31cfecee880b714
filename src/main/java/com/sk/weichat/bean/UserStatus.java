/*
 * Holds only a public accessToken, which CoreManager saves as JSON.
 */
package com.sk.weichat.bean;

public class UserStatus {
    public String accessToken;
}
