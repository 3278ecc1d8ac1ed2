/*
 * Holds one grid entry of a task row: id, file name, grid position and format, state, media URL,
 * capture time, place, coordinates, device text, return reasons, an extra reason and a thumbnail.
 * Several fields start with defaults that readers see until a setter replaces them: url and
 * shootingAddr as empty strings, shootingTime as 0L and coordinates as 0.0. The rest start null or
 * 0.
 */
package com.quavovio.monitor.bean;

import java.util.List;

public class RenwuDataRowChild {

    private String id;                              //照片Id
    private String fileNameValue;                   //照片名称
    /**
     * Grid ints default to 0, so an unset position reads the same as position 0.
     */
    private int gridPosition;
    private int gridFormat;
    private String state;
    private String url = "";                        //  照片或视频地址
    /**
     * Starting at 0L means getShootingTime returns 0 rather than null when unset.
     * setShootingTime(null) can still store null, so callers that unbox it must allow for that.
     */
    private Long shootingTime = 0L;                 //  拍摄时间
    private String shootingAddr = "";               //  拍摄地址
    private double longitude = 0.0;                 //	经度
    private double latitude = 0.0;                  //  纬度
    private String deviceParam;                     //  手机型号
    /**
     * Null until set, and the setter keeps the caller's list itself rather than a copy.
     */
    private List<TaskResourceReturnDict> returnReasonList;  //  驳回理由集合
    private String otherReason;                     //  其他理由
    private String thumbnailUrl;                    //  缩略图

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileNameValue() {
        return fileNameValue;
    }

    public void setFileNameValue(String fileNameValue) {
        this.fileNameValue = fileNameValue;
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

    public void setGridFormat(int gridFormat) {
        this.gridFormat = gridFormat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Accepts null, which replaces the empty-string default, and checks no URL format.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public Long getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(Long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public String getShootingAddr() {
        return shootingAddr;
    }

    public void setShootingAddr(String shootingAddr) {
        this.shootingAddr = shootingAddr;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getDeviceParam() {
        return deviceParam;
    }

    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
    }

    public List<TaskResourceReturnDict> getReturnReasonList() {
        return returnReasonList;
    }

    public void setReturnReasonList(List<TaskResourceReturnDict> returnReasonList) {
        this.returnReasonList = returnReasonList;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
