package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.util.ToastUtil;

/**
 * The server's answer: {resultCode, resultMsg, currentTime, data}; resultCode 1 is success.
 */
public class Result {
    public static final int CODE_SUCCESS = 1;

    private int resultCode;
    private String resultMsg;
    private long currentTime;

    /**
     * True when the result is a success; otherwise toasts its message and returns false.
     */
    public static boolean checkSuccess(Context context, Result result) {
        if (result != null && result.resultCode == CODE_SUCCESS) {
            return true;
        }
        if (result != null && !TextUtils.isEmpty(result.resultMsg)) {
            ToastUtil.showToast(context, result.resultMsg);
        }
        return false;
    }

    /**
     * True when the result carries the given code.
     */
    public static boolean checkError(Result result, int code) {
        return result != null && result.resultCode == code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
