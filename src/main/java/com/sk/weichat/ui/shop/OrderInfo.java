/*
 * Serializable holder for one order: order number, title, count, image path, business number,
 * address and status. There are only plain getters and setters, with no checks. Strings stay null
 * and the two ints stay 0 until set. Because it implements Serializable, an instance can be put in
 * a Bundle with putSerializable.
 */
package com.sk.weichat.ui.shop;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String orderNo;
    private String title;
    private int count;
    private String imgPath;
    private String bizNo;
    private String address;
    private int status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
