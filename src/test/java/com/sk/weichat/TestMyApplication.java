package com.sk.weichat;

import com.sk.weichat.ui.shop.SharedPrefUtils;

/**
 * Robolectric's application for the tests (its name is MyApplication's with "Test" before it): each
 * test starts with the preferences empty, as after a fresh install, although SharedPrefUtils keeps
 * its preferences object from test to test.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SharedPrefUtils.clearAll(this);
        super.onCreate();
    }
}
