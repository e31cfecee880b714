package com.sk.weichat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.sk.weichat.R;

/**
 * One progress dialog at a time; the progress names all show or dismiss it.
 */
public class DialogHelper {
    private static ProgressDialog progress;
    private static Context progressContext;

    public static void showMessageProgress(Context context, String message) {
        dismissProgress();
        progressContext = context;
        progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
    }

    public static void showDefaultProgress(Context context) {
        showMessageProgress(context, context.getString(R.string.please_wait));
    }

    public static void showProgress(Context context) {
        showDefaultProgress(context);
    }

    public static void showProgressDialog(Context context) {
        showDefaultProgress(context);
    }

    /** A progress that a screen left up when it closed (a login opening the next screen) went with it. */
    public static void dismissProgress() {
        if (progress != null && progress.isShowing()
                && !(progressContext instanceof Activity && ((Activity) progressContext).isDestroyed())) {
            progress.dismiss();
        }
        progress = null;
        progressContext = null;
    }

    public static void dismissProgressDialog() {
        dismissProgress();
    }

    public static void tip(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.sure, null).show();
    }
}
