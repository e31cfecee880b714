/*
 * Carries the throwable that ended a download to DownloadListener.onLoadingFailed.
 */
package com.sk.weichat.downloader;

/** Why a download failed. */
public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
