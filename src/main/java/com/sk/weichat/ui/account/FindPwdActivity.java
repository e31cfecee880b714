package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/** 忘记密码：a plain screen with its title and the number it is handed. */
public class FindPwdActivity extends BaseActivity {
    public FindPwdActivity() {
        noLoginRequired();
    }

    public static void start(Context context, int areaCode, String phoneNumber) {
        context.startActivity(new Intent(context, FindPwdActivity.class)
                .putExtra("areaCode", areaCode)
                .putExtra("phoneNumber", phoneNumber));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.forget_password);
        TextView text = new TextView(this);
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (phoneNumber != null) {
            text.setText("+" + getIntent().getIntExtra("areaCode", 86) + " " + phoneNumber);
        }
        setContentView(text);
    }
}
