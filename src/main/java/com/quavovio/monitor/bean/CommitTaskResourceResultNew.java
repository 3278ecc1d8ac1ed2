package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 提交任务资源的返回结果，data 中是提交成功的拍摄位
 */
public class CommitTaskResourceResultNew extends BaseResponseBean {
    /**
     * Match an entry to a local record by gridPosition and taskId together; either alone can match
     * several.
     */
    private List<ResourceData> data;

    public List<ResourceData> getData() {
        return data;
    }

    /**
     * One accepted slot. Neither gridPosition nor taskId alone is unique; together they are.
     */
    public static class ResourceData {
        private int gridPosition;
        private String taskId;
        private String userId;

        public int getGridPosition() {
            return gridPosition;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
