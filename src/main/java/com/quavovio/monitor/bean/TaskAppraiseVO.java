/*
 * One appraisal item; content comes from the server, and only status changes, through setStatus,
 * as the user answers.
 */
package com.quavovio.monitor.bean;

/**
 * 一项任务评价，status 0:未选 1:是 2:否
 */
public class TaskAppraiseVO {
    private String content;
    private int status;

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
