/*
 * Ties a toggle button to a password field: checked shows the text, and unchecked masks it.
 */
package com.sk.weichat.helper;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ToggleButton;

public class PasswordToggleHelper {
    /** 小眼睛：选中时显示密码，否则隐藏 */
    public static void bind(EditText passwordEdit, ToggleButton eye) {
        eye.setOnCheckedChangeListener((button, checked) -> {
            passwordEdit.setTransformationMethod(checked
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the switch.
            passwordEdit.setSelection(passwordEdit.length());
        });
    }
}
