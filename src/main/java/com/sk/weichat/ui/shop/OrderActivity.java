/*
 * Shows the signed-in user's orders as a vertical list loaded from the server. onCreate sets the
 * layout, sets up the title bar and then calls loadOrders. loadOrders binds an adapter to the
 * empty orderList, shows a progress dialog and sends a GET request with the user's access token.
 * Both the response and the error path dismiss the dialog. Only a successful result changes the
 * rows on screen.
 */
package com.sk.weichat.ui.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sk.weichat.R;
import com.sk.weichat.bean.MyOrderListInfo;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActivity {
    /**
     * Starts empty so the adapter can be bound before the response arrives; a successful response
     * replaces it with the returned list.
     */
    private List<MyOrderListInfo> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Runs before loadOrders so the back button and title are set before the progress dialog
        // opens.
        initTitleBar();

        loadOrders();

    }

    private void loadOrders() {

        // The adapter is attached first, so the list is empty on screen until the request returns.
        RecyclerView recyclerView = findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OrderAdapter adapter = new OrderAdapter(orderList , mContext);
        recyclerView.setAdapter(adapter);

        DialogHelper.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        // The only request parameter is the access token of the current login.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get()
                .url(coreManager.getConfig().myOrderListUrl )
                .params(params)
                .build()
                .execute(new ListCallback(MyOrderListInfo.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ArrayResult<MyOrderListInfo>) response);
                    }

                    public   void handleResult(ArrayResult<MyOrderListInfo> result){
                        DialogHelper.dismissProgressDialog();
                        // Only result code 1 updates the list. Any other code keeps the rows
                        // already shown and toasts the server's message.
                        if(result.getResultCode() == Result.CODE_SUCCESS){

                            orderList =  result.getData();
                            Log.d("列表数据",new Gson().toJson(result.getData()));
                            // The new list goes to the adapter, and notifyDataSetChanged then
                            // redraws every row. For example, a response of 3 orders shows 3 rows.
                            adapter.setNewInstance(orderList);
                            adapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                       // On a network failure the rows already shown stay, and only the generic
                       // network-error toast appears.
                       ToastUtil.showNetError(mContext);

                    }
                });

    }

    private void initTitleBar() {
        // The action bar is hidden, so the layout's own title row acts as the header and its left
        // view closes the screen.
        getSupportActionBar().hide();
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("我的订单");
    }
}
