package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The progress of an upload or a download, in percent (a horizontal progress bar in the layouts). */
public class XuanProgressPar extends ProgressBar {
    public XuanProgressPar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void updateProgress(int percent) {
        setProgress(percent);
    }
}
