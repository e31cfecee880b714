/*
 * Shows a bare screen whose title and only text are the same string. Calling noLoginRequired in
 * the constructor, before BaseActivity.onCreate checks the flag, lets it open with nobody logged
 * in.
 */
package com.sk.weichat.ui.account;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/** 新设备验证码登录：a plain screen with its title. */
public class AuthCodeActivity extends BaseActivity {
    public AuthCodeActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sms_code_login);
        TextView text = new TextView(this);
        text.setText(R.string.sms_code_login);
        setContentView(text);
    }
}
