/*
 * Paged task-list response: data holds the TaskBean items of this page, a total count across
 * pages, and additionalParams with the nearby and same-city counts.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 任务列表（分页）的返回结果
 */
public class TaskResult extends BaseResponseBean {
    private DateBean data;

    public DateBean getData() {
        return data;
    }

    public static class DateBean {
        private List<TaskBean> content;
        /**
         * Integer, unlike ProgressResult's int total, so it may be null and must be checked before
         * unboxing.
         */
        private Integer totalElements;
        /**
         * Only the tourist list carries these counts; otherwise null.
         */
        private AdditionalParams additionalParams;

        public List<TaskBean> getContent() {
            return content;
        }

        public Integer getTotalElements() {
            return totalElements;
        }

        /**
         * Check this for null before reading either count.
         */
        public AdditionalParams getAdditionalParams() {
            return additionalParams;
        }

        public static class AdditionalParams {
            private int near_task_count;        //附近订单数
            private int city_task_count;        //同城订单数

            public int getNear_task_count() {
                return near_task_count;
            }

            public int getCity_task_count() {
                return city_task_count;
            }
        }
    }
}
