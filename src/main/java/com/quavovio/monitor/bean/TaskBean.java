/*
 * One item of the task list. It carries descriptive text and dates, the distance and coordinates,
 * and the default image, video count and upload time. Setters exist only for the default image
 * path and for the on-air and off-air states and counts, so those can be changed on the client
 * after parsing.
 */
package com.quavovio.monitor.bean;

/**
 * 任务列表中的一个订单
 */
public class TaskBean {
    private String id;
    private String name;
    private String brandName;                   //品牌产品名称
    private String clientName;                  //广告主
    private String address;
    private String mediaName;                   //广告类型
    private String startDateStr;
    private String endDateStr;
    private String startDay;
    private String endDay;
    private Double distance;                    //距离，米
    private double latitude;
    private double longitude;
    private String defaultImgPath;              //默认图片
    /**
     * Integer, not int, so it may be null; unboxing it directly throws NullPointerException.
     */
    private Integer videoCount;
    /**
     * Boxed like distance and videoCount, so it may also be null.
     */
    private Long imgUploadTime;
    /**
     * States and counts are separate fields; setting a count does not change its state text, and
     * the reverse holds too.
     */
    private String onAirState;                  //上画状态
    private String offAirState;                 //下画状态
    private int onAirCount;
    private int offAirCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getClientName() {
        return clientName;
    }

    public String getAddress() {
        return address;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public String getStartDay() {
        return startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    /**
     * May be null; check before unboxing or formatting.
     */
    public Double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDefaultImgPath() {
        return defaultImgPath;
    }

    public void setDefaultImgPath(String defaultImgPath) {
        this.defaultImgPath = defaultImgPath;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public Long getImgUploadTime() {
        return imgUploadTime;
    }

    public String getOnAirState() {
        return onAirState;
    }

    public void setOnAirState(String onAirState) {
        this.onAirState = onAirState;
    }

    public String getOffAirState() {
        return offAirState;
    }

    public void setOffAirState(String offAirState) {
        this.offAirState = offAirState;
    }

    public int getOnAirCount() {
        return onAirCount;
    }

    public void setOnAirCount(int onAirCount) {
        this.onAirCount = onAirCount;
    }

    public int getOffAirCount() {
        return offAirCount;
    }

    public void setOffAirCount(int offAirCount) {
        this.offAirCount = offAirCount;
    }
}
