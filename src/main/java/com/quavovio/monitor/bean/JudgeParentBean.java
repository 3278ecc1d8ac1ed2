/*
 * Response wrapper around one JudgeParentData. Its field names keep underscores, and the getters
 * follow them as isIs_parent and getResource_count.
 */
package com.quavovio.monitor.bean;

/**
 * 是否有上级，以及已提交的资源数
 */
public class JudgeParentBean extends BaseResponseBean {
    private JudgeParentData data;

    public JudgeParentData getData() {
        return data;
    }

    public static class JudgeParentData {
        private boolean is_parent;
        private int resource_count;

        public boolean isIs_parent() {
            return is_parent;
        }

        public int getResource_count() {
            return resource_count;
        }
    }
}
