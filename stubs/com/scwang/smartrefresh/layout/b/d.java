// Stand-in for the pull-to-refresh library's pull-down listener.
package com.scwang.smartrefresh.layout.b;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void onRefresh(@NonNull j refreshLayout);
}
