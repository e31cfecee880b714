/*
 * Sends an SMS-code login to the smsLoginUrl from the config and hands the outcome to two
 * callbacks. The caller's params map is filled in place with the area code, the full number and
 * the code before the request. The parsed LoginRegisterResult goes to onSuccess as given, and any
 * request error goes to onError.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.CoreManager;
import com.sk.weichat.bean.LoginRegisterResult;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.Map;

import okhttp3.Call;

public class LoginSecureHelper {
    /** 验证码登录：手机号（带区号）和短信验证码交给服务器校验 */
    public static void smsLogin(Context context, CoreManager coreManager, String smsCode, String areaCode,
                                String telephone, Map<String, String> params,
                                Function<Throwable> onError, Function<ObjectResult<LoginRegisterResult>> onSuccess) {
        params.put("areaCode", areaCode);
        // The area code is put in front of the number, so area 86 and number 123456 are sent as
        // 86123456.
        params.put("telephone", areaCode + telephone);
        params.put("smsCode", smsCode);
        HttpUtils.newRequest()
                .url(coreManager.getConfig().smsLoginUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        onSuccess.apply(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        onError.apply(e);
                    }
                });
    }

    /**
     * A one-method callback, used for both the success path and the error path.
     */
    public interface Function<T> {
        void apply(T t);
    }
}
