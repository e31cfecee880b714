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

/** 选择国家/地区区号：a plain screen with its title. */
public class SelectPrefixActivity extends BaseActivity {
    public SelectPrefixActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_prefix);
        TextView text = new TextView(this);
        text.setText(R.string.select_prefix);
        setContentView(text);
    }
}
