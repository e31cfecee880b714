package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

import com.sk.weichat.R;

/** A question with a cancel and a confirm button. */
public class SelectionFrame extends AlertDialog {
    public SelectionFrame(Context context) {
        super(context);
    }

    /** Sets the title (none for null), the question and what each button does. */
    public void setContent(String title, String content, ClickListener listener) {
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (dialog, which) -> listener.onCancel());
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.sure), (dialog, which) -> listener.onConfirm());
    }

    public interface ClickListener {
        void onConfirm();

        void onCancel();
    }
}
