/*
 * Record of one uploaded file, filled field by field through setters and then serialized as the
 * request body. resourcePath and thumbnailPath hold OSS object names, and gridPosition holds the
 * slot within the task.
 */
package com.quavovio.monitor.bean;

/**
 * 提交到服务器的一条资源记录，路径是 OSS 上的对象名
 */
public class TaskResourcePostVO {
    private String fileName;
    private int gridPosition;
    private String resourcePath;
    private String thumbnailPath;               //缩略图，只有视频有
    private String fileType;
    /**
     * The shooting time and location fields are boxed, so any of them can be left null; a missing
     * location stays null, not 0.
     */
    private Long shootingTime;                  //拍摄时间
    private String shootingAddr;                //拍摄地址
    private String deviceParam;                 //手机型号
    private Double latitude;
    private Double longitude;
    /**
     * Links the record to its task; set it on every record before sending.
     */
    private String taskId;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setShootingTime(Long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public void setShootingAddr(String shootingAddr) {
        this.shootingAddr = shootingAddr;
    }

    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
