/*
 * Request body that carries only the type, set before the list request is sent.
 */
package com.quavovio.monitor.bean;

/**
 * 消息列表请求体，type 1:系统通知 2:任务审核通知
 */
public class RequestMessageListBean {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
