/*
 * Holds a shop product. The constructor fixes the text fields, while money, count and the tick
 * state can change later. Serializable lets it be passed in an Intent or Bundle.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A product of the shop; in the cart also its count and whether it is ticked for paying.
 */
public class ShopListInfo implements Serializable {
    private String title;
    private String money;
    private String sales;
    private String imgPath;
    private String text;
    /**
     * Not set by the constructor, so a new item starts at 0 until setCount is called.
     */
    private int count;
    /**
     * Starts false; setSelector changes it when the item is ticked or unticked.
     */
    private boolean selector;

    public ShopListInfo(String title, String money, String sales, String imgPath, String text) {
        this.title = title;
        this.money = money;
        this.sales = sales;
        this.imgPath = imgPath;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSales() {
        return sales;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
