package com.sk.weichat.ui.smarttab.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * A list of pages that keeps the Context their titles and views are made with.
 */
public abstract class PagerItems<T extends PagerItem> extends ArrayList<T> {
    private final Context context;

    protected PagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
