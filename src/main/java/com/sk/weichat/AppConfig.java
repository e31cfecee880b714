/*
 * Turns one base string into the app's fixed request URLs, each built by plain concatenation in
 * the constructor, and holds three mutable registration and login switches. The URL fields are
 * final, so a changed base string takes effect only in a new instance; CoreManager builds one
 * lazily and keeps it.
 */
package com.sk.weichat;

import android.content.Context;

/**
 * The API addresses, all built from one base address: the string setting api_base_url, which
 * points at this machine.
 */
public class AppConfig {
    public final String sendSmsCodeUrl;
    public final String verifyTelephoneUrl;
    public final String loginUrl;
    public final String smsLoginUrl;
    public final String registerUrl;
    public final String resetPasswordUrl;
    public final String checkAuthLoginUrl;
    public final String checkPayPasswordUrl;
    public final String roomMemberListUrl;
    public final String addRedBlackMemberUrl;
    public final String SHOP_BUY;
    public final String myOrderListUrl;
    public final String transferDetailUrl;
    public final String friendListUrl;
    public final String roomListUrl;
    public final String avatarUrl;
    public final String wxOpenIdUrl;
    public final String deleteAccountUrl;
    // 是否允许用户名注册（否则只能手机号）
    public boolean registerUsername = false;
    /**
     * Starts true, unlike the other two switches, which start off.
     */
    public boolean thirdLoginEnabled = true;
    // 1: 注册必须填写邀请码
    public int registerInviteCode = 0;

    public AppConfig(Context context) {
        // No separator is added, so api_base_url must end with a slash: a base of X/ gives
        // X/user/login, while a base of X would give Xuser/login.
        String base = context.getString(R.string.api_base_url);
        sendSmsCodeUrl = base + "basic/randcode/sendSms";
        verifyTelephoneUrl = base + "verify/telephone";
        loginUrl = base + "user/login";
        smsLoginUrl = base + "user/smsLogin";
        registerUrl = base + "user/register";
        resetPasswordUrl = base + "user/password/reset";
        checkAuthLoginUrl = base + "auth/login/check";
        checkPayPasswordUrl = base + "user/checkPayPassword";
        roomMemberListUrl = base + "room/member/list";
        addRedBlackMemberUrl = base + "room/redPacket/blackList/add";
        SHOP_BUY = base + "shop/buy";
        myOrderListUrl = base + "shop/order/list";
        transferDetailUrl = base + "skTransfer/getTransferInfo";
        friendListUrl = base + "friends/list";
        roomListUrl = base + "room/list/his";
        // Ends with a slash, unlike the other URLs, so it serves as a prefix to append a path to.
        avatarUrl = base + "avatar/";
        wxOpenIdUrl = base + "user/wxOpenId";
        deleteAccountUrl = base + "user/delete";
    }
}
