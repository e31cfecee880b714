/*
 * Builds a full-width, wrap-height, focusable popup from the pop_send layout and labels it with
 * the friend's display name through the send_to string. Its send and cancel buttons both go to the
 * one caller-supplied listener, which must tell them apart by view id.
 */
package com.sk.weichat.ui.message;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;

/**
 * Asks whether to send to the chosen friend or room: btn_send and btn_cancle go to the listener.
 */
public class SendPopupWindow extends PopupWindow {

    public SendPopupWindow(Activity activity, View.OnClickListener listener, Friend friend) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_send, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_send_to)).setText(activity.getString(R.string.send_to, friend.getShowName()));
        view.findViewById(R.id.btn_send).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancle).setOnClickListener(listener);
        // An opaque white drawable is set as the popup's background, so the area behind its
        // content is painted white.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
    }
}
