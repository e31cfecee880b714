/*
 * Robolectric tests open the one-to-one chat screen over messages saved straight into the message
 * store and check how its list rows render and react. The message helper builds messages with
 * strictly increasing send times and distinct packet ids, save logs the fixed user in before
 * storing them, and open then starts the chat screen for the given friend. Rows are read by asking
 * the list's adapter for a fresh view, so each read reflects the adapter's current data. The tests
 * cover text rows and the robot menu, replies and their decryption, transfers, and video upload,
 * download and playback.
 */
package com.sk.weichat.ui.message;

import static com.sk.weichat.TestSession.started;
import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.Transfer;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.BroadcastHelper;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.helper.UploadHelper;
import com.sk.weichat.pay.TransferMoneyDetailActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.MainActivityTest;
import com.sk.weichat.util.CryptoUtil;
import com.sk.weichat.util.HashUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.video.ChatVideoPreviewActivity;
import com.sk.weichat.xmpp.XmppManager;
import com.sk.weichat.xmpp.listener.XmppMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The logged-in user; every conversation in these tests belongs to this id.
     */
    private static final String ME = "10001";
    private static final String VIDEO_URL = "http://localhost:8092/video/sample.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last send time handed out by message; it only grows, so each new message sorts after the
     * ones before it.
     */
    private long time;

    /**
     * Builds a message of the given type, sender and content; the display name depends only on
     * whether the sender is ME.
     */
    private ChatMessage message(int type, String from, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setFromUserId(from);
        message.setFromUserName(from.equals(ME) ? "张三" : "Alice");
        message.setContent(content);
        // The packet id takes the previous time before it is bumped, so ids are still distinct:
        // the first message gets "p0", then each later one gets the strictly larger time of the
        // message before it.
        message.setPacketId("p" + time);
        // Taking the larger of time + 1 and the clock keeps send times strictly increasing even
        // when several messages are built within the same millisecond.
        time = Math.max(time + 1, System.currentTimeMillis());
        message.setTimeSend(time);
        return message;
    }

    /** Logs ME in and keeps the messages in the conversation with friendId. */
    private void save(String friendId, ChatMessage... saved) throws Exception {
        TestSession.login(app, ME);
        for (ChatMessage message : saved) {
            MessageDao.getInstance().saveMessage(ME, friendId, message);
        }
    }

    /**
     * Saves the messages first, then opens the chat for friendId, so the screen loads them on
     * start.
     */
    private ChatActivity open(String friendId, ChatMessage... saved) throws Exception {
        save(friendId, saved);
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_ID, friendId)).setup().get();
    }

    /**
     * Asks the adapter for the row at position with no view to recycle, so each call renders the
     * current data into a new view; a view fetched earlier is not updated afterwards.
     */
    private static View row(ChatActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Presses the positive button of the newest dialog and then runs the main looper, so work
     * posted by that click has happened before the caller checks anything.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textRowsReadOnceRobotMenuSendsCopyAndArrivals() throws Exception {
        // The stored font_size value sets the text size of chat rows; with 2 the link row below is
        // expected at 18 sp.
        PreferenceUtil.putInt(app, "font_size", 2);
        ChatMessage link = message(ChatMessage.TYPE_TEXT, "10000", "帮助见 http://localhost:8092/help");
        ChatMessage unread = message(ChatMessage.TYPE_TEXT, "10000", "秘密");
        // Marks the second message as read-once, so its row hides the text behind a tap-to-read
        // prompt.
        unread.setIsReadDel(true);
        // Type 44 is expected to render as a text row with a left compound drawable.
        ChatMessage shortcut = message(44, "10000", "快捷");
        ChatMessage menu = message(ChatMessage.TYPE_TEXT, "10000", "");
        // An empty message whose file path is "机器人回复" renders as the robot's question menu instead
        // of text.
        menu.setFilePath("机器人回复");
        ChatMessage answer = message(ChatMessage.TYPE_TEXT, "10000", "如何建群");
        // The "机器人回复2" file path makes the row show the content as the question and the object id
        // as its answer.
        answer.setFilePath("机器人回复2");
        answer.setObjectId("点右上角的加号");
        save("10000", link, unread, shortcut, menu, answer);
        // The chat is opened through the main screen's conversation list, so the title comes from
        // this friend entry.
        FriendDao.getInstance().replaceFriends(ME, Collections.singletonList(MainActivityTest.friend("10000", "系统客服", null, 0)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView friends = main.findViewById(R.id.list_view);
        // The conversation list loads asynchronously; the test waits until the single friend shows
        // before tapping it.
        TestSession.waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("系统客服", chat.getTitle().toString());

        TextView linkText = row(chat, 0).findViewById(R.id.chat_text);
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity, linkText.getTextSize(), 0.01);
        // The link inside the text becomes a URLSpan, so the row is tappable at that address.
        URLSpan[] urls = ((Spanned) linkText.getText()).getSpans(0, linkText.length(), URLSpan.class);
        assertEquals("http://localhost:8092/help", urls[0].getURL());
        assertEquals(app.getString(R.string.tip_click_to_read), text(row(chat, 1), R.id.chat_text));
        ListView list = chat.findViewById(R.id.list_view);
        // Passes the read-once row's view back in as the recycled view for a plain text row; the
        // text colour must be reset to black, not carried over.
        TextView reused = list.getAdapter().getView(0, row(chat, 1), list).findViewById(R.id.chat_text);
        assertEquals(app.getColor(R.color.black), reused.getCurrentTextColor());
        // Tapping the prompt reveals the text and marks the stored message as read; the test reads
        // the store to check that.
        row(chat, 1).findViewById(R.id.chat_text).performClick();
        assertEquals("秘密", text(row(chat, 1), R.id.chat_text));
        assertTrue(MessageDao.getInstance().getMessages(ME, "10000").get(1).isSendRead());
        assertNotNull(((TextView) row(chat, 2).findViewById(R.id.chat_text)).getCompoundDrawables()[0]);
        View menuRow = row(chat, 3);
        assertEquals(View.GONE, menuRow.findViewById(R.id.chat_text).getVisibility());
        assertEquals(View.VISIBLE, menuRow.findViewById(R.id.robot_first).getVisibility());
        assertEquals("如何建群", text(row(chat, 4), R.id.robot_type));
        assertEquals("点右上角的加号", text(row(chat, 4), R.id.type_content));

        // A long press on a text row copies its raw content, link included, to the clipboard.
        linkText.performLongClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(link.getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String[] sent = new String[1];
        // Records the packet id of the last send status reported, so the test can wait for the
        // robot question to go out.
        XmppMessageListener listener = new XmppMessageListener() {
            @Override
            public void onSendStatusChanged(int status, String messageId) {
                sent[0] = messageId;
            }

            @Override
            public boolean onInterceptMessage(String from, ChatMessage message, boolean isRead) {
                return false;
            }
        };
        XmppManager.getInstance().addMessageListener(listener);
        // Tapping an entry of the robot menu sends its question as a new message, stored as the
        // sixth in the conversation.
        menuRow.findViewById(R.id.question9).performClick();
        List<ChatMessage> kept = MessageDao.getInstance().getMessages(ME, "10000");
        ChatMessage question = kept.get(5);
        assertEquals("如何建群", question.getContent());
        assertEquals("如何建群", text(row(chat, 5), R.id.chat_text));
        // The send is asynchronous; the wait ends when a status arrives for this message's packet
        // id.
        TestSession.waitFor(() -> question.getPacketId().equals(sent[0]));
        XmppManager.getInstance().removeMessageListener(listener);

        ChatMessage arrived = message(ChatMessage.TYPE_TEXT, "10000", "您好");
        MessageDao.getInstance().saveMessage(ME, "10000", arrived);
        // A live arrival for the open conversation is taken by the screen, which returns true and
        // appends the row at once.
        assertTrue(chat.onInterceptMessage("10000", arrived, false));
        assertEquals("您好", text(row(chat, 6), R.id.chat_text));
        MessageDao.getInstance().saveMessage(ME, "10000", message(ChatMessage.TYPE_TEXT, "10000", "再见"));
        // A message saved without passing through the screen only shows after the UI-update
        // broadcast makes it reload; 6 rows become 8.
        BroadcastHelper.sendMessageUiUpdate(app);
        TestSession.waitFor(() -> list.getCount() == 8);
    }

    @Test
    public void replyShowsQuotedMessageDecryptedAndScrollsToIt() throws Exception {
        ChatMessage original = message(ChatMessage.TYPE_TEXT, "10002", "原文");
        // Content is filled in after the key is derived, because the key needs this message's own
        // send time and packet id.
        ChatMessage secret = message(ChatMessage.TYPE_TEXT, "10002", null);
        // The key is a hash of a fixed prefix, the send time and the packet id; the reply row
        // decrypts the quote with a key built the same way.
        String key = HashUtil.hash("MESSAGE_KEY_SALT_PLACEHOLDER" + secret.getTimeSend() + secret.getPacketId());
        secret.setContent(CryptoUtil.encrypt("秘密", key.getBytes(StandardCharsets.UTF_8)));
        secret.setIsEncrypt(1);
        ChatMessage broken = message(ChatMessage.TYPE_TEXT, "10002", "乱码");
        // Flagged as encrypted but holding plain text, so decryption fails; the row falls back to
        // the raw text and logs the packet id under the "weichat" tag.
        broken.setIsEncrypt(1);
        // Index 0 holds the quoted original, 1 to 10 are filler from ME and 11 to 13 are the
        // replies, so the list opens scrolled away from the top.
        ChatMessage[] all = new ChatMessage[14];
        all[0] = original;
        for (int i = 1; i < 11; i++) {
            all[i] = message(ChatMessage.TYPE_TEXT, ME, "第" + i + "条");
        }
        for (int i = 0; i < 3; i++) {
            all[11 + i] = message(ChatMessage.TYPE_REPLY, ME, "回复" + i);
            // Each reply embeds the quoted message as JSON in its object id; only the original is
            // saved as a row of its own.
            all[11 + i].setObjectId(new ChatMessage[]{original, secret, broken}[i].toJsonString());
        }
        ChatActivity chat = open("10002", all);
        assertEquals("Alice: 原文", text(row(chat, 11), R.id.chat_text_replay));
        assertEquals("回复0", text(row(chat, 11), R.id.chat_text));
        assertEquals("Alice: 秘密", text(row(chat, 12), R.id.chat_text_replay));
        assertEquals("Alice: 乱码", text(row(chat, 13), R.id.chat_text_replay));
        assertTrue(ShadowLog.getLogsForTag("weichat").stream().anyMatch(l -> l.msg.equals("解密失败<" + broken.getPacketId() + ">")));

        ListView list = chat.findViewById(R.id.list_view);
        // Runs the posted scroll so the list sits at the newest rows before the first visible
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Tapping the quote of the first reply scrolls back to the original at position 0.
        row(chat, 11).findViewById(R.id.chat_text_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void transferShowsStateAndMoneyAndOpensItsDetail() throws Exception {
        // The friend entry gives the transfer's receiver a name on the detail screen.
        FriendDao.getInstance().replaceFriends(ME, Collections.singletonList(MainActivityTest.friend("10002", "Alice", null, 0)));
        ChatMessage paid = message(ChatMessage.TYPE_TRANSFER, ME, "20.5");
        paid.setToUserId("10002");
        // Object ids name the transfer to look up on the server when the row is tapped; the second
        // message has none.
        paid.setObjectId("t30001");
        ChatMessage received = message(ChatMessage.TYPE_TRANSFER, "10002", "100");
        // A received status greys the row to alpha 0.6, shows the taken label and switches to the
        // second icon.
        received.setFileSize(Transfer.STATUS_RECEIVED);
        ChatMessage unknown = message(ChatMessage.TYPE_TRANSFER, "10002", "0.5");
        unknown.setObjectId("t39999");
        ChatActivity chat = open("10002", paid, received, unknown);

        View paidRow = row(chat, 0);
        // Amounts are shown with two decimals and a currency suffix, so "20.5" becomes "20.50元"
        // and "100" becomes "100.00元".
        assertEquals("20.50元", text(paidRow, R.id.chat_text_money));
        assertEquals("星语转账", text(paidRow, R.id.chat_text_desc));
        assertEquals(View.GONE, paidRow.findViewById(R.id.had_shou).getVisibility());
        assertEquals(R.mipmap.zz, shadowOf(((ImageView) paidRow.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        View receivedRow = row(chat, 1);
        assertEquals("100.00元", text(receivedRow, R.id.chat_text_money));
        assertEquals("已被领取", text(receivedRow, R.id.had_shou));
        assertEquals(0.6f, receivedRow.findViewById(R.id.chat_warp_view).getAlpha(), 0.001);
        assertEquals(R.mipmap.zz1, shadowOf(((ImageView) receivedRow.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        View unknownRow = row(chat, 2);
        assertEquals("0.50元", text(unknownRow, R.id.chat_text_money));

        paidRow.findViewById(R.id.chat_warp_view).performClick();
        // started finds the intent the chat screen fired for the given activity class.
        Intent detail = started(chat, TransferMoneyDetailActivity.class);
        TransferMoneyDetailActivity screen = Robolectric.buildActivity(TransferMoneyDetailActivity.class, detail).setup().get();
        assertEquals("20.50元", text(screen, R.id.tv_money));
        // Status and remark come from the server's record of the transfer, not from the chat
        // message.
        assertEquals("待收款", text(screen, R.id.tv_status));
        assertEquals("午饭钱", text(screen, R.id.tv_remark));

        // An id the server does not know ends in a toast instead of the detail screen.
        unknownRow.findViewById(R.id.chat_warp_view).performClick();
        TestSession.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该转账不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoUploadCancelDownloadPreviewAndFailure() throws Exception {
        ChatMessage uploading = message(ChatMessage.TYPE_VIDEO, ME, "");
        // Upload progress is stored on the message; 40 here fills the row's progress bar to 40 and
        // hides the play icon.
        uploading.setUploadSchedule(40);
        ChatMessage online = message(ChatMessage.TYPE_VIDEO, "10002", VIDEO_URL);
        ChatMessage missing = message(ChatMessage.TYPE_VIDEO, "10002", "http://localhost:8092/video/none.mp4");
        ChatActivity chat = open("10002", uploading, online, missing);

        View uploadRow = row(chat, 0);
        assertEquals(40, ((android.widget.ProgressBar) uploadRow.findViewById(R.id.img_progress)).getProgress());
        assertEquals(View.GONE, uploadRow.findViewById(R.id.iv_start).getVisibility());
        // The call is only created, never executed; registering it under the packet id lets the
        // row's cancel button find and cancel it.
        Call upload = new OkHttpClient().newCall(new Request.Builder().url(VIDEO_URL).build());
        UploadHelper.addUpload(uploading.getPacketId(), upload);
        uploadRow.findViewById(R.id.chat_upload_cancel_iv).performClick();
        confirm();
        assertTrue(upload.isCanceled());

        // Tapping a video that only exists online asks for confirmation, downloads it, stores the
        // local path on the message and opens the preview.
        row(chat, 1).findViewById(R.id.chat_warp_view).performClick();
        confirm();
        Intent preview = started(chat, ChatVideoPreviewActivity.class);
        String path = preview.getStringExtra("video_file_path");
        assertTrue(new File(path).length() > 0);
        assertEquals(path, MessageDao.getInstance().getMessages(ME, "10002").get(1).getFilePath());

        // Registers the downloaded file with ShadowMediaPlayer as 200 ms long, so the preview's
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(path), null), new ShadowMediaPlayer.MediaInfo(200, 0));
        ChatVideoPreviewActivity player = Robolectric.buildActivity(ChatVideoPreviewActivity.class, preview).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the surface callbacks are fired by hand to let
        // the VideoView start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());

        // Once the file is local, a second tap opens the preview directly with the same path,
        // without another dialog.
        row(chat, 1).findViewById(R.id.chat_warp_view).performClick();
        assertEquals(path, shadowOf(chat).getNextStartedActivity().getStringExtra("video_file_path"));

        View missingRow = row(chat, 2);
        // The download of a missing file fails: the row shows the invalid label and the error icon
        // and opens no preview.
        missingRow.findViewById(R.id.chat_warp_view).performClick();
        confirm();
        TestSession.waitFor(() -> missingRow.findViewById(R.id.tv_invalid).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.jc_click_error_selector,
                shadowOf(((ImageView) missingRow.findViewById(R.id.iv_start)).getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
