package com.sk.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.CoreManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected final String tag = getClass().getSimpleName();
    protected CoreManager coreManager;
    protected Context mContext;
    protected Context context;
    private boolean loginRequired = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        coreManager = new CoreManager(this);
    }

    /** Screens reached before login call this in their constructor. */
    protected void noLoginRequired() {
        loginRequired = false;
    }
}
