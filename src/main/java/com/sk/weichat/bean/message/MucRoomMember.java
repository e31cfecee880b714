package com.sk.weichat.bean.message;

/**
 * One member of a room, as the server's member list gives it.
 */
public class MucRoomMember {
    private String userId;
    private String nickName;
    /** 1 is the owner. */
    private int role;
    /** Picked in a list; not sent by the server. */
    private boolean sector;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isSector() {
        return sector;
    }

    public void setSector(boolean sector) {
        this.sector = sector;
    }
}
