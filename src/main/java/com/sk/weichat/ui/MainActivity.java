/*
 * Loads the user's friends and rooms from FriendDao off the main thread and sorts them with
 * PinyinSorter. The sorted rows and the letter map then go to the adapter and the side bar on the
 * UI thread. Rooms and friends share one list because rooms come back from FriendDao as Friend
 * rows. A letter touched on the side bar becomes a list position through the adapter, and a tapped
 * row opens ChatActivity for that row's Friend.
 */
package com.sk.weichat.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.FriendListAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.sortlist.PinyinSorter;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.AsyncHelper;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the logged-in user's friends and rooms in pinyin order, with the letter side
 * bar jumping to a letter's first row; a tap on a row opens its chat.
 */
public class MainActivity extends BaseActivity {
    private ListView listView;
    private SideBar sideBar;
    private FriendListAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userId = coreManager.getSelf().getUserId();

        listView = findViewById(R.id.list_view);
        adapter = new FriendListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ChatActivity.start(this, adapter.getItem(position).getBean()));
        sideBar = findViewById(R.id.sidebar);
        sideBar.setTextView(findViewById(R.id.text_dialog));
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            // The adapter returns -1 when no row starts with that letter, and the list then stays
            // where it is.
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        });
        AsyncHelper.doInBackground(this, this::onLoadError, this::loadFriends);
    }

    /**
     * Runs on AsyncHelper's background thread. PinyinSorter.sort fills existMap as it sorts, and
     * the map is read only after the post back to the UI thread.
     */
    private void loadFriends(AsyncHelper.AsyncCallback<MainActivity> callback) {
        List<Friend> friends = FriendDao.getInstance().getAllFriends(userId);
        // The list from getAllFriends has to be mutable, because the rooms are appended to it.
        friends.addAll(FriendDao.getInstance().getAllRooms(userId));
        Map<String, Integer> existMap = new HashMap<>();
        List<SortItem<Friend>> items = PinyinSorter.sort(friends, existMap, Friend::getShowName);
        // Even with a zero delay the work is posted rather than run here, so the views are touched
        // only on the UI thread.
        callback.postDelayed(activity -> {
            sideBar.setExistMap(existMap);
            adapter.setData(items);
        }, 0);
    }

    private void onLoadError(Throwable e) {
        Log.e(tag, "loading friends failed", e);
        // The toast is posted through AsyncHelper.runOnUiThread, because this error callback is
        // handed to the background helper.
        AsyncHelper.runOnUiThread(this, activity -> ToastUtil.showToast(activity, R.string.data_exception));
    }
}
