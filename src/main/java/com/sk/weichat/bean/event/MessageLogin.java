package com.sk.weichat.bean.event;

/** 已登录：收到后登录界面关闭 */
public class MessageLogin {
}
