// Stand-in for the quick adapter library's item-click listener.
package com.chad.library.adapter.base.d;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface g {
    void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
}
