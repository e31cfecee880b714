package com.sk.weichat.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread for a context object (an activity, a popup) and hands results
 * back to the UI thread with that object.
 */
public class AsyncHelper {
    private static final String TAG = "AsyncHelper";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Work in the background; it posts its results through the callback. */
    public interface Task<T> {
        void run(AsyncCallback<T> callback) throws Exception;
    }

    /** Work on the UI thread with the context object. */
    public interface UiTask<T> {
        void run(T t) throws Exception;
    }

    public interface ErrorHandler {
        void onError(Throwable e) throws Exception;
    }

    /** Handed to a background task for posting to the UI thread. */
    public static class AsyncCallback<T> {
        private final T t;

        AsyncCallback(T t) {
            this.t = t;
        }

        public void postDelayed(UiTask<T> task, long delayMillis) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> runNow(t, task), delayMillis);
        }
    }

    /** Runs the task in the background; an error is logged. */
    public static <T> void doAsync(T t, Task<T> task) {
        doInBackground(t, e -> Log.e(TAG, "background task failed", e), task);
    }

    /** Runs the task in the background; an error goes to the handler, on that thread. */
    public static <T> void doInBackground(T t, ErrorHandler onError, Task<T> task) {
        EXECUTOR.execute(() -> {
            try {
                task.run(new AsyncCallback<>(t));
            } catch (Throwable e) {
                try {
                    onError.onError(e);
                } catch (Throwable again) {
                    Log.e(TAG, "error handler failed", again);
                }
            }
        });
    }

    public static <T> void runOnUiThread(T t, UiTask<T> task) {
        new AsyncCallback<>(t).postDelayed(task, 0);
    }

    private static <T> void runNow(T t, UiTask<T> task) {
        try {
            task.run(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
