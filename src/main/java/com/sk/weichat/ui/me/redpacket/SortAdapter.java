package com.sk.weichat.ui.me.redpacket;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.message.MucRoomMember;
import com.sk.weichat.util.PinyinUtil;

import java.util.List;

/**
 * Room members sorted by first letter: a letter header over the first member of each letter,
 * the check icon of a picked member and the nick name.
 */
public class SortAdapter extends BaseQuickAdapter<MucRoomMember, BaseViewHolder> {

    public SortAdapter(int layoutResId, List<MucRoomMember> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MucRoomMember item) {
        int position = helper.getLayoutPosition();
        String letter = PinyinUtil.getFirstLetter(item.getNickName());
        helper.setText(R.id.tv_key, letter);
        helper.setGone(R.id.tv_key, position != 0
                && letter.equals(PinyinUtil.getFirstLetter(getData().get(position - 1).getNickName())));
        helper.setImageResource(R.id.check_box, item.isSector() ? R.mipmap.choice_icon : R.mipmap.prohibit_icon);
        helper.setText(R.id.user_name_tv, item.getNickName());
    }
}
