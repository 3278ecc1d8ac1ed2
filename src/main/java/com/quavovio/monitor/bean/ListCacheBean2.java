/*
 * Mutable record for the media of one capture slot. It combines task and media details, location,
 * local and server file locations, send state and the review data of sent records. Every field has
 * a plain getter and setter with no checks, so any value is stored as given, including null for
 * the boxed Double and Long fields.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * One captured photo or video kept in the local cache database (table LIST_CACHE_BEAN2), also a
 * row of the send list. The fields after distance are not stored: they are screen state and the
 * data of records already sent.
 */
public class ListCacheBean2 {
    /**
     * Row identifier as text; nothing in the class generates it, so the caller must set it.
     */
    private String id;
    /**
     * Owner of the row; HomeActivity passes the stored username to the database count behind the
     * list badge.
     */
    private String username;
    /**
     * Slot index within the task. With taskId it forms the same pair that
     * CommitTaskResourceResultNew.ResourceData reports for an accepted slot.
     */
    private int gridPosition;
    private int gridFormat;                         //1:图片 2:视频
    private String taskId;
    private String campaignName;                    //活动名称
    private String name;
    private String clientName;                      //客户名称
    private String brandName;                       //品牌产品名称
    private String mediaId;
    private String mediaName;
    private String address;
    /**
     * longitude and latitude are boxed, so they are null until set, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double longitude;
    private Double latitude;
    /**
     * Plain int, 0 when never set.
     */
    private int maxVideoShootingSeconds;
    private String resourceUrl;                     //服务器上的地址
    private String thumbnailUrl;
    private String resourcePath;                    //本地文件路径
    private String thumbnailPath;                   //本地缩略图路径
    private Long shootingTime;                      //拍摄时间
    private boolean hasSend;                        //是否已发送
    private String shootingAddr;                    //拍摄地址
    private String deviceParam;                     //手机型号
    private String state;
    /**
     * startDateStr and endDateStr sit beside startDate and endDate, all four as String; the class
     * does not convert between them.
     */
    private String startDateStr;
    private String endDateStr;
    private String startDate;
    private String endDate;
    private String fileNameValue;                   //照片名称
    private String rowName;
    /**
     * Boxed like the coordinates, so null when unset.
     */
    private Double distance;
    /**
     * showCheck, check and showStatus are plain booleans that default to false until set.
     */
    private boolean showCheck;
    private boolean check;
    private boolean showStatus;
    private boolean thumbNailFlag;                  //视频缩略图的上传记录
    private String ossResourcePath;                 //OSS 对象名
    private String resourceStatus;                  //审核状态
    private String resourceType;
    /**
     * Text form of the time, separate from the Long shootingTime; setting one does not update the
     * other.
     */
    private String shootingTimeStr;
    private int fileSize;
    /**
     * Same element type as FinishDataBean.FinishData.returnReasonList and as the list
     * ViewRenWuPicActivity reads.
     */
    private List<TaskResourceReturnDict> returnReasonList;  //退回理由
    private String otherReason;                     //其他理由

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGridPosition() {
        return gridPosition;
    }

    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    public int getGridFormat() {
        return gridFormat;
    }

    /**
     * No range check; values other than 1 and 2 are stored as given.
     */
    public void setGridFormat(int gridFormat) {
        this.gridFormat = gridFormat;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Accepts null, which leaves the row without this coordinate.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public int getMaxVideoShootingSeconds() {
        return maxVideoShootingSeconds;
    }

    public void setMaxVideoShootingSeconds(int maxVideoShootingSeconds) {
        this.maxVideoShootingSeconds = maxVideoShootingSeconds;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Independent of resourcePath, so a row can hold a local path, a server URL, or both.
     */
    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * May return null; the display text lives separately in shootingTimeStr.
     */
    public Long getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(Long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public boolean isHasSend() {
        return hasSend;
    }

    /**
     * Plain flag; changing it does not touch resourceUrl or any other send data.
     */
    public void setHasSend(boolean hasSend) {
        this.hasSend = hasSend;
    }

    public String getShootingAddr() {
        return shootingAddr;
    }

    public void setShootingAddr(String shootingAddr) {
        this.shootingAddr = shootingAddr;
    }

    public String getDeviceParam() {
        return deviceParam;
    }

    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFileNameValue() {
        return fileNameValue;
    }

    public void setFileNameValue(String fileNameValue) {
        this.fileNameValue = fileNameValue;
    }

    public String getRowName() {
        return rowName;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    /**
     * Returns the boxed value, null when never set.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public boolean isThumbNailFlag() {
        return thumbNailFlag;
    }

    /**
     * Plain boolean, false by default.
     */
    public void setThumbNailFlag(boolean thumbNailFlag) {
        this.thumbNailFlag = thumbNailFlag;
    }

    public String getOssResourcePath() {
        return ossResourcePath;
    }

    public void setOssResourcePath(String ossResourcePath) {
        this.ossResourcePath = ossResourcePath;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getShootingTimeStr() {
        return shootingTimeStr;
    }

    public void setShootingTimeStr(String shootingTimeStr) {
        this.shootingTimeStr = shootingTimeStr;
    }

    /**
     * 0 when never set.
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * null until set; the photo viewer hides its reason section for a null list.
     */
    public List<TaskResourceReturnDict> getReturnReasonList() {
        return returnReasonList;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show through
     * getReturnReasonList.
     */
    public void setReturnReasonList(List<TaskResourceReturnDict> returnReasonList) {
        this.returnReasonList = returnReasonList;
    }

    public String getOtherReason() {
        return otherReason;
    }

    /**
     * No trimming; ViewRenWuPicActivity treats both null and the empty string as no reason.
     */
    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }
}
