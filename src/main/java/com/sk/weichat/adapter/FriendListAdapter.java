/*
 * Backs a list view of friends and rooms that is already sorted by first letter. setData swaps in
 * a new list and redraws. getPositionForSection finds where a letter starts, for jumping by
 * letter. getView reuses row views and checks the row above to decide whether to show the letter
 * header.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.sortlist.SortItem;

import java.util.List;

/**
 * Rows of friends and rooms in pinyin order: the show name, under a letter header at the first
 * row of each letter.
 */
public class FriendListAdapter extends BaseAdapter {
    private final Context context;
    private List<SortItem<Friend>> items;

    public FriendListAdapter(Context context, List<SortItem<Friend>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The list is held as given, not copied, so later changes to it show only after another
     * notify.
     */
    public void setData(List<SortItem<Friend>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The first row under the letter (a char such as 'A' or '#'), or -1 when none is. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            // Compares the first char of the letter with the section code, so section 'B' matches
            // a row whose letter is "B"; the first matching row is returned.
            if (items.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SortItem<Friend> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_sort_friend, parent, false);
        }
        TextView header = convertView.findViewById(R.id.catagory_title);
        TextView name = convertView.findViewById(R.id.user_name_tv);
        SortItem<Friend> item = items.get(position);
        // A header shows on row 0 and wherever the letter changes: letters A, A, B give headers on
        // rows 0 and 2 only.
        boolean first = position == 0
                || !item.getFirstLetter().equals(items.get(position - 1).getFirstLetter());
        // Visibility is set on every call because a reused row may still carry a header from its
        // last position.
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(item.getFirstLetter());
        name.setText(item.getBean().getShowName());
        return convertView;
    }
}
