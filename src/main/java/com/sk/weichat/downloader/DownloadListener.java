package com.sk.weichat.downloader;

import android.view.View;

/** How a download goes; called on the main thread with the view it was made for. */
public interface DownloadListener {
    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, FailReason failReason, View view);

    void onLoadingComplete(String uri, String filePath, View view);

    void onLoadingCancelled(String uri, View view);
}
