/*
 * One labeled row of capture slots in the task detail; getList returns its cells as parsed.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 任务详情中的一行拍摄位
 */
public class RenwuDataRow {
    private String rowName;
    private List<RenwuDataRowChild> list;

    public String getRowName() {
        return rowName;
    }

    public List<RenwuDataRowChild> getList() {
        return list;
    }
}
