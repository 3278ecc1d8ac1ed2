/*
 * Each constant pairs the status code string the server sends with its display name. Compare
 * server values with getValue(), not with name() or getName().
 */
package com.quavovio.monitor.enums;

/**
 * 照片/视频的审核状态码及其显示名称
 */
public enum RenWuStatusEnum {
    UNCOMPLETE("2001-0001", "未完成"),
    WILLCHECK("2001-0002", "待审核"),
    COMPLETE("2001-0003", "已完成"),
    SENDBACK("2001-0004", "待重拍");

    private String value;
    private String name;

    RenWuStatusEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
