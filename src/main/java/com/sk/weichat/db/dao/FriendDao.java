/*
 * Reads and writes one user's friend and room rows in the friend table through a shared singleton.
 * Every read goes through one private query that turns each row into a Friend. Friends and rooms
 * are told apart by whether roomFlag is zero, and getFriend takes the first match. replaceFriends
 * swaps the user's whole set in one transaction, so readers see either the old rows or the new
 * ones.
 */
package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends and rooms of each logged-in user (ownerId), in the friend table.
 */
public class FriendDao {
    private static final FriendDao INSTANCE = new FriendDao();
    /**
     * The order here is the order in which query reads the columns by index, 0 to 6, so a change
     * here must move the getters there too.
     */
    private static final String COLUMNS = "userId, nickName, remarkName, roomFlag, roomTalkTime, groupStatus, roomId";

    public static FriendDao getInstance() {
        return INSTANCE;
    }

    /** The user's friends (rows with no room flag). */
    public List<Friend> getAllFriends(String ownerId) {
        return query("ownerId = ? AND roomFlag = 0", ownerId);
    }

    /** The user's rooms (rows with a room flag). */
    public List<Friend> getAllRooms(String ownerId) {
        return query("ownerId = ? AND roomFlag != 0", ownerId);
    }

    /** The friend or room with that id, or null. */
    public Friend getFriend(String ownerId, String friendId) {
        List<Friend> found = query("ownerId = ? AND userId = ?", ownerId, friendId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Replaces all friends and rooms of the user by the given ones (as a data download does). */
    public void replaceFriends(String ownerId, List<Friend> friends) {
        SQLiteDatabase db = SQLiteHelper.getDatabase();
        db.beginTransaction();
        try {
            // All of the user's rows are deleted first, so friends missing from the new list are
            // dropped, and an empty list leaves the user with none.
            db.delete("friend", "ownerId = ?", new String[]{ownerId});
            for (Friend friend : friends) {
                ContentValues values = new ContentValues();
                values.put("ownerId", ownerId);
                values.put("userId", friend.getUserId());
                values.put("nickName", friend.getNickName());
                values.put("remarkName", friend.getRemarkName());
                values.put("roomFlag", friend.getRoomFlag());
                values.put("roomTalkTime", friend.getRoomTalkTime());
                values.put("groupStatus", friend.getGroupStatus());
                values.put("roomId", friend.getRoomId());
                // replaceOrThrow throws on a failed insert, which skips setTransactionSuccessful,
                // so endTransaction rolls back and the deleted rows come back.
                db.replaceOrThrow("friend", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * selection is pasted into the SQL text, so only fixed clauses belong there, and values go in
     * args for the ? marks, in order. Rows come back in insert order, and no match gives an empty
     * list.
     */
    private List<Friend> query(String selection, String... args) {
        List<Friend> friends = new ArrayList<>();
        try (Cursor c = SQLiteHelper.getDatabase().rawQuery(
                "SELECT " + COLUMNS + " FROM friend WHERE " + selection + " ORDER BY _id", args)) {
            while (c.moveToNext()) {
                Friend friend = new Friend();
                friend.setUserId(c.getString(0));
                friend.setNickName(c.getString(1));
                friend.setRemarkName(c.getString(2));
                friend.setRoomFlag(c.getInt(3));
                friend.setRoomTalkTime(c.getLong(4));
                friend.setGroupStatus(c.getInt(5));
                friend.setRoomId(c.getString(6));
                friends.add(friend);
            }
        }
        return friends;
    }
}
