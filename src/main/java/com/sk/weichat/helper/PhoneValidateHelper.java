/*
 * Sets the keyboard of the account field and checks the entered account. An empty or wrongly
 * formed value shows a toast and returns false.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

/** 账号输入：手机号，或允许用户名注册时的用户名 */
public class PhoneValidateHelper {
    public static void setupInput(EditText phoneEdit, boolean registerUsername) {
        phoneEdit.setInputType(registerUsername ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
    }

    public static boolean checkPhone(Context context, String phone, boolean registerUsername) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, R.string.phone_number_not_be_empty);
            return false;
        }
        // A username needs 5 to 20 letters, digits or underscores, and a phone number needs 5 to
        // 15 digits. So 12345 passes either way, and abc fails both.
        if (!phone.matches(registerUsername ? "\\w{5,20}" : "\\d{5,15}")) {
            ToastUtil.showToast(context, registerUsername ? R.string.tip_username_format_error : R.string.tip_phone_format_error);
            return false;
        }
        return true;
    }
}
