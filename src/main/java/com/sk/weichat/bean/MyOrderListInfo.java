package com.sk.weichat.bean;

import com.sk.weichat.ui.shop.OrderInfo;

/**
 * An order of the order list: the order and the money paid.
 */
public class MyOrderListInfo extends OrderInfo {
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
