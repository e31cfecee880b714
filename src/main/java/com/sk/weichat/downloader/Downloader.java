/*
 * Fetches a URL with OkHttp on its own thread, streams the body into a .part file beside the
 * target, and renames it to the final name when the copy ends. After the start, each listener
 * callback is posted to the main thread through mainHandler. Progress is posted after each read,
 * but only when the size is known. An HTTP error, an I/O error or a failed rename ends in
 * onLoadingFailed.
 */
package com.sk.weichat.downloader;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads files into the app's download folder; a file appears there only once complete. */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** Downloads url in the background; the listeners hear on the main thread, with view. */
    public void download(String url, View view, DownloadListener listener, DownloadProgressListener progressListener) {
        // This is called straight away on the caller's thread, before the address is checked.
        listener.onLoadingStarted(url, view);
        // A null url is parsed as an empty string, which gives null and so a failure rather than
        // an exception.
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (httpUrl == null) {
            listener.onLoadingFailed(url, new FailReason(new IOException("not a web address: " + url)), view);
            return;
        }
        File dir = new File(MyApplication.getInstance().getFilesDir(), "download");
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "-"
                + httpUrl.pathSegments().get(httpUrl.pathSize() - 1));
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onLoadingFailed(url, new FailReason(e), view));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // contentLength is -1 when the server sends no size, which keeps total at or
                    // below zero and turns progress off.
                    int total = (int) body.contentLength();
                    File part = new File(file.getPath() + ".part");
                    dir.mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int current = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // This is a final copy of current, since the posted lambda may only
                            // capture effectively final values.
                            int received = current;
                            if (total > 0) {
                                mainHandler.post(() -> progressListener.onLoadingProgress(url, view, received, total));
                            }
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot keep " + file);
                    }
                    mainHandler.post(() -> listener.onLoadingComplete(url, file.getPath(), view));
                } catch (IOException e) {
                    // Reusing onFailure means this failure also reaches the listener on the main
                    // thread.
                    onFailure(call, e);
                }
            }
        });
    }
}
