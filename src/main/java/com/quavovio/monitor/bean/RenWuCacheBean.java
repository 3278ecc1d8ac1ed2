/*
 * Holds one cached task: its id, name, brand, address, client name and save time. It also has ten
 * file slots, five up and five down, covering day, night, else, video and video image, and two
 * flags, showCheck and check. Every slot is a RenWuFileBean reference that stays null until set.
 * The setters store the given object itself, so later changes made to it elsewhere show here.
 */
package com.quavovio.monitor.bean;

public class RenWuCacheBean {
    /**
     * Nothing ties taskId to any other record, so null or duplicate ids are stored as given.
     */
    private String taskId;
    private String name;
    private String brandName;
    private String address;
    private String clientName;//客户名称
    /**
     * Nullable Long with no default, so unboxing it into a primitive long before setSaveTime has
     * been called throws NullPointerException.
     */
    private Long saveTime;
    /**
     * Up and down slots mirror each other, one field per kind, so adding a kind means adding it on
     * both sides with its own getter and setter.
     */
    private RenWuFileBean upDay;
    private RenWuFileBean upNight;
    private RenWuFileBean upElse;
    private RenWuFileBean upVideo;
    /**
     * The video image slot is separate from the video slot, so filling one leaves the other null.
     */
    private RenWuFileBean upVideoImg;
    private RenWuFileBean downDay;
    private RenWuFileBean downNight;
    private RenWuFileBean downElse;
    private RenWuFileBean downVideo;
    private RenWuFileBean downVideoImg;
    /**
     * Both flags start false and change independently, and setCheck does not require showCheck to
     * be true.
     */
    private boolean showCheck = false;
    private boolean check = false;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public RenWuFileBean getUpDay() {
        return upDay;
    }

    public void setUpDay(RenWuFileBean upDay) {
        this.upDay = upDay;
    }

    public RenWuFileBean getUpNight() {
        return upNight;
    }

    public void setUpNight(RenWuFileBean upNight) {
        this.upNight = upNight;
    }

    public RenWuFileBean getUpElse() {
        return upElse;
    }

    public void setUpElse(RenWuFileBean upElse) {
        this.upElse = upElse;
    }

    public RenWuFileBean getUpVideo() {
        return upVideo;
    }

    public void setUpVideo(RenWuFileBean upVideo) {
        this.upVideo = upVideo;
    }

    public RenWuFileBean getDownDay() {
        return downDay;
    }

    public void setDownDay(RenWuFileBean downDay) {
        this.downDay = downDay;
    }

    public RenWuFileBean getDownNight() {
        return downNight;
    }

    public void setDownNight(RenWuFileBean downNight) {
        this.downNight = downNight;
    }

    public RenWuFileBean getDownElse() {
        return downElse;
    }

    public void setDownElse(RenWuFileBean downElse) {
        this.downElse = downElse;
    }

    public RenWuFileBean getDownVideo() {
        return downVideo;
    }

    public void setDownVideo(RenWuFileBean downVideo) {
        this.downVideo = downVideo;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public RenWuFileBean getUpVideoImg() {
        return upVideoImg;
    }

    public void setUpVideoImg(RenWuFileBean upVideoImg) {
        this.upVideoImg = upVideoImg;
    }

    public RenWuFileBean getDownVideoImg() {
        return downVideoImg;
    }

    public void setDownVideoImg(RenWuFileBean downVideoImg) {
        this.downVideoImg = downVideoImg;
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
}
