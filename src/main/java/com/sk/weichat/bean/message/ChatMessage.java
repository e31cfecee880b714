/*
 * Holds one chat message's fields, with a type code taken from the constants below. The String
 * constructor fills this instance from JSON and toJsonString writes it back, so a new field with a
 * getter also appears in sent messages, quotes and stored rows. getSimpleContent turns the type
 * into a short text for previews. The rest are plain accessors with no checks.
 */
package com.sk.weichat.bean.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.sk.weichat.R;

/**
 * One chat message. Its JSON form (toJsonString, the String constructor) is the one sent and
 * quoted in replies; MessageDao keeps it too.
 */
public class ChatMessage {
    /**
     * Type codes 1 to 5 run in order; the link type stands apart at 87.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TRANSFER = 4;
    /** A text that quotes another message: objectId holds the quoted message's JSON. */
    public static final int TYPE_REPLY = 5;
    public static final int TYPE_LINK = 87;

    /** The row id in the message table; 0 until saved. */
    private int _id;
    private int type;
    private String content;
    /**
     * A free string; for TYPE_REPLY it holds a whole message's JSON, which new ChatMessage(json)
     * can read back.
     */
    private String objectId;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    /**
     * Together with ownerId and toUserId it forms the unique key of the message table, so saving
     * one packet id twice in one conversation clashes.
     */
    private String packetId;
    /** Milliseconds since the epoch (TimeUtil.currentTime). */
    private long timeSend;
    private long deleteTime;
    /**
     * Starts at 0; this class never increments it, and callers set it through setReSendCount.
     */
    private int reSendCount;
    private boolean group;
    private boolean mySend;
    private String filePath;
    private long fileSize;
    private boolean isReadDel;
    private boolean sendRead;
    private int isEncrypt;
    private boolean upload;
    private int uploadSchedule;
    private int messageState;
    private boolean download;

    /**
     * Needed by JSON parsers that create an instance before setting its fields; a new message
     * starts with every number at 0, every boolean false and every string null.
     */
    public ChatMessage() {
    }

    /** Reads a message from its JSON form. */
    public ChatMessage(String json) {
        // Fields found in the JSON overwrite this instance's values, and keys missing from the
        // JSON leave fields at their defaults; malformed JSON makes fastjson throw rather than
        // give an empty message.
        new DefaultJSONParser(json).parseObject(this);
    }

    public String toJsonString() {
        // Serializes through the getters, so a value with no getter is left out of the JSON.
        return JSON.toJSONString(this);
    }

    /** The text of a text message, else a bracketed word for its kind, e.g. [图片]. */
    public String getSimpleContent(Context context) {
        // Picks a localized label by type: TYPE_IMAGE (2) gives the msg_picture string, while
        // TYPE_TEXT, TYPE_REPLY and any unknown type fall through to content as it is.
        switch (type) {
            case TYPE_IMAGE:
                return context.getString(R.string.msg_picture);
            case TYPE_VIDEO:
                return context.getString(R.string.msg_video);
            case TYPE_TRANSFER:
                return context.getString(R.string.msg_transfer);
            case TYPE_LINK:
                return context.getString(R.string.msg_link);
            default:
                // Returns content unchanged, so the result is null when no content was set.
                return content;
        }
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Milliseconds, so divide by 1000 before comparing with second-based times such as
     * Friend.roomTalkTime.
     */
    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getIsReadDel() {
        return isReadDel;
    }

    public void setIsReadDel(boolean isReadDel) {
        this.isReadDel = isReadDel;
    }

    public boolean isSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    /**
     * Kept as an int, unlike the boolean flags around it.
     */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * An int set by callers; this class puts no range on it.
     */
    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public void setUploadSchedule(int uploadSchedule) {
        this.uploadSchedule = uploadSchedule;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
