/*
 * Checks the first registration step and hands its data to RegisterUserBasicInfoActivity, which
 * sends the actual register request. The SMS code is requested through the static sendSmsCode with
 * isRegister 1. Its callback marks the code as sent and keeps any code the server returned, and
 * next() relies on both. FindPwdActivity shares checkInput and sendSmsCode. The invite code field
 * is shown, and required, only when the config's registerInviteCode is 1.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.bean.Code;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginSecureHelper;
import com.sk.weichat.helper.PhoneValidateHelper;
import com.sk.weichat.ui.base.AppSession;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.PasswordEncryptUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/** 注册：登录界面带来的手机号和密码，获取并校验验证码后进入填写昵称（第三方账号一并带上，注册后即绑定） */
public class RegisterActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText inviteCodeEdit;
    /**
     * The code returned with the last successful send, possibly null.
     */
    private String authCode;
    /**
     * Set by the first successful send and never reset.
     */
    private boolean codeSent;

    public RegisterActivity() {
        noLoginRequired();
    }

    public static void start(Context context, int areaCode, String phoneNumber, String password,
                             String thirdToken, String thirdTokenType) {
        context.startActivity(new Intent(context, RegisterActivity.class)
                .putExtra("areaCode", areaCode)
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("password", password)
                .putExtra("thirdToken", thirdToken)
                .putExtra("thirdTokenType", thirdTokenType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        setContentView(R.layout.activity_register);
        phoneEdit = findViewById(R.id.phone_numer_edit);
        passwordEdit = findViewById(R.id.password_edit);
        codeEdit = findViewById(R.id.code_edit);
        inviteCodeEdit = findViewById(R.id.invite_code_edit);
        inviteCodeEdit.setVisibility(coreManager.getConfig().registerInviteCode == 1 ? View.VISIBLE : View.GONE);
        phoneEdit.setText(getIntent().getStringExtra("phoneNumber"));
        passwordEdit.setText(getIntent().getStringExtra("password"));
        findViewById(R.id.sendSmsCode).setOnClickListener(v -> sendSmsCode(v, areaCode(), phoneEdit.getText().toString().trim(), 1, code -> {
            codeSent = true;
            authCode = code;
        }));
        findViewById(R.id.next_btn).setOnClickListener(v -> next());
    }

    private int areaCode() {
        return getIntent().getIntExtra("areaCode", 86);
    }

    private void next() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!checkInput(this, phoneNumber, password, code)) {
            return;
        }
        // 对比验证码：服务器返回了验证码就比对，否则至少要已发送
        if (!TextUtils.isEmpty(authCode) && !code.equals(authCode)) {
            // For example, if the server returned 1234 and the user typed 1243, the typed code is
            // rejected. If the server returned no code, this comparison is skipped.
            ToastUtil.showToast(this, R.string.auth_code_error);
            return;
        }
        // When authCode is non-empty this check has already passed, since authCode is only set
        // together with codeSent. It decides the case where the server returned no code.
        if (!codeSent) {
            ToastUtil.showToast(this, R.string.please_send_sms_code);
            return;
        }
        if (coreManager.getConfig().registerInviteCode == 1 && TextUtils.isEmpty(inviteCodeEdit.getText())) {
            ToastUtil.showToast(this, R.string.tip_invite_code_empty);
            return;
        }
        // The area code travels on as a string, so 86 becomes "86". The encrypted password is the
        // one the register request will carry.
        RegisterUserBasicInfoActivity.start(this, "" + areaCode(), phoneNumber, PasswordEncryptUtil.encrypt(password), code,
                inviteCodeEdit.getText().toString().trim(),
                getIntent().getStringExtra("thirdToken"), getIntent().getStringExtra("thirdTokenType"), password);
        // Finishing here means Back from the nickname step skips this screen.
        finish();
    }

    /** 登录界面注册时的检查：手机号、密码不能为空且不少于6位、验证码不能为空；不通过时提示并返回 false */
    static boolean checkInput(Context context, String phoneNumber, String password, String code) {
        // A static method has no coreManager, so the phone rule setting registerUsername is read
        // through AppSession.
        if (!PhoneValidateHelper.checkPhone(context, phoneNumber, AppSession.getConfig(context).registerUsername)) {
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, R.string.tip_password_empty);
            return false;
        }
        // Callers pass a trimmed password, so "12345" fails here and "123456" passes.
        if (password.length() < 6) {
            ToastUtil.showToast(context, R.string.tip_password_too_short);
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(context, R.string.please_input_auth_code);
            return false;
        }
        return true;
    }

    /**
     * 获取验证码，参数同登录界面；isRegister 1: 号码须未注册，0: 须已注册。发出后按钮停用 60 秒，
     * onSent 收到服务器返回的验证码（可能为 null）。
     */
    static void sendSmsCode(View button, int areaCode, String telephone, int isRegister, LoginSecureHelper.Function<String> onSent) {
        // Dialogs, toasts and config all use the button's own context, so this works from either
        // calling activity.
        Context context = button.getContext();
        Map<String, String> params = new HashMap<>();
        // The device locale's language code goes along, for example "zh" or "en".
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", telephone);
        params.put("isRegister", String.valueOf(isRegister));
        params.put("version", "1"); // 版本号，现在永远传 1
        DialogHelper.showDefaultProgress(context);
        HttpUtils.newRequest()
                .url(AppSession.getConfig(context).sendSmsCodeUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<Code>(Code.class) {
                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        DialogHelper.dismissProgress();
                        if (Result.checkSuccess(context, result)) {
                            // A result with no data passes null to onSent. In registration that
                            // leaves authCode null, so only codeSent is checked.
                            onSent.apply(result.getData() == null ? null : result.getData().getCode());
                            // The button is disabled only after a successful send, so a failed
                            // request leaves it free for an immediate retry.
                            button.setEnabled(false);
                            // The button comes back after 60000 ms, that is 60 seconds.
                            // postDelayed on the view runs this on the UI thread.
                            button.postDelayed(() -> button.setEnabled(true), 60000);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showRequestError(context);
                    }
                });
    }
}
