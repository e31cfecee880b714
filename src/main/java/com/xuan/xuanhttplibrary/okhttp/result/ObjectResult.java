package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * A result whose data is one bean.
 */
public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
