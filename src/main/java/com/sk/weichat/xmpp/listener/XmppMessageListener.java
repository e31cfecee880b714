package com.sk.weichat.xmpp.listener;

import com.sk.weichat.bean.message.ChatMessage;

/**
 * Told by XmppManager, on the main thread, how sent messages fare and which messages arrive.
 */
public interface XmppMessageListener {
    /**
     * @param status    XmppManager.SEND_SUCCESS when the server acknowledged the message,
     *                  XmppManager.SEND_FAILED when it could not be sent
     * @param messageId the message's packet id
     */
    void onSendStatusChanged(int status, String messageId);

    /**
     * An arrived message, already kept by MessageDao.
     *
     * @param from the conversation: the sender's userId, or the room's jid
     * @return true when the message is consumed, so that no later listener is offered it
     */
    boolean onInterceptMessage(String from, ChatMessage message, boolean isRead);
}
