/*
 * Binds each ShopListInfo to a buy_list_item row: a choice or prohibit icon picked by isSelector,
 * the title, the money text, the count and an image loaded with Glide from the item's image path.
 * BuyShopActivity flips isSelector and refreshes the adapter, so the icon follows the selection.
 */
package com.sk.weichat.ui.shop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.ShopListInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuyListAdapter extends BaseQuickAdapter<ShopListInfo, BaseViewHolder> {
    private Context context;

    public BuyListAdapter(@Nullable List<ShopListInfo> data, Context context) {
        super(R.layout.buy_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ShopListInfo info) {
        holder.setImageResource(R.id.selector_img, info.isSelector() ? R.mipmap.choice_icon :R.mipmap.prohibit_icon);
        holder.setText(R.id.title, info.getTitle());
        holder.setText(R.id.pay_money, info.getMoney());
        // Concatenating with an empty string makes the count a String, so the text overload is
        // used instead of the one that takes an int string resource id.
        holder.setText(R.id.num,info.getCount()+"");

        Glide.with(context).load(info.getImgPath()).into((ImageView) holder.getView(R.id.img));
    }
}
