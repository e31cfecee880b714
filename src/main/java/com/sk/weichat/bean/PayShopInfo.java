/*
 * Holds one ordered product as a title, money as a string, an image path and an int count. All
 * four are fixed by the constructor, since there are no setters.
 */
package com.sk.weichat.bean;

/**
 * One product of an order as it is sent to the server.
 */
public class PayShopInfo {
    private String title;
    private String money;
    private String imgPath;
    private int count;

    public PayShopInfo(String title, String money, String imgPath, int count) {
        this.title = title;
        this.money = money;
        this.imgPath = imgPath;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getCount() {
        return count;
    }
}
