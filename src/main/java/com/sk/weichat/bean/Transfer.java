package com.sk.weichat.bean;

/** A money transfer between two users, as the server's transfer detail gives it. */
public class Transfer {
    public static final int STATUS_RECEIVED = 2;
    private double money;
    private String remark;
    private int status;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
