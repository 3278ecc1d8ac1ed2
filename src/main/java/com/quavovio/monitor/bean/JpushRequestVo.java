/*
 * Write-only body: type is set through the setter and has no getter.
 */
package com.quavovio.monitor.bean;

/**
 * 全部已读/全部清除的请求体，type -1 表示所有类型
 */
public class JpushRequestVo {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
