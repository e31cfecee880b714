/*
 * Shows a full-screen contact picker: the signed-in user's friends, plus the user, load on a
 * background thread, are sorted into first-letter groups and shown with a search box and a side
 * letter bar. Typing filters the shared shown list in place by remark or nick name, re-sorts it,
 * and moves the side bar to the letter of the first pinyin match. Tapping a row toggles the
 * friend's select flag and its entry in a map keyed by user id. The confirm button hands that
 * map's values to the listener. The side bar and list scrolling keep each other in step through
 * each nick name's first letter.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.AppSession;
import com.sk.weichat.util.PinyinUtil;
import com.sk.weichat.util.AsyncHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCardPopupWindow extends PopupWindow{

    private EditText searchEditText;
    private SideBarLayout sideBar;
    private RecyclerView recyclerView;
    private Context context;
    private OnContactsSelectedListener listener;
    private ListViewAdapter adapter;
    /**
     * Full contact set from the database plus the current user. The reference is replaced when
     * loading finishes.
     */
    private List<Friend> allFriends = new ArrayList<>();
    /**
     * The very list the adapter holds. Search and sorting change it in place instead of swapping
     * it, so the adapter's own friends field keeps pointing at the same rows.
     */
    private List<Friend> displayedFriends = new ArrayList<>();
    /**
     * Chosen friends keyed by user id, so picking one id twice keeps a single entry. Its values
     * are what the confirm button returns.
     */
    private Map<String,Friend> selectedFriends;
    /**
     * -1 means no scroll is under way. Otherwise it holds the last RecyclerView scroll state, and
     * onScrolled syncs the side bar only while it is not -1.
     */
    private int scrollState = -1;
    private View contentView;

    /**
     * Inflates the layout and sets up a full-screen popup. Focusable lets the search box take
     * keyboard input.
     */
    public SelectCardPopupWindow(FragmentActivity context, OnContactsSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_send_card, null);
        selectedFriends = new HashMap<>();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.app_white)));

        // initSearchAndList must run before initSideBarAndScroll, because it assigns the sideBar
        // and recyclerView fields that the latter uses.
        initHeader();
        initSearchAndList();
        initSideBarAndScroll();
    }

    private void initHeader() {
        // 顶部返回按钮图片
        contentView.findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 标题“选择联系人”
        final TextView tv_title_center = contentView.findViewById(R.id.tv_center_filter);
        tv_title_center.setText(context.getString(R.string.select_contacts));

        // 最右边的确定按钮
        TextView sure_btn = contentView.findViewById(R.id.sure_btn);
        sure_btn.setText(context.getString(R.string.sure));
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the map's values are copied into a new list. The
                // listener is called even when nothing is chosen, with an empty list.
                dismiss();
                List<Friend> list=new ArrayList<>();
                // HashMap key order is unspecified, so the returned list is not in display order.
                for (String key : selectedFriends.keySet()) {
                    list.add( selectedFriends.get(key));
                }
                listener.onContactsSelected(list);
            }
        });
    }
    private void initSearchAndList() {
        searchEditText = contentView.findViewById(R.id.search_et);
        searchEditText.setHint(context.getString(R.string.search));

        sideBar = contentView.findViewById(R.id.sidebar);

        recyclerView = contentView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListViewAdapter(displayedFriends);

        recyclerView.setAdapter(adapter);
        // Friends load off the main thread. The list stays empty until sortAndRefresh fills it on
        // the UI thread.
        AsyncHelper.doAsync(SelectCardPopupWindow.this, SelectCardPopupWindow.this::loadFriends);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 搜索框文本变化时重新获取搜索数据
                displayedFriends.clear();
                // The filter uses the trimmed text, while the pinyin side-bar lookup below uses
                // the raw text. Typing only spaces therefore shows all friends but still runs the
                // pinyin search on the spaces.
                String searchKey = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    displayedFriends.addAll(allFriends);
                } else {
                    for (int i = 0; i < allFriends.size(); i++) {
                        String name;
                        // The remark name takes precedence. A friend with remark "Boss" and nick
                        // name "Li" matches "Bo" but not "Li". Matching is a case-sensitive
                        // substring test.
                        if (!TextUtils.isEmpty(allFriends.get(i).getRemarkName())) {
                            name = allFriends.get(i).getRemarkName();
                        } else {
                            name = allFriends.get(i).getNickName();
                        }
                        if (name.contains(searchKey)) {
                            displayedFriends.add(allFriends.get(i));
                        }
                    }
                }
                // Rows are grouped by the first letter of the nick name, with the "#" group last.
                // Within a group, rows order by plain nick-name comparison. For example, a first
                // letter "A" sorts before "B", and both sort before "#".
                Collections.sort(displayedFriends, new Comparator<Friend>() {
                    @Override
                    public int compare(Friend lhs, Friend rhs) {
                        if(PinyinUtil.getFirstLetter(lhs.getNickName()).equals(PinyinUtil.getFirstLetter(rhs.getNickName()))) {
                            return lhs.getNickName().compareTo(rhs.getNickName());
                        }else if ("#".equals(PinyinUtil.getFirstLetter(lhs.getNickName()))){
                            return 1;
                        }else if ("#".equals(PinyinUtil.getFirstLetter(rhs.getNickName()))){
                            return -1;
                        }
                        return PinyinUtil.getFirstLetter(lhs.getNickName()).compareTo(PinyinUtil.getFirstLetter(rhs.getNickName()));
                    }
                });
                String key = s.toString();
                Log.i("test", "------------key=" + key);

                // searchFriends matches the typed key against the first letter, full pinyin,
                // initials and raw nick name, case-insensitively. The side bar jumps to the letter
                // of the first hit among the filtered rows.
                if (!key.equals("")) {
                    // 全拼、简拼模糊匹配，侧边栏定位到第一个结果的字母
                    if (searchFriends(key,displayedFriends).size() > 0) {
                        sideBar.selectLetter(PinyinUtil.getFirstLetter(searchFriends(key,displayedFriends).get(0).getNickName()));
                    }
                } else if (displayedFriends.size() > 0) {
                    sideBar.selectLetter(PinyinUtil.getFirstLetter(displayedFriends.get(0).getNickName()));
                }
                adapter.setNewInstance(displayedFriends);
                adapter.notifyDataSetChanged();
            }
        });
        // 点击联系人时切换选中状态
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The row's own select flag decides the direction of the toggle. That flag also
                // drives the row's check icon.
                if(displayedFriends.get(position).isSelect()){
                    displayedFriends.get(position).setSelect(false);
                    // After the put and the conditional remove, the entry for this user id is
                    // always absent from the map.
                    selectedFriends.put(displayedFriends.get(position).getUserId(), displayedFriends.get(position));
                    if (selectedFriends.containsKey(displayedFriends.get(position).getUserId())) {
                        selectedFriends.remove(displayedFriends.get(position).getUserId());
                    }
                }else{
                    displayedFriends.get(position).setSelect(true);
                    selectedFriends.put(displayedFriends.get(position).getUserId(), displayedFriends.get(position));
                }
                // The same list instance is passed back, so this call and the notify just redraw
                // the rows with their new check icons.
                SelectCardPopupWindow.this.adapter.setNewInstance(displayedFriends);
                SelectCardPopupWindow.this.adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Runs on a background thread through AsyncHelper. It swaps in a fresh friend list from
     * FriendDao, then appends a Friend built from the current user's id and nick name so the user
     * can be picked too.
     */
    private void loadFriends(AsyncHelper.AsyncCallback callback) throws Exception {
        User user = AppSession.getSelf(context);
        allFriends = FriendDao.getInstance().getAllFriends(user.getUserId());

        Friend friend = new Friend();
        friend.setUserId(user.getUserId());
        friend.setNickName(user.getNickName());
        allFriends.add(friend);

        // Filling the shown list, sorting and the adapter refresh are handed to the UI thread
        // through runOnUiThread, as the adapter and the search watcher use that list there.
        AsyncHelper.runOnUiThread(SelectCardPopupWindow.this, SelectCardPopupWindow.this::sortAndRefresh);
    }


    /**
     * Runs on the UI thread. It appends all loaded friends to the shown list, applies the same
     * letter-group ordering as the search watcher, and redraws.
     */
    private void sortAndRefresh(SelectCardPopupWindow popup) throws Exception {
        displayedFriends.addAll(allFriends);
        Collections.sort(displayedFriends, new Comparator<Friend>() {
            @Override
            public int compare(Friend lhs, Friend rhs) {
                if (PinyinUtil.getFirstLetter(lhs.getNickName()).equals(PinyinUtil.getFirstLetter(rhs.getNickName()))) {
                    return lhs.getNickName().compareTo(rhs.getNickName());
                } else if ("#".equals(PinyinUtil.getFirstLetter(lhs.getNickName()))) {
                    return 1;
                } else if ("#".equals(PinyinUtil.getFirstLetter(rhs.getNickName()))) {
                    return -1;
                }
                return PinyinUtil.getFirstLetter(lhs.getNickName()).compareTo(PinyinUtil.getFirstLetter(rhs.getNickName()));
            }
        });
        adapter.setNewInstance(displayedFriends);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the friend at this shown position to the map only when its user id is absent. It
     * touches neither the Friend's select flag nor the row icon state.
     */
    private void selectItem(int position) {
        if (!isItemSelected(position)) {

            Friend friend = displayedFriends.get(position);
            selectedFriends.put(friend.getUserId(), friend);
            // 更新UI
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selection here is judged by the map's user-id keys, not by the Friend's select flag.
     */
    private boolean isItemSelected(int position) {
        Friend friend = displayedFriends.get(position);
        return selectedFriends.containsKey(friend.getUserId());
    }

    /**
     * Leaves the user id of the friend at this shown position out of the map, whether or not it
     * was there before.
     */
    private void deselectItem(int position) {
        Friend friend = displayedFriends.get(position);
        selectedFriends.put(friend.getUserId(), friend);
        if (selectedFriends.containsKey(friend.getUserId())) {
            selectedFriends.remove(friend.getUserId());
        }
        // 更新UI
        adapter.notifyDataSetChanged();
    }

    private void initSideBarAndScroll() {
        // 字母导航
        sideBar.setSideBarLayout(new SideBarLayout.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Linear scan for the first shown row whose nick-name first letter equals the
                // tapped letter. If no row has that letter, the list does not move.
                for (int i = 0; i < displayedFriends.size(); i++) {
                    if (PinyinUtil.getFirstLetter(displayedFriends.get(i).getNickName()).equals(letter)) {
                        recyclerView.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        });
        // 监听RecyclerView的滚动，同步侧边栏字母
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recorded so onScrolled can tell a real scroll from the layout-only calls
                // RecyclerView makes with zero offsets.
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only while a drag or fling is active does the side bar follow the first visible
                // row. This keeps data refreshes from moving it.
                if (scrollState != -1) {
                    int position = 0;
                    RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                    // 第一个item的位置
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        position = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                    }
                    // An empty list (a search with no match) has no first visible row.
                    if (position != RecyclerView.NO_POSITION) {
                        sideBar.selectLetter(PinyinUtil.getFirstLetter(displayedFriends.get(position).getNickName()));
                    }
                    // Once scrolling settles, the sentinel is restored so later layout passes
                    // leave the side bar alone.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollState = -1;
                    }
                }
            }
        });
    }

    /**
     * The key is quoted, so characters such as "." or "*" match literally, and case is ignored.
     * For example, "zs" matches a friend whose pinyin initials contain "zs".
     */
    public List<Friend> searchFriends(String key,List<Friend> friends) {
        Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        List<Friend> result = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            // Four views of the nick name are tried, and any single find() is enough to include
            // the friend. The remark name is not checked here.
            Matcher letterMatcher = p.matcher(PinyinUtil.getFirstLetter(friends.get(i).getNickName()));
            Matcher pinyinMatcher = p.matcher(PinyinUtil.getFullPinyin(friends.get(i).getNickName()));
            Matcher initialsMatcher = p.matcher(PinyinUtil.getPinyinInitials(friends.get(i).getNickName()));
            Matcher nameMatcher = p.matcher(friends.get(i).getNickName());
            if (letterMatcher.find() || pinyinMatcher.find() || nameMatcher.find() || initialsMatcher.find()) {
                result.add(friends.get(i));
            }
        }
        return result;
    }

    /**
     * Binds each friend row. Its friends field is the list passed in, which convert indexes by
     * layout position alongside the item.
     */
    public class ListViewAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {
        private List<Friend> friends;
        public ListViewAdapter(List<Friend> data) {
            super(R.layout.row_select_contacts2, data);
            friends = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, Friend item) {
            // The group letter header shows on the first row, and on any row whose first letter
            // differs from the previous row's. For example, the letters A, A, B show headers on
            // rows 0 and 2 only.
            if (helper.getLayoutPosition() == 0) {
                helper.getView(R.id.tv_key).setVisibility(View.VISIBLE);
            } else {
                // 字母相同，就说明是同一组的，就不显示key值
                if (PinyinUtil.getFirstLetter(friends.get(helper.getLayoutPosition()).getNickName())
                        .equals(PinyinUtil.getFirstLetter(friends.get(helper.getLayoutPosition() - 1).getNickName()))) {
                    helper.getView(R.id.tv_key).setVisibility(View.GONE);
                } else {
                    // 字母不相同，就说明是新的一组的开头，显示这个key
                    helper.getView(R.id.tv_key).setVisibility(View.VISIBLE);
                }
            }

            ImageView checkBox=helper.getView(R.id.check_box);
            // The icon follows the Friend's select flag, which the item click toggles.
            if (item.isSelect()) {
                checkBox.setImageResource(R.mipmap.choice_icon);
            } else {
                checkBox.setImageResource(R.mipmap.prohibit_icon);
            }

            helper.setText(R.id.tv_key, PinyinUtil.getFirstLetter(friends.get(helper.getLayoutPosition()).getNickName()));
            helper.setText(R.id.user_name_tv, item.getNickName());
            RoundedImageView mRoundedIv = helper.getView(R.id.avatar_img);
            // 显示头像
            AvatarLoader.getInstance().displayAvatar(item.getNickName(), item.getUserId(), mRoundedIv, true);
            // The category title view is always hidden for these rows.
            helper.setGone(R.id.catagory_title, true);
        }
    }

    /**
     * Receives the chosen friends when the confirm button is tapped, after the popup has closed.
     */
    public interface OnContactsSelectedListener {
        void onContactsSelected(List<Friend> friends);
    }

}
