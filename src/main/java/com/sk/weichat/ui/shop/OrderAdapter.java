package com.sk.weichat.ui.shop;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.MyOrderListInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds each MyOrderListInfo to one order_item row.
 */
public class OrderAdapter extends BaseQuickAdapter<MyOrderListInfo, BaseViewHolder> {
    private Context context;
    public OrderAdapter(@Nullable List<MyOrderListInfo> data , Context context) {
        super(R.layout.order_item, data);
        this.context=context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MyOrderListInfo item) {
        RoundedImageView img = helper.getView(R.id.img);
        Glide.with(context).load(item.getImgPath()).into(img);
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.order_num,"订单号："+item.getBizNo());
        helper.setText(R.id.count,"数量："+item.getCount());
        helper.setText(R.id.money,"实付金额："+item.getMoney());
        String address = item.getAddress();
        // A non-empty address must contain '-'. For "Name-Street 1", "Name" fills shouhuoren and
        // "Street 1" fills address, and parts after a second '-' are not shown. An empty address
        // empties both views, so a recycled row keeps no other order's address.
        if (!TextUtils.isEmpty(address)){
            String[] addressS = address.split("-");
            helper.setText(R.id.shouhuoren,addressS[0]);
            helper.setText(R.id.address,addressS[1]);
        } else {
            helper.setText(R.id.shouhuoren,"");
            helper.setText(R.id.address,"");
        }
        // Status 2 is the only refunded state; every other value shows paid and awaiting shipment.
        if (item.getStatus() == 2){
            helper.setText(R.id.tuikuan,"订单状态：商家已退款");
        } else {
            helper.setText(R.id.tuikuan,"订单状态：已支付，待发货");
        }


    }
}
