/*
 * Binds each ShopListInfo to one shop_list_item row. Glide loads the image from its path, crops it
 * and rounds it, and the title, price and sales strings are set as plain text.
 */
package com.sk.weichat.ui.shop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.ShopListInfo;
import com.sk.weichat.util.RoundedCornersTransform;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 商品列表适配器
 *
 */

public class ShopListAdapter extends BaseQuickAdapter<ShopListInfo,BaseViewHolder> {
    /**
     * Used for Glide and for building the corner transform on every bind.
     */
    private Context context;
    public ShopListAdapter(@Nullable List<ShopListInfo> data, Context context) {
        super(R.layout.shop_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ShopListInfo item) {
        ImageView imageView=helper.getView(R.id.shop_img);
        // CenterCrop runs before RoundedCornersTransform, so the corners are cut on the already
        // cropped bitmap; the transform is created with the argument 8.
        Glide.with(context).load(item.getImgPath()).transform(new BitmapTransformation[]{new CenterCrop(),new RoundedCornersTransform(context, 8)}).into(imageView);
        helper.setText(R.id.shop_title, item.getTitle());
        helper.setText(R.id.money, item.getMoney());
        helper.setText(R.id.xiaoliang_num, item.getSales());
    }
}
