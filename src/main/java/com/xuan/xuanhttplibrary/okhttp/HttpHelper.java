package com.xuan.xuanhttplibrary.okhttp;

/**
 * Another name for HttpUtils.
 */
public class HttpHelper extends HttpUtils {
}
