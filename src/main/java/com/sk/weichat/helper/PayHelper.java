/*
 * Shows a dialog that asks for the numeric pay password, with the amount shown after a yuan sign,
 * and passes the entered text to the listener on OK.
 */
package com.sk.weichat.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.sk.weichat.R;

public class PayHelper {

    public interface OnPasswordListener {
        void onPassword(String password);
    }

    /**
     * Asks the pay password for paying the given money; OK hands the entered password on.
     */
    public static void inputPayPassword(Context context, String title, String money, OnPasswordListener listener) {
        EditText input = new EditText(context);
        // Only digits can be typed, and they are shown masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("请输入支付密码");
        // OK hands on whatever was typed, an empty string too, while Cancel just closes the dialog
        // with no call.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("￥" + money)
                .setView(input)
                .setPositiveButton(R.string.sure, (dialog, which) -> listener.onPassword(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
