/*
 * Lets the user pick one of their group chats and post shared content into it. onCreate parses the
 * shared JSON into an SKShareBean, loads every room of the current user in the background, and
 * fills a pinyin-sorted list with a letter side bar. Tapping a row opens a send popup. Confirming
 * it checks the group's status, saves and sends a ChatMessage, and shows a LoadFrame. The XMPP
 * send-status callback then matches the sent packet id to mark the frame successful. The listener
 * is added in onCreate and removed in onDestroy.
 */
package com.sk.weichat.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.AppLogger;
import com.sk.weichat.R;
import com.sk.weichat.adapter.FriendListAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.SKShareBean;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.BroadcastHelper;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.sortlist.PinyinSorter;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.SendPopupWindow;
import com.sk.weichat.util.AsyncHelper;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.LoadFrame;
import com.sk.weichat.xmpp.XmppManager;
import com.sk.weichat.xmpp.listener.XmppMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShareNewGroup extends BaseActivity implements XmppMessageListener {

    private PullToRefreshListView pullRefreshListView;
    private FriendListAdapter friendAdapter;
    private TextView dialogText;
    private SideBar sideBar;
    /**
     * The list the adapter was built with at first; onFriendsLoaded replaces it with the sorted
     * result, and row clicks index into it.
     */
    private List<SortItem<Friend>> friendList;
    private SortHelper<Friend> sortHelper;
    private String userId;
    private Handler handler = new Handler();
    private SendPopupWindow popupWindow;
    private LoadFrame loadFrame;
    private String shareContent;
    private SKShareBean shareBean;
    /**
     * Last message sent from this screen; onSendStatusChanged compares its packet id with incoming
     * status updates, and a later send replaces it.
     */
    private ChatMessage chatMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newchat_person_selected);

        friendList = new ArrayList<>();
        sortHelper = new SortHelper<>();

        userId = coreManager.getSelf().getUserId();

        // The extra holds the JSON of an SKShareBean; the raw string is kept because link shares
        // send it unchanged as the message object id.
        shareContent = getIntent().getStringExtra("extra_share_content");
        Log.e("zq",shareContent);
        shareBean = com.alibaba.fastjson.JSON.parseObject(shareContent,SKShareBean.class);

        initTitleBar();
        initView();
        loadData();

        XmppManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmppManager.getInstance().removeMessageListener(this);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.select_group_chat_instant));
    }

    private void initView() {
        pullRefreshListView = findViewById(R.id.pull_refresh_list);
        friendAdapter = new FriendListAdapter(ShareNewGroup.this, friendList);

        // 下拉刷新
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.getRefreshableView().setAdapter(friendAdapter);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = friendList.get((int) id).getBean();
                showSendPopup(view, friend);
            }
        });

        dialogText = findViewById(R.id.text_dialog);
        sideBar = findViewById(R.id.sidebar);
        sideBar.setTextView(dialogText);
        // 设置SideBar的滑动用户选择监听器
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    pullRefreshListView.getRefreshableView().setSelection(position);
                }
            }
        });
    }

    /**
     * Any open popup is dismissed first so that only one send popup is on screen, bound to the
     * friend just tapped.
     */
    private void showSendPopup(View v, Friend friend) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new SendPopupWindow(this, new SendClickListener(friend), friend);
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    class SendClickListener implements View.OnClickListener {

        private Friend friend;

        public SendClickListener(Friend friend) {
            this.friend = friend;
        }

        @Override
        public void onClick(View v) {
            // The popup closes for every button before the id is checked.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_cancle:
                    // 取消
                    break;
                case R.id.btn_send:
                    // These checks apply only to group rows (nonzero room flag); each shows a tip
                    // and returns before anything is saved or sent. The talk-time value is
                    // compared with the current time in seconds, so a value later than now blocks
                    // forwarding.
                    if (friend.getRoomFlag() != 0) {
                        if (friend.getRoomTalkTime() > System.currentTimeMillis() / 1000) {
                            DialogHelper.tip(mContext, getString(R.string.tip_forward_ban));
                            return;
                        }
                        if (friend.getGroupStatus() == 1) {
                            //被踢出群聊
                            DialogHelper.tip(mContext, getString(R.string.tip_forward_kick));
                            return;
                        }
                        if (friend.getGroupStatus() == 2) {
                            //该群聊已解散;
                            DialogHelper.tip(mContext, getString(R.string.tip_forward_disbanded));
                            return;
                        }
                        if (friend.getGroupStatus() == 3) {
                            //该群已封禁
                            DialogHelper.tip(mContext, getString(R.string.tip_group_disable_by_service));
                            return;
                        }
                    }
                    loadFrame = new LoadFrame(ShareNewGroup.this);
                    // Both buttons end the share through ShareHelper and close this screen;
                    // staying also opens MainActivity first.
                    loadFrame.setup(getString(R.string.back_app, shareBean.getAppName()), new LoadFrame.ButtonClickListener() {
                        @Override
                        public void onBackAppClick() {
                            ShareHelper.finishShare(ShareNewGroup.this);
                            finish();
                        }

                        @Override
                        public void onStayClick() {
                            ShareHelper.finishShare(ShareNewGroup.this);
                            startActivity(new Intent(ShareNewGroup.this, MainActivity.class));
                            finish();
                        }
                    });
                    loadFrame.show();

                    chatMessage = new ChatMessage();
                    // Share type picks the message: 0 sends a link whose object id is the whole
                    // share JSON, 1 sends the title as text, 2 sends the image URL flagged as
                    // uploaded; any other type shows a toast and sends nothing.
                    if (shareBean.getShareType() == 0) {
                        // 链接
                        chatMessage.setType(ChatMessage.TYPE_LINK);
                        chatMessage.setContent(getString(R.string.msg_link));
                        chatMessage.setObjectId(shareContent);
                    } else if (shareBean.getShareType() == 1) {
                        // 文本
                        chatMessage.setType(ChatMessage.TYPE_TEXT);
                        chatMessage.setContent(shareBean.getTitle());
                    } else if (shareBean.getShareType() == 2) {
                        // 图片
                        chatMessage.setType(ChatMessage.TYPE_IMAGE);
                        chatMessage.setContent(shareBean.getImageUrl());
                        chatMessage.setUpload(true);
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.tip_share_type_not_supported));
                        return;
                    }

                    chatMessage.setFromUserId(userId);
                    chatMessage.setFromUserName(coreManager.getSelf().getNickName());
                    chatMessage.setToUserId(friend.getUserId());
                    // A random UUID with its dashes removed, for example 32 hex characters,
                    // becomes the packet id that onSendStatusChanged matches.
                    String packetId = UUID.randomUUID().toString().replaceAll("-", "");
                    chatMessage.setPacketId(packetId);
                    chatMessage.setTimeSend(TimeUtil.getCurrentTime());
                    // The message is stored locally under this user and the target before the send
                    // starts.
                    MessageDao.getInstance().saveMessage(userId, friend.getUserId(), chatMessage);

                    coreManager.sendChatMessage(friend.getUserId(), chatMessage);
                    break;
            }
        }
    }

    private void loadData() {
        AsyncHelper.doInBackground(this, this::onLoadError, this::loadFriends);
    }

    private void onLoadError(Throwable e) throws Exception {
        AppLogger.logError("加载数据失败，", e);
        AsyncHelper.runOnUiThread(this, ShareNewGroup::showDataError);
    }

    private static void showDataError(ShareNewGroup shareNewGroup) throws Exception {
        ToastUtil.showToast(shareNewGroup, R.string.data_exception);
    }

    /**
     * Runs off the UI thread: reads all rooms for the user, sorts them by pinyin of the shown
     * name, and fills existMap with the letters present for the side bar.
     */
    private void loadFriends(AsyncHelper.AsyncCallback<ShareNewGroup> asyncCallback) throws Exception {
        long start = System.currentTimeMillis();
        List<Friend> friends = FriendDao.getInstance().getAllRooms(userId);
        Map<String, Integer> existMap = new HashMap<>();
        List<SortItem<Friend>> friendList = PinyinSorter.sort(
                friends, existMap, Friend::getShowName);
        long end = System.currentTimeMillis();
        // Pads the load to about 200 ms: a 50 ms query posts the result after 150 ms, while a 300
        // ms query gives -100, clamped to 0.
        long delay = 200 - (end - start);
        if (delay < 0) {
            delay = 0;
        }
        asyncCallback.postDelayed(
                shareNewGroup -> onFriendsLoaded(existMap, friendList, shareNewGroup),
                delay);
    }

    /**
     * Runs on the UI thread through the callback; side bar letters, the click-lookup list and the
     * adapter data are all swapped together, then the pull-to-refresh spinner stops.
     */
    private void onFriendsLoaded(
            Map<String, Integer> existMap, List<SortItem<Friend>> friendList, ShareNewGroup shareNewGroup) throws Exception {
        sideBar.setExistMap(existMap);
        this.friendList = friendList;
        friendAdapter.setData(friendList);
        pullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSendStatusChanged(int status, String messageId) {
        // Every non-empty message id triggers a UI-update broadcast, but only a success for the
        // message sent here turns the LoadFrame into its success state.
        if (TextUtils.isEmpty(messageId))
            return;
        BroadcastHelper.sendMessageUiUpdate(mContext);
        if (chatMessage != null && chatMessage.getPacketId().equals(messageId)) {
            if (status == XmppManager.SEND_SUCCESS && loadFrame != null) {
                loadFrame.showSuccess();
            }
        }
    }

    @Override
    public boolean onInterceptMessage(String from, ChatMessage message, boolean isRead) {
        // Returns false for every incoming message, so none is intercepted here.
        return false;
    }

}
