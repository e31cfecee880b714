package com.sk.weichat.view.chatHolder;

import android.view.MotionEvent;
import android.view.View;

import com.sk.weichat.bean.message.ChatMessage;

/** What the chat screen does for the clicks on a holder's views. */
public interface ChatHolderListener {
    void onItemClick(View v, ChatBaseHolder holder, ChatMessage message);

    void onItemLongClick(View v, ChatBaseHolder holder, ChatMessage message);

    /** A long press on a text; event is the touch that began it. */
    default void onTextLongClick(View v, MotionEvent event, ChatBaseHolder holder, ChatMessage message) {
        onItemLongClick(v, holder, message);
    }

    /** A click on the quoted message of a reply. */
    void onReplyClick(View v, ChatBaseHolder holder, ChatMessage message);
}
