package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * The base of every callback. R is the whole result type (ObjectResult or ArrayResult of the bean
 * class), so a raw subclass overrides onResponse(Object). The answer's JSON is parsed with fastjson
 * into R; the callback runs on the main thread, or, when mainThread is false, on a thread of its own
 * (a caller may Looper.loop() there without holding one of okhttp's threads).
 */
public abstract class AbstractCallback<R> {
    private final Type resultType;
    private final boolean mainThread;

    protected AbstractCallback(Class<?> resultClass, Class<?> beanClass, boolean mainThread) {
        this.resultType = new ParameterizedTypeImpl(new Type[]{beanClass}, null, resultClass);
        this.mainThread = mainThread;
    }

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);

    /**
     * Called by HttpUtils with the answer's body, or with the failure (no answer, an HTTP error
     * status or an answer that does not parse).
     */
    public final void handle(Call call, String body, Exception failure) {
        Runnable task;
        try {
            if (failure != null) {
                throw failure;
            }
            R result = JSON.parseObject(body, resultType);
            task = () -> onResponse(result);
        } catch (Exception e) {
            task = () -> onError(call, e);
        }
        if (mainThread) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            new Thread(task).start();
        }
    }
}
