/*
 * Holds one media entry's fields: two URLs, a file name, a state, a capture time, a place,
 * coordinates, a grid slot and format, a video length limit, a row name and return reasons. Every
 * member is a plain field with a getter and setter; none validates, bounds or derives a value.
 */
package com.quavovio.monitor.bean;

import java.util.List;

public class PictureBean {

    private String thumbnailUrl;
    private String fileNameValue;
    private String otherReason;
    private String state;
    private String deviceParam;
    private String shootingAddr;
    private String url;
    /**
     * The ints default to 0 when never set, so a zero grid format, grid position or video limit
     * cannot be told apart from an unset one.
     */
    private int gridFormat;
    private int maxVideoShootingSeconds;
    /**
     * Coordinates are primitive doubles defaulting to 0.0, so an entry with no location reads the
     * same as a real reading of 0.0.
     */
    private double longitude;
    private int gridPosition;
    private double latitude;
    /**
     * Boxed Long with no initializer, so it is null until set, unlike RenwuDataRowChild, which
     * starts the same field at 0L; unboxing it while null throws NullPointerException.
     */
    private Long shootingTime;
    private String rowName;
    private List<TaskResourceReturnDict> returnReasonList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFileNameValue() {
        return fileNameValue;
    }

    public void setFileNameValue(String fileNameValue) {
        this.fileNameValue = fileNameValue;
    }

    public List<TaskResourceReturnDict> getReturnReasonList() {
        return returnReasonList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are also seen
     * through getReturnReasonList.
     */
    public void setReturnReasonList(List<TaskResourceReturnDict> returnReasonList) {
        this.returnReasonList = returnReasonList;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public String getDeviceParam() {
        return deviceParam;
    }

    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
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

    public int getMaxVideoShootingSeconds() {
        return maxVideoShootingSeconds;
    }

    public void setMaxVideoShootingSeconds(int maxVideoShootingSeconds) {
        this.maxVideoShootingSeconds = maxVideoShootingSeconds;
    }

    public String getRowName() {
        return rowName;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }
}
