/*
 * One page of per-campaign progress: content holds this page's ProgressBean entries and
 * totalElements the count across all pages, for example 25 in total with page size 10 means pages
 * 0 to 2.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 各活动进度（分页）的返回结果
 */
public class ProgressResult extends BaseResponseBean {
    private ProgressData data;

    public ProgressData getData() {
        return data;
    }

    public static class ProgressData {
        private List<ProgressBean> content;
        private int totalElements;

        public List<ProgressBean> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }
    }
}
