/*
 * Asks for a password in a dialog built from dialog_verify. The title, listener, dismiss flag and
 * cancel text are set first; onCreate then reads them and wires the two buttons. Each button
 * closes the dialog (unless setDismiss(false)) before it calls the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;

/** 输入密码验证的弹窗：确定把输入交给 verify，左边按钮调 cancel */
public class VerifyDialog extends Dialog {
    private String title;
    private VerifyClickListener listener;
    private boolean dismiss = true;
    private int cancelText = R.string.cancel;

    public VerifyDialog(Context context) {
        super(context);
    }

    /**
     * Call this before the dialog is first shown, because onCreate reads title and listener only
     * once and both buttons call this listener.
     */
    public void setVerifyClickListener(String title, VerifyClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    /** false: 点击按钮后弹窗不自动关闭 */
    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public void setCancelButton(int textRes) {
        this.cancelText = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        EditText edit = findViewById(R.id.et_password);
        Button cancel = findViewById(R.id.btn_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            if (dismiss) dismiss();
            listener.cancel();
        });
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (dismiss) dismiss();
            // The input is trimmed, so " 1234 " arrives as "1234" and an empty field gives "".
            listener.verify(edit.getText().toString().trim());
        });
    }

    public interface VerifyClickListener {
        void cancel();

        void verify(String result);
    }
}
