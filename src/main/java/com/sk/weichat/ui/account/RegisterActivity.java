package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/** 注册：a plain screen with its title and the number it is handed. */
public class RegisterActivity extends BaseActivity {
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
        TextView text = new TextView(this);
        text.setText("+" + getIntent().getIntExtra("areaCode", 86) + " " + getIntent().getStringExtra("phoneNumber"));
        setContentView(text);
    }
}
