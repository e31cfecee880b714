/*
 * Holds one data string behind a getter and setter, nothing more.
 */
package com.sk.weichat.bean;

/** 加密的接口数据（Base64 密文） */
public class EncryptedData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
