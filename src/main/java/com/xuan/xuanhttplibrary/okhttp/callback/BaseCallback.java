package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * Calls back with an ObjectResult whose data is one bean of the given class.
 */
public abstract class BaseCallback<T> extends AbstractCallback<ObjectResult<T>> {
    public BaseCallback(Class<T> clazz) {
        this(clazz, true);
    }

    /**
     * @param mainThread false calls back off the main thread
     */
    public BaseCallback(Class<T> clazz, boolean mainThread) {
        super(ObjectResult.class, clazz, mainThread);
    }
}
