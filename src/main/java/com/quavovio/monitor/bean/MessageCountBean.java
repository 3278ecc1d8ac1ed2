/*
 * The unread count is the bare integer in data, not an object.
 */
package com.quavovio.monitor.bean;

/**
 * 未读消息数量，data 就是数量
 */
public class MessageCountBean extends BaseResponseBean {
    private int data;

    public int getData() {
        return data;
    }
}
