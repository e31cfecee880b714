package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

/**
 * Calls back on the main thread with an ArrayResult whose data is a list of beans of the given
 * class.
 */
public abstract class ArrayCallback<T> extends AbstractCallback<ArrayResult<T>> {
    public ArrayCallback(Class<T> clazz) {
        super(ArrayResult.class, clazz, true);
    }
}
