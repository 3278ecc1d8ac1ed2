/*
 * Task detail as the capture screen reads it: the task's text fields, date strings and
 * coordinates, two header lists shown left and right, banner images, and rows of capture slots,
 * each RenwuDataRow holding RenwuDataRowChild cells. Two numbers set limits: isAppraise and
 * maxVideoShootingSeconds, which caps the length of a video.
 */
package com.quavovio.monitor.bean;

import java.util.List;

/**
 * 任务详情：任务信息、表头、横幅和各行的拍摄位
 */
public class RenwuData {
    private String id;
    private String name;
    private String brandName;                   //品牌产品名称
    private String clientName;                  //客户名称
    private String campaignName;                //活动名称
    private String address;
    private String mediaName;                   //广告类型
    /**
     * Each date comes in two string forms, startDateStr/endDateStr and startDay/endDay; neither is
     * parsed here.
     */
    private String startDateStr;
    private String endDateStr;
    private String startDay;
    private String endDay;
    /**
     * Primitive doubles, so an absent coordinate reads as 0.0, never null.
     */
    private double longitude;
    private double latitude;
    /**
     * False blocks new captures until the task has been appraised.
     */
    private boolean isAppraise;
    private int maxVideoShootingSeconds;        //视频最长拍摄秒数
    private List<TaskWordInfo> taskWordInfo;    //左侧表头
    private List<TaskWordInfo> taskImageInfo;   //右侧表头
    private List<TaskBannerInfo> taskBanners;
    /**
     * Rows as parsed; each row's list holds its capture cells.
     */
    private List<RenwuDataRow> rows;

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

    public String getCampaignName() {
        return campaignName;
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

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public boolean isAppraise() {
        return isAppraise;
    }

    /**
     * A primitive int, so it is never null; 0 cannot be told apart from an absent value.
     */
    public int getMaxVideoShootingSeconds() {
        return maxVideoShootingSeconds;
    }

    public List<TaskWordInfo> getTaskWordInfo() {
        return taskWordInfo;
    }

    public List<TaskWordInfo> getTaskImageInfo() {
        return taskImageInfo;
    }

    public List<TaskBannerInfo> getTaskBanners() {
        return taskBanners;
    }

    public List<RenwuDataRow> getRows() {
        return rows;
    }
}
