/*
 * Shows an account-cancellation screen. Its apply button's label counts down from 15 seconds, then
 * drops the seconds suffix and turns white, and tapping the button opens DeletedAcountActivity.
 * setupViews posts the first delayed tick, countdownHandler decrements the shared countdown field
 * once per second and reposts itself, and onDestroy drops any pending tick.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.sk.weichat.R;
import com.sk.weichat.ui.DeletedAcountActivity;
import com.sk.weichat.ui.base.BaseActivity;

public class CancelAccountActivity extends BaseActivity {
    /**
     * Seconds still shown in the button label; only the handler changes it after setup.
     */
    private int countdown = 15; // 倒计时15秒
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);

        getSupportActionBar().hide();
        setupViews();
    }

    private void setupViews() {
        // 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 申请注销按钮
        cancelButton = findViewById(R.id.btn_cancel_account);
        cancelButton.setText("申请注销" + "(" + countdown + "S)");
        // Starts the once-per-second loop, so the first decrement happens one second after the
        // label shows 15.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到注销账户页面
                Intent intent = new Intent(mContext, DeletedAcountActivity.class);
                startActivity(intent);
            }
        });
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdown--;
                // From 15 the ticks show 14 down to 1, then the fifteenth tick reaches 0, posts
                // nothing more and ends the loop.
                if (countdown > 0) {
                    cancelButton.setText("申请注销" + "(" + countdown + "S)");
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else if (countdown == 0) {
                    cancelButton.setText("申请注销");
                    cancelButton.setEnabled(true);
                    cancelButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the handler stops touching the button after the activity is
        // gone.
        countdownHandler.removeMessages(0);
    }
}
