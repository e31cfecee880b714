/*
 * Holds one code string behind a getter and setter.
 */
package com.sk.weichat.bean;

/** 验证码接口返回的验证码 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
