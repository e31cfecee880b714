/*
 * Adds nothing to BaseCallback; its one constructor always calls back on the main thread.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Another name for BaseCallback.
 */
public abstract class ObjectCallback<T> extends BaseCallback<T> {
    public ObjectCallback(Class<T> clazz) {
        super(clazz);
    }
}
