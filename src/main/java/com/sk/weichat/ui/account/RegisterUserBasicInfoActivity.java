/*
 * Collects a nickname and sends the register request with the parameters carried in from
 * RegisterActivity. PARAMS names both the intent extras written by start() and the request fields
 * copied back in register(). On a successful result, login() stores the login, pay, wallet and
 * settings data from the response. It then posts MessageLogin and moves on to
 * DataDownloadActivity.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginInfoHelper;
import com.sk.weichat.helper.LoginSettingsHelper;
import com.sk.weichat.helper.WalletHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/** 注册第二步：填写昵称，注册成功后与登录一样保存登录信息并进入数据下载 */
public class RegisterUserBasicInfoActivity extends BaseActivity {
    // The register request's parameters, handed on from LoginActivity under the same names.
    private static final String[] PARAMS = {"areaCode", "telephone", "password", "smsCode", "inviteCode", "thirdToken", "thirdTokenType"};

    public RegisterUserBasicInfoActivity() {
        noLoginRequired();
    }

    public static void start(Context context, String areaCode, String telephone, String password, String smsCode,
                             String inviteCode, String thirdToken, String thirdTokenType, String plainPassword) {
        Intent intent = new Intent(context, RegisterUserBasicInfoActivity.class);
        // values must follow PARAMS order index by index. Swapping two entries would, for example,
        // send the SMS code as the password.
        String[] values = {areaCode, telephone, password, smsCode, inviteCode, thirdToken, thirdTokenType};
        for (int i = 0; i < PARAMS.length; i++) {
            intent.putExtra(PARAMS[i], values[i]);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        setContentView(R.layout.activity_register_user_basic_info);
        findViewById(R.id.btn_register).setOnClickListener(v -> register());
    }

    private void register() {
        String nickname = ((EditText) findViewById(R.id.et_nickname)).getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, R.string.please_input_nickname);
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : PARAMS) {
            // Null extras are left out of the request instead of being sent empty, for example
            // thirdToken when no third-party account came along.
            if (getIntent().getStringExtra(name) != null) {
                params.put(name, getIntent().getStringExtra(name));
            }
        }
        // The nickname is the only field that does not come from the intent.
        params.put("nickname", nickname);
        DialogHelper.showDefaultProgress(this);
        HttpUtils.newRequest()
                .url(coreManager.getConfig().registerUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgress();
                        if (Result.checkSuccess(context, result)) {
                            // params is passed on because the saved login needs the area code,
                            // number and encrypted password that were sent.
                            login(result, params);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showNetworkError(context);
                    }
                });
    }

    private void login(ObjectResult<LoginRegisterResult> result, Map<String, String> params) {
        LoginRegisterResult data = result.getData();
        // The account key is the area code and the number joined, so "86" and "1234567" give
        // "861234567". The password stored is the encrypted one from the request.
        LoginInfoHelper.saveLoginInfo(context, coreManager, params.get("areaCode") + params.get("telephone"), params.get("password"), result);
        MyApplication.getInstance().savePayInfo(data.getUserId(), data.getPayPassword());
        // walletUserNo 1 is saved as true, and any other value as false.
        WalletHelper.saveWalletState(context, data.getWalletUserNo() == 1);
        LoginSettingsHelper.saveSettings(this, data.getSettings());
        MyApplication.getInstance().initAfterLogin();
        // 关闭登录界面
        EventBus.getDefault().post(new MessageLogin());
        // The server's isupdate value goes on to the download screen with an empty pay password.
        DataDownloadActivity.start(context, data.getIsupdate(), "");
        finish();
    }
}
