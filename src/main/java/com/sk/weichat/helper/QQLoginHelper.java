/*
 * Starts a QQ login with the app id from resources and turns its answer into a LoginActivity
 * start. An error shows a toast, and a cancel does nothing.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.QQLoginResult;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.util.AppInstallUtil;
import com.sk.weichat.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** QQ 登录：QQ 返回的结果交给 LoginActivity 做第三方登录 */
public class QQLoginHelper {
    public static boolean isQQInstalled(Context context) {
        // QQ counts as installed when the QQ app's package is found on the device.
        return AppInstallUtil.isInstalled(context, "com.tencent.mobileqq");
    }

    public static void login(Activity activity) {
        Tencent.createInstance(activity.getString(R.string.qq_app_id), activity)
                .login(activity, "all", getLoginListener(activity));
    }

    public static IUiListener getLoginListener(Context context) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The JSON text of the response is parsed into a QQLoginResult and passed to
                // LoginActivity for the third-party login.
                LoginActivity.startFromQq(context, JSON.parseObject(response.toString(), QQLoginResult.class));
            }

            @Override
            public void onError(UiError error) {
                // The QQ error message is filled into the failure text.
                ToastUtil.showToast(context, context.getString(R.string.tip_qq_login_failed, error.errorMessage));
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
