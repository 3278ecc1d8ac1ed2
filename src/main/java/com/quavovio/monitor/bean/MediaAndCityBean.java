/*
 * One response shape serves both media types and cities, as a list of entries with an id, a
 * Chinese name and a client-side selected flag for filter screens.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 媒体类型和城市列表共用的返回结果
 */
public class MediaAndCityBean extends BaseResponseBean {
    private List<DateBean> data;

    public List<DateBean> getData() {
        return data;
    }

    public static class DateBean {
        private String id;
        private String chName;
        /**
         * Selection state of the filter, kept on the client only.
         */
        private boolean selected = false;

        public String getId() {
            return id;
        }

        public String getChName() {
            return chName;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Lets the filter UI toggle an entry; the flag starts false for every entry.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
