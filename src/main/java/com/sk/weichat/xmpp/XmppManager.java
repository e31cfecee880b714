package com.sk.weichat.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sk.weichat.AppLogger;
import com.sk.weichat.CoreManager;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.xmpp.listener.XmppMessageListener;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logged-in user's connection to the chat server (XMPP, through Smack), at the settings
 * xmpp_host, xmpp_port and xmpp_domain; rooms are on the service "muc." + domain. The network
 * work runs in order on one thread: a login, then the sends after it. A message travels as its
 * JSON in the body with its packet id as stanza id, so that the server's acknowledgement (stream
 * management) names the packet. Listeners are called on the main thread.
 */
public class XmppManager {
    public static final int SEND_SUCCESS = 1;
    public static final int SEND_FAILED = 2;
    private static final XmppManager INSTANCE = new XmppManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<XmppMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile XMPPTCPConnection connection;
    private volatile String userId;
    private String domain;

    public static XmppManager getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(XmppMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(XmppMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs in with the saved login (CoreManager's user: userId and password), ending an earlier
     * connection.
     */
    public void login(Context context) {
        User self = new CoreManager(context).getSelf();
        worker.execute(() -> {
            try {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                domain = context.getString(R.string.xmpp_domain);
                XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                        .setHost(context.getString(R.string.xmpp_host))
                        .setPort(Integer.parseInt(context.getString(R.string.xmpp_port)))
                        .setXmppDomain(domain)
                        .setUsernameAndPassword(self.getUserId(), self.getPassword())
                        .setSecurityMode(SecurityMode.disabled)
                        .build());
                c.addAsyncStanzaListener(stanza -> receive((Message) stanza),
                        new AndFilter(StanzaTypeFilter.MESSAGE, MessageWithBodiesFilter.INSTANCE));
                userId = self.getUserId();
                c.connect().login();
                connection = c;
            } catch (Exception e) {
                AppLogger.logError("XMPP login failed, ", e);
            }
        });
        joinRooms();
    }

    /**
     * Joins the rooms the user holds (FriendDao) and has not joined yet, so that their messages
     * arrive: after the login, and after a sync has stored more rooms.
     */
    public void joinRooms() {
        worker.execute(() -> {
            XMPPTCPConnection c = connection;
            if (c == null) {
                return;
            }
            for (Friend room : FriendDao.getInstance().getAllRooms(userId)) {
                try {
                    joinRoom(c, room.getUserId());
                } catch (Exception e) {
                    AppLogger.logError("joining " + room.getUserId() + " failed, ", e);
                }
            }
        });
    }

    /**
     * Sends the message to a room (its jid; joined first) or to a user (the userId); listeners
     * hear SEND_SUCCESS when the server acknowledges it, SEND_FAILED when it can't go.
     */
    public void sendMessage(String toUserId, ChatMessage message, boolean room) {
        String packetId = message.getPacketId();
        worker.execute(() -> {
            try {
                XMPPTCPConnection c = connection;
                if (c == null) {
                    throw new IllegalStateException("not logged in to the chat server");
                }
                c.addStanzaIdAcknowledgedListener(packetId, stanza -> sendStatus(SEND_SUCCESS, packetId));
                MessageBuilder builder = StanzaBuilder.buildMessage(packetId).setBody(message.toJsonString());
                if (room) {
                    joinRoom(c, toUserId).sendMessage(builder);
                } else {
                    c.sendStanza(builder.to(JidCreate.entityBareFrom(toUserId + "@" + domain))
                            .ofType(Message.Type.chat).build());
                }
            } catch (Exception e) {
                AppLogger.logError("sending " + packetId + " failed, ", e);
                sendStatus(SEND_FAILED, packetId);
            }
        });
    }

    private MultiUserChat joinRoom(XMPPTCPConnection c, String roomJid) throws Exception {
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(c)
                .getMultiUserChat(JidCreate.entityBareFrom(roomJid + "@muc." + domain));
        if (!muc.isJoined()) {
            muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(userId)).requestNoHistory().build());
        }
        return muc;
    }

    /**
     * Keeps an arrived message in its conversation (the room, or the sender) and offers it to the
     * listeners; a packet already kept (a room's echo of the user's own message) is dropped.
     */
    private void receive(Message stanza) {
        String from = stanza.getFrom().getLocalpartOrThrow().toString();
        ChatMessage message = new ChatMessage(stanza.getBody());
        if (!MessageDao.getInstance().saveMessage(userId, from, message)) {
            return;
        }
        mainHandler.post(() -> {
            for (XmppMessageListener listener : listeners) {
                if (listener.onInterceptMessage(from, message, false)) {
                    return;
                }
            }
        });
    }

    private void sendStatus(int status, String packetId) {
        mainHandler.post(() -> {
            for (XmppMessageListener listener : listeners) {
                listener.onSendStatusChanged(status, packetId);
            }
        });
    }
}
