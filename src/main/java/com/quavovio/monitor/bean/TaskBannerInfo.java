/*
 * Holds only an image URL; RenwuData keeps a list of these as the banner.
 */
package com.quavovio.monitor.bean;

/**
 * 任务详情横幅中的一张图片
 */
public class TaskBannerInfo {
    private String url;                         //图片地址

    public String getUrl() {
        return url;
    }
}
