package com.sk.weichat.bean.event;

import com.sk.weichat.bean.message.ChatMessage;

/** A question picked in the robot menu: the chat screen saves it and sends it. */
public class MessageEventRobot {
    public final ChatMessage message;

    public MessageEventRobot(ChatMessage message) {
        this.message = message;
    }
}
