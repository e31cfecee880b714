/*
 * Adds nothing to ArrayCallback, so it calls back on the main thread.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Another name for ArrayCallback.
 */
public abstract class ListCallback<T> extends ArrayCallback<T> {
    public ListCallback(Class<T> clazz) {
        super(clazz);
    }
}
