// Stand-in for the pull-to-refresh library's pull-up (load more) listener.
package com.scwang.smartrefresh.layout.b;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void onLoadMore(@NonNull j refreshLayout);
}
