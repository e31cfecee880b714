package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A frame that shows "sending" until showSuccess, then "sent" with two choices: back to the app
 * that shared (its label is the title given to setup) or stay in this one.
 */
public class LoadFrame extends Dialog {
    private final View progress;
    private final TextView status;
    private final View buttons;
    private final TextView backApp;
    private final View stay;

    public LoadFrame(Context context) {
        super(context);
        setContentView(R.layout.view_load_frame);
        setCancelable(false);
        progress = findViewById(R.id.load_progress);
        status = findViewById(R.id.load_status);
        buttons = findViewById(R.id.load_buttons);
        backApp = findViewById(R.id.btn_back_app);
        stay = findViewById(R.id.btn_stay);
    }

    public void setup(String title, ButtonClickListener listener) {
        backApp.setText(title);
        backApp.setOnClickListener(v -> {
            dismiss();
            listener.onBackAppClick();
        });
        stay.setOnClickListener(v -> {
            dismiss();
            listener.onStayClick();
        });
    }

    public void showSuccess() {
        progress.setVisibility(View.GONE);
        status.setText(R.string.send_success);
        buttons.setVisibility(View.VISIBLE);
    }

    public interface ButtonClickListener {
        void onBackAppClick();

        void onStayClick();
    }
}
