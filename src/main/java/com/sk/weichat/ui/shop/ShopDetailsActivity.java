/*
 * Shows one product passed in the launching Intent under "shopInfo" and lets the user add it to a
 * cart kept through SharedPrefUtils under the key "buyList". onCreate reads the product, keeps its
 * original price string as unitPrice and loads the cart. It then finds the views before binding,
 * because bindShopInfo writes into fields set by initViews. Both buttons reload the cart from
 * storage before merging the product and saving the whole list back. "buy" also opens
 * BuyShopActivity with request code 1001, and the cart is reloaded when that screen returns.
 */
package com.sk.weichat.ui.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sk.weichat.R;
import com.sk.weichat.bean.ShopListInfo;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 *
 */

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView shopImage;
    private ImageView secondImage;
    private TextView moneyText;
    private TextView titleText;
    private TextView salesText;
    private TextView buyText;
    private TextView addBuyText;
    private ShopListInfo shopInfo;
    private List<ShopListInfo> buyList=new ArrayList<>();
    private String unitPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        // getExtras() is null when the Intent has no extras, so the launcher must put the product
        // in as a Serializable under this key.
        shopInfo= (ShopListInfo) getIntent().getExtras().getSerializable("shopInfo");
        //获取该商品原价；避免价格重复计算
        unitPrice=shopInfo.getMoney();
        shopInfo.setCount(1);    //设置当前交易数量
        //获取已购商品集合
        buyList=SharedPrefUtils.getList(this,"buyList");
        if(buyList==null){
            buyList=new ArrayList<>();
        }
        // Order matters: initViews must run before bindShopInfo, which sets text on the fields it
        // finds.
        initTitleBar();
        initViews();
        bindShopInfo();
    }

    //初始化商品信息
    private void bindShopInfo() {
        moneyText.setText(shopInfo.getMoney());
        titleText.setText(shopInfo.getTitle());
        salesText.setText(shopInfo.getSales());
        //加载网络图片到ImageView
        Glide.with(mContext)
                .asBitmap()
                .load(shopInfo.getImgPath())
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // One download feeds both image views, the top image and the second one.
                        if (null != resource) {
                            shopImage.setImageBitmap(resource);
                            secondImage.setImageBitmap(resource);
                        }
                    }
                });
    }
    //初始化shopView
    private void initViews() {
        shopImage= findViewById(R.id.shop_img);
        secondImage= findViewById(R.id.shop_img2);
        moneyText= findViewById(R.id.money);
        titleText= findViewById(R.id.shop_title);
        salesText= findViewById(R.id.xiaoliang_num);
        buyText= findViewById(R.id.buy);
        addBuyText= findViewById(R.id.add_buy);
        buyText.setOnClickListener(this);
        addBuyText.setOnClickListener(this);
    }

    private void initTitleBar() {
        // The layout supplies its own title row, whose left view closes the screen.
        getSupportActionBar().hide();
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("商品详情");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_buy:            //加入购物车
                // Reads storage again instead of reusing the field, so the merge starts from the
                // latest saved cart, including changes made on the cart screen.
                buyList=SharedPrefUtils.getList(this,"buyList");
                if(buyList==null){
                    buyList=new ArrayList<>();
                }
                // Items match by image path. On a match the count becomes the stored count plus
                // one, and money is recomputed from unitPrice so it never compounds. For example,
                // unit price "12.5" and stored count 2 give count 3 and money "37.5". unitPrice
                // must parse as a number. Each add starts again from one unit at unitPrice.
                shopInfo.setCount(1);
                shopInfo.setMoney(unitPrice);
                for(int i=0;i<buyList.size();i++){
                    //判断集合中是否有此商品，如果购物车中已有该商品，则计数相加
                    if(buyList.get(i).getImgPath().equals(shopInfo.getImgPath())){
                        shopInfo.setCount(buyList.get(i).getCount()+1);
                        shopInfo.setMoney(String.valueOf(Double.valueOf(unitPrice)*shopInfo.getCount()));
                        buyList.remove(i); //删除相同的商品，再把更新后的商品添加进去。
                    }
                }
                //加入购物车
                buyList.add(shopInfo);
                // Saves the whole list, replacing whatever was stored under "buyList".
                SharedPrefUtils.saveList(mContext,"buyList", buyList);
                ToastUtil.showToast(mContext, "添加成功");
                break;
            case R.id.buy:                //加入购物车并跳转到购物车
                // Same merge as add_buy, without the toast.
                buyList=SharedPrefUtils.getList(this,"buyList");
                if(buyList==null){
                    buyList=new ArrayList<>();
                }
                shopInfo.setCount(1);
                shopInfo.setMoney(unitPrice);
                for(int i=0;i<buyList.size();i++){
                    //判断集合中是否有此商品，如果购物车中已有该商品，则计数相加
                    if(buyList.get(i).getImgPath().equals(shopInfo.getImgPath())){
                        shopInfo.setCount(buyList.get(i).getCount()+1);
                        shopInfo.setMoney(String.valueOf(Double.valueOf(unitPrice)*shopInfo.getCount()));
                        buyList.remove(i); //删除相同的商品，再把更新后的商品添加进去。
                    }
                }
                buyList.add(shopInfo);
                // Saved before the cart screen starts, so it reads a list that already contains
                // this product.
                SharedPrefUtils.saveList(mContext,"buyList", buyList);
                //开启购物车的页面
                startActivityForResult(new Intent(mContext, BuyShopActivity.class), 1001);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are ignored, and the field simply
        // takes the stored cart again, null if nothing is stored.
        if(requestCode==1001){
            buyList= SharedPrefUtils.getList(this,"buyList");
        }
    }
}
