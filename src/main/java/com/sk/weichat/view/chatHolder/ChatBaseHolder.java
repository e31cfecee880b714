package com.sk.weichat.view.chatHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;

/**
 * One row of the chat list: a holder made for the kind of a message's type (kindOf) and its direction
 * (isSender: sent by me). createView inflates its layout; bind shows a message, with a click on
 * the bubble (warpView) going to onItemClick and a long press to the chat screen's handler.
 */
public abstract class ChatBaseHolder implements View.OnClickListener {
    protected Context context;
    protected boolean isSender;
    protected String myUserId;
    protected String myUserName;
    /** The other side of the conversation. */
    protected String toUserId;
    protected ChatHolderListener chatClickHandler;
    protected ChatMessage chatMessage;
    protected View warpView;
    /** The view a download is made for (layouts with chat_download_bar), handed to the downloader. */
    protected View downloadBar;
    /** What covers the content until it is opened (layouts with chat_overlay). */
    protected View overlayView;

    /** How many row kinds there are: text (types 1, 44 and those without a holder), reply, transfer, video. */
    public static final int KIND_COUNT = 4;

    public static int kindOf(int type) {
        switch (type) {
            case ChatMessage.TYPE_REPLY:
                return 1;
            case ChatMessage.TYPE_TRANSFER:
                return 2;
            case ChatMessage.TYPE_VIDEO:
                return 3;
            default:
                return 0;
        }
    }

    public static ChatBaseHolder newHolder(int kind) {
        switch (kind) {
            case 1:
                return new ChatTextReplayHolder();
            case 2:
                return new ChatTransferHolder();
            case 3:
                return new ChatVideoHolder();
            default:
                return new ChatTextHolder();
        }
    }

    public View createView(Context context, ViewGroup parent, boolean isSender, String myUserId,
                           String myUserName, String toUserId, ChatHolderListener chatClickHandler) {
        this.context = context;
        this.isSender = isSender;
        this.myUserId = myUserId;
        this.myUserName = myUserName;
        this.toUserId = toUserId;
        this.chatClickHandler = chatClickHandler;
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(isSender), parent, false);
        downloadBar = rootView.findViewById(R.id.chat_download_bar);
        overlayView = rootView.findViewById(R.id.chat_overlay);
        initViews(rootView);
        if (showsBubble()) {
            warpView.setBackgroundResource(isSender ? R.color.chat_bubble_from : R.color.chat_bubble_to);
        }
        rootView.setTag(this);
        return rootView;
    }

    public void bind(ChatMessage message) {
        chatMessage = message;
        if (isDefaultClickEnabled()) {
            warpView.setOnClickListener(this);
        }
        if (isLongPressable()) {
            warpView.setOnLongClickListener(v -> {
                chatClickHandler.onItemLongClick(v, this, chatMessage);
                return true;
            });
        }
        bindMessage(message);
    }

    public abstract void initViews(View rootView);

    public abstract void bindMessage(ChatMessage message);

    public abstract int getLayoutId(boolean isSend);

    protected abstract void onItemClick(View v);

    @Override
    public void onClick(View v) {
        onItemClick(v);
    }

    public boolean showsBubble() {
        return false;
    }

    /** Whether a long press copies the message's text. */
    public boolean isCopyable() {
        return false;
    }

    public boolean isDefaultClickEnabled() {
        return true;
    }

    public boolean isLongPressable() {
        return false;
    }

    protected String getStringRes(int resId) {
        return context.getString(resId);
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
