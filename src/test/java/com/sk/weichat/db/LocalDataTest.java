/*
 * Exercises the local data layer and the pinyin helper under Robolectric. The first test writes
 * contact lists for two users with FriendDao.replaceFriends and checks that a second replace for
 * one user drops entries missing from the new list, updates those present, and leaves the other
 * user's list alone. It then saves chat messages with MessageDao and checks that a repeated packet
 * id is refused, that a conversation reads back ordered by send time, and that a download update
 * is kept on the stored row. The second test checks first letters, full pinyin and initials of
 * names that mix Chinese, Latin letters and digits.
 */
package com.sk.weichat.db;

import static com.sk.weichat.ui.MainActivityTest.friend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.util.PinyinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Builds a message with only packet id, send time, type and content set; saveMessage treats
     * two messages with the same packet id as one, as the refused second "p1" save shows.
     */
    private static ChatMessage message(String packetId, long timeSend, int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setPacketId(packetId);
        message.setTimeSend(timeSend);
        message.setType(type);
        message.setContent(content);
        return message;
    }

    @Test
    public void daosKeepEachUsersDataReplaceFriendsAndUpdateDownloads() {
        FriendDao friends = FriendDao.getInstance();
        // u1 is replaced twice: the second list swaps a for b and gives room r a new nickname, so
        // a must be gone and r changed rather than added twice.
        friends.replaceFriends("u1", Arrays.asList(friend("a", "A", null, 0), friend("r", "R", null, 1)));
        friends.replaceFriends("u2", Collections.singletonList(friend("x", "X", null, 0)));
        friends.replaceFriends("u1", Arrays.asList(friend("b", "B", "Bee", 0), friend("r", "R2", null, 1)));
        // Ordering of the checks: b was given remark name "Bee" and nickname "B", and getShowName
        // returns the remark.
        assertEquals("Bee", friends.getAllFriends("u1").get(0).getShowName());
        // Room r has room flag 1 and is kept out of getAllFriends, so b is the only friend.
        assertEquals(1, friends.getAllFriends("u1").size());
        assertEquals("R2", friends.getAllRooms("u1").get(0).getNickName());
        assertNull(friends.getFriend("u1", "a"));
        // u2's list was written between the two u1 replaces and must survive both.
        assertEquals("X", friends.getFriend("u2", "x").getNickName());

        MessageDao messages = MessageDao.getInstance();
        // Saved first although it has the later send time, so the read-back order below reflects
        // time and not insertion.
        ChatMessage video = message("p2", 2000, ChatMessage.TYPE_VIDEO, "http://localhost/v.mp4");
        video.setGroup(true);
        assertTrue(messages.saveMessage("u1", "r", video));
        assertTrue(messages.saveMessage("u1", "r", message("p1", 1000, ChatMessage.TYPE_TEXT, "hi")));
        // false means the packet id p1 is already stored, and the content "again" is not written.
        assertFalse(messages.saveMessage("u1", "r", message("p1", 1000, ChatMessage.TYPE_TEXT, "again")));
        // Stored under contact b, so it must stay out of room r's list.
        assertTrue(messages.saveMessage("u1", "b", message("p3", 500, ChatMessage.TYPE_TEXT, "other")));
        // Marks the video downloaded and records its local path, addressed by user, conversation
        // and the message's id.
        messages.updateDownloadState("u1", "r", video.get_id(), true, "/data/v.mp4");

        List<ChatMessage> room = messages.getMessages("u1", "r");
        // Two rows: p1 once and p2; p3 belongs to another conversation and the repeated p1 was
        // refused.
        assertEquals(2, room.size());
        assertEquals("hi", room.get(0).getSimpleContent(RuntimeEnvironment.getApplication()));
        ChatMessage stored = room.get(1);
        assertEquals(video.get_id(), stored.get_id());
        // getSimpleContent gives a type label for a video instead of its URL.
        assertEquals("[视频]", stored.getSimpleContent(RuntimeEnvironment.getApplication()));
        assertTrue(stored.isGroup() && stored.isDownload());
        assertEquals("/data/v.mp4", stored.getFilePath());
        // A JSON round trip of the stored message keeps the original URL as content after the file
        // path was set.
        assertEquals("http://localhost/v.mp4", new ChatMessage(stored.toJsonString()).getContent());
    }

    @Test
    public void pinyinOfMixedChineseLatinAndDigitNames() {
        // Chinese names give the upper-case first letter of their pinyin and Latin names are
        // upper-cased; a leading digit and the empty string both give "#".
        assertEquals("Z", PinyinUtil.getFirstLetter("张三"));
        assertEquals("A", PinyinUtil.getFirstLetter("abc"));
        assertEquals("#", PinyinUtil.getFirstLetter("9号"));
        assertEquals("#", PinyinUtil.getFirstLetter(""));
        // Full pinyin and initials come out lower-case, with digits kept as they are.
        assertEquals("zhangsanab1", PinyinUtil.getFullPinyin("张三Ab1"));
        assertEquals("zsab1", PinyinUtil.getPinyinInitials("张三Ab1"));
    }
}
