/*
 * Base of the app's screens. onCreate fills the shared context fields and a CoreManager, then
 * sends the user to LoginActivity and finishes when loginRequired is still true and no user is
 * stored. Screens reached before login clear the flag in their constructors, which run before
 * onCreate, so the check sees the cleared value.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.CoreManager;
import com.sk.weichat.ui.account.LoginActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Each subclass gets its own simple class name here, for example "MainActivity", for use as a
     * log tag.
     */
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
        if (loginRequired && coreManager.getSelf() == null) {
            // 未登录，去登录
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /** Screens reached before login call this in their constructor. */
    protected void noLoginRequired() {
        loginRequired = false;
    }
}
