/*
 * Robolectric test of the order-list request sent through HttpUtils, checking what a callback
 * receives and which thread's looper it runs on. orders() logs in a test account, sends the
 * request with a ListCallback and returns the parsed list. send() sends a request with a raw
 * BaseCallback. Both helpers clear the shared answer list and wait until the callback has recorded
 * exactly two entries: the result (or exception) and then the current looper.
 */
package com.xuan.xuanhttplibrary.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.sk.weichat.AppConfig;
import com.sk.weichat.CoreManager;
import com.sk.weichat.TestSession;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The Robolectric runner provides the application Context and the main Looper that the assertions
 * compare against.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * ListCallback is given Order.class as its element type; the test reads only bizNo and status.
     */
    public static class Order {
        public String bizNo;
        public int count;
        public int status;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppConfig config = new CoreManager(context).getConfig();
    /** What a callback got, then the looper it ran on. */
    private final List<Object> answer = new ArrayList<>();

    @Test
    public void ordersAreParsedOnTheMainThreadAndAWrongTokenIsRefusedOffIt() throws Exception {
        // orders() returns only after the callback has run, so answer now holds [result, looper]
        // for this request.
        List<Order> orders = orders(TestSession.login(context, "10001"));
        assertSame(Looper.getMainLooper(), answer.get(1));
        // findFirst().get() throws NoSuchElementException if order 90000001 is missing, so a
        // missing order also fails the test.
        assertEquals(2, orders.stream().filter(o -> "90000001".equals(o.bizNo)).findFirst().get().status);

        // send() clears answer first, so indexes 0 and 1 from here on describe this second request
        // only.
        send(HttpUtils.newRequest().url(config.myOrderListUrl).param("access_token", "nobody").build());
        assertNotSame(Looper.getMainLooper(), answer.get(1));
        // If onError ran, answer.get(0) is an Exception and this cast throws ClassCastException
        // instead of the assertion failing.
        assertFalse(Result.checkSuccess(context, (Result) answer.get(0)));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private List<Order> orders(String token) throws Exception {
        // Clearing answer keeps entries from an earlier request from satisfying the size == 2
        // wait.
        answer.clear();
        HttpUtils.get().url(config.myOrderListUrl).param("access_token", token).build().execute(new ListCallback<Order>(Order.class) {
            @Override
            public void onResponse(ArrayResult<Order> result) {
                record(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                record(e);
            }
        });
        // record() appends two entries per callback, so a size of 2 means exactly one callback has
        // finished.
        TestSession.waitFor(() -> answer.size() == 2);
        // This cast to ArrayResult is unchecked; an exception recorded by onError fails here.
        return ((ArrayResult<Order>) answer.get(0)).getData();
    }

    /**
     * Adds the value, then Looper.myLooper() of the calling thread, which is null on a thread
     * without a looper.
     */
    private void record(Object result) {
        answer.add(result);
        answer.add(Looper.myLooper());
    }

    /** With a raw BaseCallback, as the shop's, called back off the main thread. */
    private void send(HttpUtils.RequestBuilder request) throws Exception {
        answer.clear();
        request.execute(new BaseCallback(Object.class, false) {
            @Override
            public void onResponse(Object result) {
                record(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                record(e);
            }
        });
        TestSession.waitFor(() -> answer.size() == 2);
    }
}
