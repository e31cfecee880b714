/*
 * A pager entry that holds a title, a weight and a layout resource, and inflates that layout into
 * a new view each time createView is called.
 */
package com.sk.weichat.ui.smarttab.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class LayoutPagerItem extends PagerItem {

    private final int layoutRes;

    protected LayoutPagerItem(CharSequence title, float weight, @LayoutRes int layoutRes) {
        super(title, weight);
        this.layoutRes = layoutRes;
    }

    public static LayoutPagerItem of(CharSequence title, @LayoutRes int layoutRes) {
        // Uses a weight of 1.
        return ofWeighted(title, 1, layoutRes);
    }

    public static LayoutPagerItem ofWeighted(CharSequence title, float weight, @LayoutRes int layoutRes) {
        return new LayoutPagerItem(title, weight, layoutRes);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: container only supplies layout params, and the caller must add
        // the returned view itself.
        return inflater.inflate(layoutRes, container, false);
    }
}
