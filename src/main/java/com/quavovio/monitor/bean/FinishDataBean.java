/*
 * Response wrapper for resources already sent. data is a list of FinishData entries, each
 * describing one submitted item with its task, media, review state, file details and shooting
 * metadata. Every member exposes a getter only.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 已发送的资源列表
 */
public class FinishDataBean extends BaseResponseBean {
    private List<FinishData> data;

    public List<FinishData> getData() {
        return data;
    }

    /**
     * One sent resource. Distance, coordinates and shooting time are text here, while
     * ListCacheBean2 keeps coordinates and distance as Double and the shooting time as Long.
     */
    public static class FinishData {
        private String taskId;
        private String taskStartDate;
        private String taskEndDate;
        private String mediaType;               //媒体名称
        private String resourceStatus;          //审核状态
        private String distance;
        private String location;                //任务地址
        /**
         * Integer format code, with the same name and type as ListCacheBean2.gridFormat.
         */
        private int gridFormat;
        private String fileNameValue;
        /**
         * int, the same type as ListCacheBean2.fileSize.
         */
        private int fileSize;
        private String resourceType;
        private String resourceUrl;
        private String videoThumbnailUrl;
        private String shootingTime;            //已格式化的拍摄时间
        private String shootingAddr;
        private String longitude;
        private String latitude;
        private String deviceParam;
        private List<TaskResourceReturnDict> returnReasonList;  //退回理由
        /**
         * Free-text reason kept beside the list. ViewRenWuPicActivity takes the same pair, a
         * TaskResourceReturnDict list and a String, from its bundle.
         */
        private String otherReason;

        public String getTaskId() {
            return taskId;
        }

        public String getTaskStartDate() {
            return taskStartDate;
        }

        public String getTaskEndDate() {
            return taskEndDate;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getResourceStatus() {
            return resourceStatus;
        }

        public String getDistance() {
            return distance;
        }

        public String getLocation() {
            return location;
        }

        public int getGridFormat() {
            return gridFormat;
        }

        public String getFileNameValue() {
            return fileNameValue;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getVideoThumbnailUrl() {
            return videoThumbnailUrl;
        }

        public String getShootingTime() {
            return shootingTime;
        }

        public String getShootingAddr() {
            return shootingAddr;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getDeviceParam() {
            return deviceParam;
        }

        public List<TaskResourceReturnDict> getReturnReasonList() {
            return returnReasonList;
        }

        public String getOtherReason() {
            return otherReason;
        }
    }
}
