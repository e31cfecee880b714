package com.sk.weichat.bean;

/**
 * A contact or a room of the logged-in user, as kept by FriendDao. A room has a non-zero
 * roomFlag, its jid as userId and the server's id of the room as roomId.
 */
public class Friend {
    private String userId;
    private String nickName;
    private String remarkName;
    private int roomFlag;
    private String roomId;
    /** Seconds since the epoch until which the room is muted for everybody. */
    private long roomTalkTime;
    /** 0 a member, 1 kicked out, 2 disbanded, 3 banned by the service. */
    private int groupStatus;
    /** Picked in a list; not stored. */
    private boolean select;

    /** The remark name when one is set, else the nick name. */
    public String getShowName() {
        return remarkName == null || remarkName.isEmpty() ? nickName : remarkName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getRoomTalkTime() {
        return roomTalkTime;
    }

    public void setRoomTalkTime(long roomTalkTime) {
        this.roomTalkTime = roomTalkTime;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
