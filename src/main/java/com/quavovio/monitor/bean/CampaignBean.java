/*
 * Response wrapper whose data is the list of campaigns. Each entry pairs a server id and name with
 * a selection flag kept on the device.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 活动名称列表
 */
public class CampaignBean extends BaseResponseBean {
    private List<DateBean> data;

    public List<DateBean> getData() {
        return data;
    }

    /**
     * Shared by HuoDongAdapter and FilterGridHdmcAdapter, which read name and selected.
     */
    public static class DateBean {
        private String id;
        private String name;
        /**
         * Selection state of the filter, kept on the client only.
         */
        private boolean selected = false;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
