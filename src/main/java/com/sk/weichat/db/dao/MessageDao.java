package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The messages of each logged-in user (ownerId), by conversation: toUserId is the other side
 * of the conversation (the friend, or the room's jid), for sent and received messages alike.
 */
public class MessageDao {
    private static final MessageDao INSTANCE = new MessageDao();
    /** How often a message is sent again before it counts as failed. */
    private static final int RESEND_COUNT = 5;

    public static MessageDao getInstance() {
        return INSTANCE;
    }

    /**
     * Sends of a message of this type to try again: none for images and videos, whose files go
     * up before the message, else RESEND_COUNT.
     */
    public static int getResendCount(int type) {
        return type == ChatMessage.TYPE_IMAGE || type == ChatMessage.TYPE_VIDEO ? 0 : RESEND_COUNT;
    }

    /**
     * Keeps the message in the conversation and sets its _id. A packet id already kept in that
     * conversation is not kept twice: then this returns false.
     */
    public boolean saveMessage(String ownerId, String toUserId, ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("ownerId", ownerId);
        values.put("toUserId", toUserId);
        values.put("packetId", message.getPacketId());
        values.put("timeSend", message.getTimeSend());
        values.put("json", message.toJsonString());
        long id = SQLiteHelper.getDatabase().insertWithOnConflict("message", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            return false;
        }
        message.set_id((int) id);
        return true;
    }

    /** The conversation's messages, oldest first. */
    public List<ChatMessage> getMessages(String ownerId, String toUserId) {
        return query("ownerId = ? AND toUserId = ? ORDER BY timeSend, _id", ownerId, toUserId);
    }

    /** Marks the message as downloaded (or not) to the given local file. */
    public void updateDownloadState(String ownerId, String toUserId, int id, boolean download, String filePath) {
        update(ownerId, toUserId, id, message -> {
            message.setDownload(download);
            message.setFilePath(filePath);
        });
    }

    /** Marks a received read-once message as read. */
    public void updateMessageRead(String ownerId, String toUserId, int id) {
        update(ownerId, toUserId, id, message -> message.setSendRead(true));
    }

    /** Changes the kept message (by its _id) and keeps it again. */
    private void update(String ownerId, String toUserId, int id, Consumer<ChatMessage> change) {
        String[] args = {ownerId, toUserId, String.valueOf(id)};
        List<ChatMessage> found = query("ownerId = ? AND toUserId = ? AND _id = ?", args);
        if (found.isEmpty()) {
            return;
        }
        ChatMessage message = found.get(0);
        change.accept(message);
        ContentValues values = new ContentValues();
        values.put("json", message.toJsonString());
        SQLiteHelper.getDatabase().update("message", values, "ownerId = ? AND toUserId = ? AND _id = ?", args);
    }

    private List<ChatMessage> query(String selection, String... args) {
        List<ChatMessage> messages = new ArrayList<>();
        try (Cursor c = SQLiteHelper.getDatabase().rawQuery(
                "SELECT _id, json FROM message WHERE " + selection, args)) {
            while (c.moveToNext()) {
                ChatMessage message = new ChatMessage(c.getString(1));
                message.set_id(c.getInt(0));
                messages.add(message);
            }
        }
        return messages;
    }
}
