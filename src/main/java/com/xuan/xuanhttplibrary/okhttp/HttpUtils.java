package com.xuan.xuanhttplibrary.okhttp;

import com.xuan.xuanhttplibrary.okhttp.callback.AbstractCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP library on okhttp: a request is built from a URL and string params, sent as a
 * POST form (get(): as a GET query), and its JSON answer {resultCode, resultMsg, data} is handed to
 * the callback. OkHttpUtils and HttpHelper are other names for this class.
 * <pre>
 * HttpUtils.post().url(url).params(params).build().execute(new BaseCallback&lt;Bean&gt;(Bean.class) {..});
 * </pre>
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder newRequest() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;
        private boolean post;
        private boolean async = true;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public RequestBuilder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Keeps the method that newRequest(), get() or post() chose; the call is asynchronous.
         */
        public RequestBuilder build() {
            return this;
        }

        /**
         * @param post  true sends the params as a POST form, false as a GET query
         * @param async true runs the call on okhttp's threads, false on the thread that calls
         *              execute, which then returns after the callback was handed the answer
         */
        public RequestBuilder buildWith(boolean post, boolean async) {
            this.post = post;
            this.async = async;
            return this;
        }

        public void execute(AbstractCallback<?> callback) {
            Request.Builder request = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                params.forEach((k, v) -> form.add(k, v == null ? "" : v));
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                params.forEach(query::addQueryParameter);
                request.url(query.build());
            }
            Call call = CLIENT.newCall(request.build());
            Callback answer = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.handle(call, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = null;
                    IOException failure = null;
                    try (ResponseBody b = response.body()) {
                        body = b.string();
                        if (!response.isSuccessful()) {
                            failure = new IOException("HTTP " + response.code() + " " + url);
                        }
                    } catch (IOException e) {
                        failure = e;
                    }
                    callback.handle(call, body, failure);
                }
            };
            if (async) {
                call.enqueue(answer);
                return;
            }
            try {
                answer.onResponse(call, call.execute());
            } catch (IOException e) {
                answer.onFailure(call, e);
            }
        }
    }
}
