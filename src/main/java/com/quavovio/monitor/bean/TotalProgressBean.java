/*
 * Reuses ProgressBean as data: one total entry, not ProgressResult's paged list.
 */
package com.quavovio.monitor.bean;

/**
 * 统计签到上画和下画的签到数
 */
public class TotalProgressBean extends BaseResponseBean {
    private ProgressBean data;

    public ProgressBean getData() {
        return data;
    }
}
