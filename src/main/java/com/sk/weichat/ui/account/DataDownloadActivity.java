package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.ui.base.BaseActivity;

/** Placeholder until issue D's screen lands: start opens this screen and nothing more. */
public class DataDownloadActivity extends BaseActivity {
    public static void start(Context context, int isupdate, String payPassword) {
        context.startActivity(new Intent(context, DataDownloadActivity.class)
                .putExtra("isupdate", isupdate)
                .putExtra("payPassword", payPassword));
    }
}
