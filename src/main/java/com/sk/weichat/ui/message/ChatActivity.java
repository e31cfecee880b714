/*
 * Shows one conversation as a list that is reloaded whole from MessageDao after every change, each
 * row drawn by a ChatBaseHolder chosen by message kind and sender. Reloads come from an
 * XmppManager listener that takes only messages from the open peer, from a receiver for
 * ACTION_MSG_UI_UPDATE, and from EventBus robot questions, which are saved and sent first. Holders
 * call back into this activity for taps, long presses and reply jumps. The receiver and the
 * XmppManager listener taken in onCreate are released in onDestroy.
 */
package com.sk.weichat.ui.message;

import android.content.ClipData;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.event.MessageEventRobot;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.BroadcastHelper;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ActivityUtil;
import com.sk.weichat.view.chatHolder.ChatBaseHolder;
import com.sk.weichat.view.chatHolder.ChatHolderListener;
import com.sk.weichat.xmpp.XmppManager;
import com.sk.weichat.xmpp.listener.XmppMessageListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * One conversation: its messages from MessageDao, oldest first, each row shown by the holder for
 * its type and direction. It shows anew when a message of the conversation arrives (XmppManager),
 * when BroadcastHelper asks for an update, and when the robot menu posts a question.
 */
public class ChatActivity extends BaseActivity implements ChatHolderListener, XmppMessageListener {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NICK_NAME = "nickName";
    /**
     * Read by the adapter and by onReplyClick, and refilled only by loadMessages.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final BaseAdapter adapter = new ChatAdapter();
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };
    private ListView listView;
    private String myUserId;
    private String myUserName;
    private String toUserId;

    public static void start(Context context, Friend friend) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USER_ID, friend.getUserId());
        intent.putExtra(EXTRA_NICK_NAME, friend.getShowName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User self = coreManager.getSelf();
        myUserId = self.getUserId();
        myUserName = self.getNickName();
        toUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        setTitle(getIntent().getStringExtra(EXTRA_NICK_NAME));
        listView = new ListView(this);
        // Android saves view state by view id, so giving the code-built list an id lets it keep
        // its state.
        listView.setId(R.id.list_view);
        listView.setDivider(null);
        listView.setBackgroundResource(R.color.sort_header_bg);
        // Stacking from the bottom with normal transcript mode keeps the newest message in view
        // when rows are added while the list is at its end.
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setAdapter(adapter);
        setContentView(listView);
        loadMessages();
        ActivityUtil.register(this);
        XmppManager.getInstance().addMessageListener(this);
        IntentFilter filter = new IntentFilter(BroadcastHelper.ACTION_MSG_UI_UPDATE);
        // The flag argument is available from API 33. Not exported means only broadcasts from this
        // app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate. A listener left in the XmppManager singleton
        // would keep this destroyed activity referenced.
        unregisterReceiver(updateReceiver);
        XmppManager.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadMessages() {
        // Clearing and refilling keeps the same list object the adapter reads, and
        // notifyDataSetChanged then redraws every row.
        messages.clear();
        messages.addAll(MessageDao.getInstance().getMessages(myUserId, toUserId));
        adapter.notifyDataSetChanged();
    }

    /** A question from the robot menu of this conversation: kept in it and sent. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRobotQuestion(MessageEventRobot event) {
        ChatMessage message = event.message;
        // Questions addressed to any other user are left alone.
        if (!message.getToUserId().equals(toUserId)) {
            return;
        }
        // The question is saved before it is sent, so the reload below shows it at once.
        MessageDao.getInstance().saveMessage(myUserId, message.getToUserId(), message);
        coreManager.sendChatMessage(message.getToUserId(), message);
        loadMessages();
    }

    @Override
    public boolean onInterceptMessage(String from, ChatMessage message, boolean isRead) {
        // Only messages from the open peer reload the list and return true; all others return
        // false without a reload.
        if (!from.equals(toUserId)) {
            return false;
        }
        loadMessages();
        return true;
    }

    /** Rows show no send state. */
    @Override
    public void onSendStatusChanged(int status, String messageId) {
    }

    /** A received read-once message not yet read opens on a tap: marked read, kept so and shown again. */
    @Override
    public void onItemClick(View v, ChatBaseHolder holder, ChatMessage message) {
        if (message.getIsReadDel() && !myUserId.equals(message.getFromUserId()) && !message.isSendRead()) {
            MessageDao.getInstance().updateMessageRead(myUserId, toUserId, message.get_id());
            loadMessages();
        }
        // The holder's own click handling runs in every case, after any reload.
        holder.onClick(v);
    }

    @Override
    public void onItemLongClick(View v, ChatBaseHolder holder, ChatMessage message) {
        // Whether text can be copied depends on the holder. The content goes to the clipboard as
        // plain text with no label.
        if (holder.isCopyable()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
        }
    }

    @Override
    public void onReplyClick(View v, ChatBaseHolder holder, ChatMessage message) {
        // The quoted message is found by the packet id of a ChatMessage built from the object id.
        // The first matching row is selected, and nothing happens when that message is not in the
        // list.
        String packetId = new ChatMessage(message.getObjectId()).getPacketId();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getPacketId().equals(packetId)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The message's database _id serves as the stable row id.
            return messages.get(position).get_id();
        }

        @Override
        public int getViewTypeCount() {
            // Each holder kind has two view types, one per direction, matching the values produced
            // by getItemViewType.
            return ChatBaseHolder.KIND_COUNT * 2;
        }

        /** The holder kind of the message's type, twice: sent by me, or not. */
        @Override
        public int getItemViewType(int position) {
            ChatMessage message = messages.get(position);
            return ChatBaseHolder.kindOf(message.getType()) * 2 + (isSender(message) ? 1 : 0);
        }

        private boolean isSender(ChatMessage message) {
            return myUserId.equals(message.getFromUserId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessage message = messages.get(position);
            if (convertView == null) {
                // A recycled convertView already has this row's view type, so the holder read back
                // from its tag only needs to be bound to the new message.
                convertView = ChatBaseHolder.newHolder(ChatBaseHolder.kindOf(message.getType())).createView(
                        ChatActivity.this, parent, isSender(message), myUserId, myUserName, toUserId, ChatActivity.this);
            }
            ((ChatBaseHolder) convertView.getTag()).bind(message);
            return convertView;
        }
    }
}
