/*
 * Holds the openid string that WXEntryActivity hands to LoginActivity.startFromWx after a
 * successful exchange.
 */
package com.sk.weichat.bean;

/** 微信登录结果，作为第三方登录凭证 */
public class WXUploadResult {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
