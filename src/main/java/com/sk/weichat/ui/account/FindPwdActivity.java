/*
 * Resets the login password of a registered phone number with an SMS code, reusing the
 * registration layout with its next button relabelled. The code is requested through
 * RegisterActivity.sendSmsCode with isRegister 0, so the number must already be registered. The
 * input is checked with RegisterActivity.checkInput, and then the area code, phone, code and
 * encrypted new password are posted. Success shows a tip and closes the screen; any error only
 * hides the progress dialog.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.PasswordEncryptUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** 忘记密码：用发到已注册手机号的验证码重设登录密码 */
public class FindPwdActivity extends BaseActivity {
    public FindPwdActivity() {
        noLoginRequired();
    }

    /**
     * Wherever areaCode is read back, a missing extra falls back to 86.
     */
    public static void start(Context context, int areaCode, String phoneNumber) {
        context.startActivity(new Intent(context, FindPwdActivity.class)
                .putExtra("areaCode", areaCode)
                .putExtra("phoneNumber", phoneNumber));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.forget_password);
        setContentView(R.layout.activity_register);
        EditText phoneEdit = findViewById(R.id.phone_numer_edit);
        phoneEdit.setText(getIntent().getStringExtra("phoneNumber"));
        Button sure = findViewById(R.id.next_btn);
        sure.setText(R.string.sure);
        // The empty callback drops whatever code the server returns, so no local comparison is
        // made here as there is in registration. The number is read from the field at tap time.
        findViewById(R.id.sendSmsCode).setOnClickListener(v -> RegisterActivity.sendSmsCode(v,
                getIntent().getIntExtra("areaCode", 86), phoneEdit.getText().toString().trim(), 0, code -> {
                }));
        sure.setOnClickListener(v -> resetPassword(phoneEdit.getText().toString().trim()));
    }

    private void resetPassword(String phoneNumber) {
        // Password and code are read when confirm is tapped, and the phone number comes in from
        // the listener, so edits to the prefilled number are used.
        String password = ((EditText) findViewById(R.id.password_edit)).getText().toString().trim();
        String code = ((EditText) findViewById(R.id.code_edit)).getText().toString().trim();
        if (!RegisterActivity.checkInput(this, phoneNumber, password, code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(getIntent().getIntExtra("areaCode", 86)));
        params.put("telephone", phoneNumber);
        params.put("smsCode", code);
        // The request carries only the encrypted form of the new password, never the typed text.
        params.put("newPassword", PasswordEncryptUtil.encrypt(password));
        DialogHelper.showDefaultProgress(this);
        HttpUtils.newRequest()
                .url(coreManager.getConfig().resetPasswordUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgress();
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(context, R.string.tip_password_reset);
                            // Closing returns to the screen that started this one; no login state
                            // is changed here.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showNetworkError(context);
                    }
                });
    }
}
