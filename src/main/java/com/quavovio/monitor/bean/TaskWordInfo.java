/*
 * A name and value pair; RenwuData uses it for both header lists, left and right.
 */
package com.quavovio.monitor.bean;

/**
 * 任务详情表头的一项，显示为 "name: value"
 */
public class TaskWordInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
