/*
 * Mutable task-list query: paging, a location, three id-array filters for campaign, city and
 * media, a date range, search text and a distance. Each filter is a reference type, so null marks
 * it unused; pageNum and pageSize are primitives and always carry a value.
 */
package com.quavovio.monitor.request;

/**
 * 任务列表查询条件。不用的筛选条件置为 null
 */
public class TaskRequest {
    private int pageNum;
    private int pageSize;
    /**
     * Boxed so a missing location can be left null instead of being sent as 0,0.
     */
    private Double longitude;                   //经度
    private Double latitude;                    //纬度
    /**
     * Arrays allow several ids per filter; a null array turns that filter off.
     */
    private String[] campaignId;                //活动名称
    private String[] cityId;
    private String[] mediaId;                   //媒体类型
    private String startDateStr;
    private String endDateStr;
    private String searchText;
    /**
     * The distance is a String, not a number, and is passed through as given.
     */
    private String distance;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * The array getters return the stored array itself, so changes to it show up in the request.
     */
    public String[] getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String[] campaignId) {
        this.campaignId = campaignId;
    }

    public String[] getCityId() {
        return cityId;
    }

    public void setCityId(String[] cityId) {
        this.cityId = cityId;
    }

    public String[] getMediaId() {
        return mediaId;
    }

    public void setMediaId(String[] mediaId) {
        this.mediaId = mediaId;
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

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
