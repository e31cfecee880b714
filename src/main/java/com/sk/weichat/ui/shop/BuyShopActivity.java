/*
 * Shopping cart screen. The cart is read from SharedPrefUtils under "buyList", every row starts
 * unselected, and tapping rows toggles them while a running total is kept. The delete button drops
 * selected rows and saves the rest. Pay now needs a positive total and an address, asks for the
 * pay password through PayHelper, and submitOrder posts the selected items to SHOP_BUY. On success
 * the bought rows are removed and the cart is saved again. The address comes from "mAddress", read
 * at start and again after SelectorAddressActivity returns.
 */
package com.sk.weichat.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.AddressBean;
import com.sk.weichat.bean.PayShopInfo;
import com.sk.weichat.bean.ShopListInfo;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.PayHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.AesUtil;
import com.sk.weichat.util.Base64Utils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.SignHelper;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BuyShopActivity extends BaseActivity implements View.OnClickListener {

    private TextView deleteView;
    private TextView addressView;
    private RelativeLayout addressLayout;
    private RecyclerView recyclerView;
    private TextView payMoneyView;
    private TextView payNowView;
    private BuyListAdapter adapter;
    /**
     * Running sum of the selected rows' money, rounded to cents. It is adjusted on each toggle rather
     * than recomputed from the list.
     */
    private double totalMoney;

    private AddressBean address;

    private List<ShopListInfo> buyList = new ArrayList<>();
    private List<Double> priceList = new ArrayList<>();

    /**
     * Base64-decoded in submitOrder and passed as the key to AesUtil.encrypt for the signed pay
     * password.
     */
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIh+LDm6/FWj32Psgjdf6d7IMclPNh1Wj7kAE9s8ISaWIae7ECI+RuecY5DUsJEGiSyhr+NzRduMPOypQ3Fri8nlOCsKnuGQ2LK7W3fwMfnYLel61ftTilcKoMCOwv//STvBwT+fdM6SGb6/etpNqJtA8tHRV7lcdAyDnZtYbtwQIDAQAB";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_shop);

        initTitleBar();
        initViews();

        initData();

    }

    private void initData() {
        // Selections are cleared on every open so that the rows agree with totalMoney, which
        // starts at 0.
        buyList = SharedPrefUtils.getList(this, "buyList");
        for (int i =0;i<buyList.size();i++){
            buyList.get(i).setSelector(false);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(BuyShopActivity.this));
        adapter = new BuyListAdapter(buyList,mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                List<ShopListInfo> shopListInfos = BuyShopActivity.this.adapter.getData();
                // Selecting adds the row's money and deselecting subtracts it; the sum is rounded to
                // cents. Selecting 12.5 then 7.5 shows 20.0; the label uses String.valueOf.
                if (shopListInfos.get(position).isSelector()) {
                    shopListInfos.get(position).setSelector(false);
                    totalMoney -= Double.valueOf(shopListInfos.get(position).getMoney());
                }else if (!shopListInfos.get(position).isSelector()){
                    shopListInfos.get(position).setSelector(true);
                    totalMoney += Double.valueOf(shopListInfos.get(position).getMoney());
                }
                // Rounding to cents removes floating error, for example 0.1 plus 0.2 gives
                // 0.30000000000000004, times 100 rounds to 30, and the result is 0.3.
                totalMoney = Math.round(totalMoney * 100) / 100.0;

                payMoneyView.setText(String.valueOf(totalMoney));
                BuyShopActivity.this.adapter.setNewInstance(shopListInfos);
                BuyShopActivity.this.adapter.notifyDataSetChanged();
            }
        });

        //默认的收货地址
        address = (AddressBean) SharedPrefUtils.getObject(mContext, "mAddress");
        if (address != null){
            // This label text is later sent unchanged as the order's address parameter.
            addressView.setText("收货人："+address.getName()+"-"+"详细地址：" + address.getSheng()+address.getShi()+address.getQu()+address.getAddress());
        }

    }

    private void initViews() {
        deleteView = findViewById(R.id.delete);
        addressView = findViewById(R.id.address);
        addressLayout = findViewById(R.id.address_lin);
        recyclerView = findViewById(R.id.buy_list);
        payMoneyView = findViewById(R.id.pay_money);
        payNowView = findViewById(R.id.pay_now);


        deleteView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        payMoneyView.setOnClickListener(this);
        payNowView.setOnClickListener(this);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText("购物车");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete:
                List<ShopListInfo> shopListInfos = adapter.getData();
                List<ShopListInfo> deleteList = new ArrayList<>();
                for (int i = 0;i<shopListInfos.size();i++){
                    if(shopListInfos.get(i).isSelector())
                     deleteList.add(shopListInfos.get(i));
                }
                // After removal only unselected rows remain, so the loop below adds and then
                // subtracts each row's money and totalMoney ends at 0, matching the 0.0 label.
                shopListInfos.removeAll(deleteList);
                totalMoney = 0;
                for (int i =0;i<shopListInfos.size();i++){
                    totalMoney += Double.valueOf(shopListInfos.get(i).getMoney());
                    if(!shopListInfos.get(i).isSelector()){
                        totalMoney -= Double.valueOf(shopListInfos.get(i).getMoney());
                    }
                }

                payMoneyView.setText(String.valueOf(0.00));

                adapter.setNewInstance(shopListInfos);
                adapter.notifyDataSetChanged();
                if (shopListInfos.size() == 0){
                    // An empty cart is first saved as null, then saved again as the empty list on
                    // the next line.
                    SharedPrefUtils.saveList(mContext,"buyList",null);
                }
                SharedPrefUtils.saveList(mContext,"buyList",shopListInfos);
                break;
            case R.id.address_lin:
                startActivityForResult(new Intent(mContext, SelectorAddressActivity.class),10102);

                break;
            case R.id.pay_now:
                // The check reads the displayed total, so a label of 0.0 after clearing or
                // deleting stops the purchase here.
                if (Double.valueOf(payMoneyView.getText().toString())<=0){
                    ToastUtil.showToast(mContext,"请先选择您要购买的商品");
                    return;
                }
                if (address == null){
                    ToastUtil.showToast(mContext,"请填写收货地址");
                    return;
                }

                // Only selected rows become PayShopInfo items. boughtList holds the same rows
                // so they can be removed after a successful order.
                List<PayShopInfo> payShopInfos = new ArrayList<>();
                List<ShopListInfo> cartList=adapter.getData();
                List<ShopListInfo> boughtList = new ArrayList<>();
                for (int i = 0;i<cartList.size();i++){
                    if(cartList.get(i).isSelector()){
                        boughtList.add(cartList.get(i));
                        payShopInfos.add(new PayShopInfo(cartList.get(i).getTitle(),
                                cartList.get(i).getMoney(),cartList.get(i).getImgPath(), cartList.get(i).getCount()));
                    }
                }
                // The password callback captures the adapter's live list and the selected rows, so
                // submitOrder removes exactly those rows when the order succeeds.
                PayHelper.inputPayPassword(this, "支付", payMoneyView.getText().toString(), password -> {
                    submitOrder(payShopInfos,cartList,boughtList,password);
                });
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     * @param password
     */
    private void submitOrder(List<PayShopInfo> payShopInfos,List<ShopListInfo> shopListInfos,List<ShopListInfo> deleteList,String password) {
        DialogHelper.showProgressDialog(mContext);
        // The password is signed with the user id, and the signature's bytes are encrypted with
        // the decoded key; only this result is sent.
        String realPwd = AesUtil.encrypt(SignHelper.sign(coreManager.getSelf().getUserId(),password).getBytes(),Base64Utils.decode(publicKey));

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("payPassword", realPwd );
        params.put("address",addressView.getText().toString() );
        // The total is sent as the label text, for example "20.0", not as the totalMoney field.
        params.put("totalMoney", payMoneyView.getText().toString());
        params.put("items", com.alibaba.fastjson.JSON.toJSONString(payShopInfos));

        HttpUtils.post().url(coreManager.getConfig().SHOP_BUY)
                .params(params)
                .build()
                .execute(new BaseCallback(Object.class) {
                    @Override
                    public void onResponse(Object response) {
                        ObjectResult<Object> result = (ObjectResult<Object>) response;

                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            // Only after the server reports success are the bought rows removed,
                            // the total reset and the shortened cart saved; a failure code just
                            // shows the server message and leaves the cart as it was.
                            shopListInfos.removeAll(deleteList);
                            totalMoney = 0;
                            payMoneyView.setText(String.valueOf(0.00));
                            adapter.setNewInstance(shopListInfos);
                            adapter.notifyDataSetChanged();

                            SharedPrefUtils.saveList(mContext,"buyList",shopListInfos);

                            ToastUtil.showToast(mContext, "购买成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error closes the progress dialog and leaves the cart and the
                        // selection unchanged.
                        DialogHelper.dismissProgressDialog();

                        ToastUtil.showNetError(BuyShopActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10102 matches the address row click; only result code 10101 makes the
        // screen re-read "mAddress". This label shows only the name and the detail address.
        if (requestCode == 10102&&resultCode == 10101){
            address = (AddressBean) SharedPrefUtils.getObject(mContext, "mAddress");
            addressView.setText("收货人："+address.getName()+"-"+"详细地址：" + address.getAddress());
        }
    }
}
