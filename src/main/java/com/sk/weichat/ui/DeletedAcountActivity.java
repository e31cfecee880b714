package com.sk.weichat.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Where the cancel-account screen leads: a plain screen with its title.
 */
public class DeletedAcountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.deleted_account);
        TextView text = new TextView(this);
        text.setText(R.string.deleted_account);
        setContentView(text);
    }
}
