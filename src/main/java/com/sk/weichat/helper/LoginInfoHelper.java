package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.CoreManager;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * Keeps a login answer in CoreManager: prepare keeps only the access token (enough to call the
 * server before the login is finished), save keeps the user too, which logs them in, with the chat
 * password the server answered (a QQ/WeChat login has no password of its own).
 */
public class LoginInfoHelper {
    public static void prepareLoginInfo(Context context, CoreManager coreManager, String telephone,
                                        String password, ObjectResult<LoginRegisterResult> result) {
        coreManager.setSelf(null, status(result.getData()));
    }

    public static void saveLoginInfo(Context context, CoreManager coreManager, String telephone,
                                     String password, ObjectResult<LoginRegisterResult> result) {
        LoginRegisterResult data = result.getData();
        User user = new User();
        user.setUserId(data.getUserId());
        user.setNickName(data.getNickName());
        user.setPassword(data.getPassword());
        user.accessToken = data.getAccessToken();
        coreManager.setSelf(user, status(data));
        MyApplication.getInstance().userStatus = 1;
    }

    private static UserStatus status(LoginRegisterResult data) {
        UserStatus status = new UserStatus();
        status.accessToken = data.getAccessToken();
        return status;
    }
}
