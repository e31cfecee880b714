/*
 * Robolectric tests drive the screen that shares outside content into a group, talking to a real
 * XMPP server started by a script and to the API server. Before each test, the user's stored
 * password is set to the encrypted seed password and the rooms the seed lists for this user are
 * loaded, then initAfterLogin runs so the app's chat login uses them. Helper clients connect as
 * other users with Smack, join rooms without history and send or listen to room messages. start
 * opens the share screen and waits for its room list, send taps a room and the popup's send
 * button, and await steps the main looper in 20 ms slices until a condition holds.
 */
package com.sk.weichat.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.AppConfig;
import com.sk.weichat.CoreManager;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.RegisterUserBasicInfoActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.secure.PasswordEncryptUtil;
import com.sk.weichat.xmpp.XmppManager;
import com.sk.weichat.xmpp.listener.XmppMessageListener;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Share into a group, against the chat server (stubs/prosody) and the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewGroupTest {
    private static final String ME = "10001";
    /**
     * Room id of the hiking group; the seed lists the logged-in user as a member, and most sends
     * go here.
     */
    private static final String HIKING = "a1f0c2e4b6d8";
    /**
     * Static, so the server start script runs once per JVM rather than once per test.
     */
    private static boolean chatServerStarted;
    private final List<ActivityController<ShareNewGroup>> started = new ArrayList<>();
    private Application app;

    @Before
    public void logIn() throws Exception {
        if (!chatServerStarted) {
            // The tests cannot run without the chat server, so a failing start script fails the
            // first test at this assert.
            assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
            chatServerStarted = true;
        }
        app = RuntimeEnvironment.getApplication();
        TestSession.login(app, ME);
        // The app's chat login uses the stored user's password, so it must match the encrypted
        // seed password the server knows.
        setPassword(xmppPassword(ME));
        List<Friend> rooms = new ArrayList<>();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/standin/seed.json")), "UTF-8");
        for (JSONObject room : JSON.parseObject(seed).getJSONArray("rooms").toJavaList(JSONObject.class)) {
            // The quotes around the id keep an id such as 100011 from matching when the members
            // text is searched for 10001.
            if (room.getString("members").contains("\"" + ME + "\"")) {
                rooms.add(room(room.getString("jid"), room.getString("name"), 0, 0));
            }
        }
        FriendDao.getInstance().replaceFriends(ME, rooms);
        // Starts the app's chat login with the rooms just stored; tests that change the password
        // or the rooms call it again.
        MyApplication.getInstance().initAfterLogin();
    }

    @After
    public void closeScreens() {
        // Pauses, stops and destroys each share screen in lifecycle order.
        started.forEach(controller -> controller.pause().stop().destroy());
    }

    @Test
    public void sharesALinkIntoARoomThroughTheChatServer() throws Exception {
        // A second user in the hiking room, used to see what the app sends and to send back.
        XMPPTCPConnection alice = connect("10002");
        MultiUserChat muc = join(alice, HIKING);
        List<String> received = new CopyOnWriteArrayList<>();
        muc.addMessageListener(m -> received.add(String.valueOf(m.getBody())));

        // Share type 0 is a link; the list has one row more than the 2 rooms, and rooms start at
        // position 1.
        ListView list = start(0, 2);
        assertEquals("Book Club", name(list, 1));
        assertEquals("周末爬山群", name(list, 2));
        // A third room is stored only locally; the screen shows it only after a pull-to-refresh
        // reloads the list.
        List<Friend> rooms = FriendDao.getInstance().getAllRooms(ME);
        rooms.add(room("c3d4", "Chess", 0, 0));
        FriendDao.getInstance().replaceFriends(ME, rooms);
        View pull = (View) list.getParent();
        // Down at y = 10, then move and up at y = 400, on the pull-to-refresh parent: a downward
        // drag long enough to start a refresh.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        // After the refresh, "Chess" sorts between the two rooms, so the hiking room moves to
        // position 3.
        await(() -> list.getCount() == 4);
        assertEquals("Chess", name(list, 2));

        View frame = sendAndAwaitSuccess(list, 3);
        // The room message body is the saved message's JSON; the wait ends when the other user
        // receives exactly that text.
        await(() -> received.contains(MessageDao.getInstance().getMessages(ME, HIKING).get(0).toJsonString()));
        ChatMessage sent = MessageDao.getInstance().getMessages(ME, HIKING).get(0);
        assertEquals(ChatMessage.TYPE_LINK, sent.getType());
        // A link share stores the whole share JSON as the message's object id.
        assertEquals(share(0), sent.getObjectId());
        // A JSON body in the ChatMessage format, sent by the other user, arrives as a second
        // stored message in the room.
        muc.sendMessage("{\"type\":1,\"content\":\"收到\",\"packetId\":\"p1\"}");
        await(() -> MessageDao.getInstance().getMessages(ME, HIKING).size() == 2);
        alice.disconnect();

        TextView backApp = frame.findViewById(R.id.btn_back_app);
        // The back-to-app label is built from the share's appName, "浏览器".
        assertEquals("返回浏览器", backApp.getText().toString());
        backApp.performClick();
        Activity activity = started.get(0).get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void sendsTextAndImagesAndStaysInTheApp() throws Exception {
        // Type 1 stores the share's title as text and type 2 stores its imageUrl as an image;
        // messages accumulate, so each type is read at index type - 1.
        String[] expected = {"1 好文", "2 http://localhost/a.png"};
        for (int type = 1; type <= 2; type++) {
            // Each share type opens a new screen; with 2 rooms the hiking room is at position 2.
            View frame = sendAndAwaitSuccess(start(type, 2), 2);
            ChatMessage saved = MessageDao.getInstance().getMessages(ME, HIKING).get(type - 1);
            assertEquals(expected[type - 1], saved.getType() + " " + saved.getContent());
            if (type == 2) {
                // Only the second screen is told to stay, so started.get(1) must open the main
                // screen and finish.
                frame.findViewById(R.id.btn_stay).performClick();
            }
        }
        Activity activity = started.get(1).get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesClosedRoomsAndUnknownShareTypes() throws Exception {
        List<Friend> rooms = new ArrayList<>();
        // Talk time is in seconds; one hour from now keeps this room muted when the share is
        // tried.
        rooms.add(room("r1", "A禁言", System.currentTimeMillis() / 1000 + 3600, 0));
        for (int status = 1; status <= 3; status++) {
            // Group statuses 1 to 3 go to rooms named B, C and D, so name order keeps room r(n) at
            // list position n.
            rooms.add(room("r" + (status + 1), "BCD".charAt(status - 1) + "群", 0, status));
        }
        FriendDao.getInstance().replaceFriends(ME, rooms);
        ListView list = start(1, 4);
        // Expected tips in row order: muted, status 1, status 2, status 3.
        int[] tips = {R.string.tip_forward_ban, R.string.tip_forward_kick, R.string.tip_forward_disbanded,
                R.string.tip_group_disable_by_service};
        for (int i = 0; i < 4; i++) {
            send(list, i + 1);
            assertEquals(app.getString(tips[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Each refused room must end with no stored message.
            assertTrue(MessageDao.getInstance().getMessages(ME, "r" + (i + 1)).isEmpty());
        }

        FriendDao.getInstance().replaceFriends(ME, Collections.singletonList(room(HIKING, "周末爬山群", 0, 0)));
        // Share type 7 is not one the screen handles, so it only shows a toast and stores nothing.
        send(start(7, 1), 1);
        assertEquals("不支持的分享类型", ShadowToast.getTextOfLatestToast());
        assertTrue(MessageDao.getInstance().getMessages(ME, HIKING).isEmpty());
    }

    @Test
    public void aSendFailsWhenTheChatLoginWasRefused() throws Exception {
        // The password change takes effect only when initAfterLogin logs in to chat again.
        setPassword("wrong");
        MyApplication.getInstance().initAfterLogin();
        // With the chat login refused, the send reports SEND_FAILED instead of hanging.
        assertEquals(XmppManager.SEND_FAILED, sendStatus(HIKING, new ChatMessage()));
    }

    @Test
    public void roomsJoinedAtTheChatLoginAndAfterASyncGetTheirMessagesAndOwnEchoesAreKeptOnce() throws Exception {
        String bookClub = "b2e1d3c5a7f9";
        // Only the book club is stored, so the chat login can join only that room; the hiking room
        // is added by the data sync.
        FriendDao.getInstance().replaceFriends(ME, Collections.singletonList(room(bookClub, "Book Club", 0, 0)));
        XMPPTCPConnection alice = connect("10002");
        // addIfAbsent keeps each room once, so a size of 2 means the app's user entered both
        // rooms.
        CopyOnWriteArrayList<String> entered = new CopyOnWriteArrayList<>();
        List<MultiUserChat> rooms = new ArrayList<>();
        for (String jid : new String[]{bookClub, HIKING}) {
            MultiUserChat muc = join(alice, jid);
            muc.addParticipantListener(p -> {
                // The app's user joins under its user id as nickname, so a presence from that
                // resource marks the app entering the room.
                if (p.isAvailable() && p.getFrom().getResourceOrEmpty().toString().equals(ME)) {
                    entered.addIfAbsent(jid);
                }
            });
            rooms.add(muc);
        }
        MyApplication.getInstance().initAfterLogin();
        await(() -> entered.contains(bookClub));
        // The sync screen refreshes the user's rooms from the server, which makes the app join the
        // hiking room as well.
        Robolectric.buildActivity(DataDownloadActivity.class).setup();
        await(() -> entered.size() == 2);
        // A message from the other user to the book club is stored by the app while no chat screen
        // is open.
        rooms.get(0).sendMessage("{\"type\":1,\"content\":\"读书\",\"packetId\":\"p6\",\"fromUserId\":\"10002\"}");
        await(() -> MessageDao.getInstance().getMessages(ME, bookClub).size() == 1);

        ListView list = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_ID, HIKING)).setup().get().findViewById(R.id.list_view);
        rooms.get(1).sendMessage("{\"type\":1,\"content\":\"大家好\",\"packetId\":\"p2\",\"fromUserId\":\"10002\"}");
        // The open hiking chat shows the other user's message as soon as it arrives.
        await(() -> list.getCount() == 1);
        // A message from ME, saved locally before it is sent, like a message the app itself sent.
        ChatMessage own = new ChatMessage("{\"type\":1,\"content\":\"早\",\"packetId\":\"p3\",\"fromUserId\":\"" + ME + "\"}");
        MessageDao.getInstance().saveMessage(ME, HIKING, own);
        // The room echoes the sent message back with ME as sender; the test expects that echo not
        // to add a row.
        assertEquals(XmppManager.SEND_SUCCESS, sendStatus(HIKING, own));
        rooms.get(1).sendMessage("{\"type\":1,\"content\":\"再见\",\"packetId\":\"p5\",\"fromUserId\":\"10002\"}");
        // Three rows, 大家好, 早 and 再见, mean the own echo was kept once; a duplicate would make four.
        await(() -> list.getCount() == 3);
        alice.disconnect();
        assertEquals("再见", MessageDao.getInstance().getMessages(ME, HIKING).get(2).getContent());
    }

    @Test
    public void aNewAccountsChatConnects() throws Exception {
        // Requests a registration SMS code; the server keeps it and it is read back through
        // TestSession.server below.
        new OkHttpClient().newCall(new Request.Builder().url(new AppConfig(app).sendSmsCodeUrl
                + "?areaCode=86&telephone=13911110000&isRegister=1").build()).execute().close();
        // The password carries System.nanoTime so each run registers with a fresh one.
        Intent register = new Intent(app, RegisterUserBasicInfoActivity.class).putExtra("areaCode", "86")
                .putExtra("telephone", "13911110000").putExtra("password", PasswordEncryptUtil.encrypt("pw" + System.nanoTime()))
                .putExtra("smsCode", (String) TestSession.server("smsCode", "8613911110000"));
        RegisterUserBasicInfoActivity info = Robolectric.buildActivity(RegisterUserBasicInfoActivity.class, register).setup().get();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("新人");
        // Registering logs the new account in, and the screen closes once that is done.
        info.findViewById(R.id.btn_register).performClick();
        await(info::isFinishing);
        // A successful send shows the new account's chat login connected.
        assertEquals(XmppManager.SEND_SUCCESS, sendStatus(ME, new ChatMessage("{\"packetId\":\"p4\"}")));
    }

    /** Sends a message through the app's chat login; returns the send status it hears. */
    private int sendStatus(String to, ChatMessage message) throws InterruptedException {
        // Starts at 0 and the wait ends on any status, so the first status reported for any
        // message is returned.
        int[] heard = {0};
        XmppMessageListener listener = new XmppMessageListener() {
            public void onSendStatusChanged(int status, String messageId) {
                heard[0] = status;
            }

            public boolean onInterceptMessage(String from, ChatMessage arrived, boolean isRead) {
                return false;
            }
        };
        XmppManager.getInstance().addMessageListener(listener);
        new CoreManager(app).sendChatMessage(to, message);
        // The wait needs a non-zero status; if none ever comes, it depends on
        // TestSession.waitFor's own limit.
        await(() -> heard[0] != 0);
        XmppManager.getInstance().removeMessageListener(listener);
        return heard[0];
    }

    /**
     * Builds the share JSON; shareType picks how the screen sends it, with the title and imageUrl
     * as the content.
     */
    private static String share(int type) {
        return "{\"appName\":\"浏览器\",\"shareType\":" + type + ",\"title\":\"好文\",\"imageUrl\":\"http://localhost/a.png\"}";
    }

    /** Starts the screen with a share of the type; returns its list once the rooms show. */
    private ListView start(int type, int rooms) throws InterruptedException {
        // The share screen reads its content from the "extra_share_content" extra.
        Intent intent = new Intent(app, ShareNewGroup.class).putExtra("extra_share_content", share(type));
        started.add(Robolectric.buildActivity(ShareNewGroup.class, intent).setup());
        PullToRefreshListView pull = started.get(started.size() - 1).get().findViewById(R.id.pull_refresh_list);
        // The list holds one row more than the rooms, so the wait is for rooms + 1.
        await(() -> pull.getRefreshableView().getCount() == rooms + 1);
        return pull.getRefreshableView();
    }

    /** Taps the row and the popup's send button. */
    private void send(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_send).performClick();
    }

    /** Sends to the row; returns the load frame's view once it shows success. */
    private View sendAndAwaitSuccess(ListView list, int position) throws InterruptedException {
        send(list, position);
        // The send opens a load dialog; its window's decor view holds the success buttons.
        View frame = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> frame.findViewById(R.id.load_buttons).getVisibility() == View.VISIBLE);
        return frame;
    }

    /** Runs the main looper and its clock (the rooms show 200 ms after their load starts). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Steps of 20 ms let the 200 ms delayed room load run while the condition is polled.
        TestSession.waitFor(Duration.ofMillis(20), condition);
    }

    /**
     * The list items are sort wrappers around Friend entries, and the cast assumes that.
     */
    @SuppressWarnings("unchecked")
    private static String name(ListView list, int position) {
        return ((SortItem<Friend>) list.getItemAtPosition(position)).getBean().getShowName();
    }

    /**
     * Builds a room entry: the room flag is set, talkTime is in seconds and status is the group
     * status.
     */
    private static Friend room(String jid, String name, long talkTime, int status) {
        Friend room = new Friend();
        room.setUserId(jid);
        room.setNickName(name);
        room.setRoomFlag(1);
        room.setRoomTalkTime(talkTime);
        room.setGroupStatus(status);
        return room;
    }

    /**
     * Changes only the password of the stored user and keeps the current self status.
     */
    private void setPassword(String password) {
        CoreManager core = new CoreManager(app);
        User self = core.getSelf();
        self.setPassword(password);
        core.setSelf(self, core.getSelfStatus());
    }

    /**
     * Both the app and the helper clients log in to chat with the encrypted seed password.
     */
    private static String xmppPassword(String userId) throws Exception {
        return PasswordEncryptUtil.encrypt((String) TestSession.seedUser(userId).get("password"));
    }

    /** The connection's user (by userId) in the room, without its history. */
    private static MultiUserChat join(XMPPTCPConnection connection, String roomJid) throws Exception {
        // Room JIDs are the room id under the muc.localhost service.
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(roomJid + "@muc.localhost"));
        // Joins with the user id as nickname and asks for no history, so earlier room messages are
        // not replayed into the listeners.
        muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(connection.getUser().getLocalpart().toString())).requestNoHistory().build());
        return muc;
    }

    /**
     * Logs in a separate Smack client as the given user over plain TCP on port 5222, with TLS
     * disabled.
     */
    private static XMPPTCPConnection connect(String userId) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("localhost").setXmppDomain("localhost").setPort(5222)
                .setUsernameAndPassword(userId, xmppPassword(userId))
                .setSecurityMode(SecurityMode.disabled).build());
        connection.connect().login();
        return connection;
    }
}
