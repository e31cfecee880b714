/*
 * Stores the login account settings as a fastjson string under the login_settings preference; null
 * settings store null.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.LoginAuto;
import com.sk.weichat.util.PreferenceUtil;

public class LoginSettingsHelper {
    /** 保存登录返回的账号设置 */
    public static void saveSettings(Context context, LoginAuto.Settings settings) {
        PreferenceUtil.putString(context, "login_settings", settings == null ? null : JSON.toJSONString(settings));
    }
}
