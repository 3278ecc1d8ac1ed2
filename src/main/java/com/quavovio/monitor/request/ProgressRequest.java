/*
 * Immutable page request; with pageNum counting from 0 and pageSize 10, page 2 covers items 20 to
 * 29.
 */
package com.quavovio.monitor.request;

/**
 * 进度分页请求，pageNum 从 0 开始
 */
public class ProgressRequest {
    private int pageNum;
    private int pageSize;

    public ProgressRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }
}
