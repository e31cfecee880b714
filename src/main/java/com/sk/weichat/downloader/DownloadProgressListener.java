package com.sk.weichat.downloader;

import android.view.View;

public interface DownloadProgressListener {
    /** Bytes received so far (current) of the whole (total); called when the server tells the size. */
    void onLoadingProgress(String uri, View view, int current, int total);
}
