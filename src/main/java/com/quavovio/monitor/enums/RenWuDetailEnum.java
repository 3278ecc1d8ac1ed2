/*
 * Plain int constants: media-format codes (image 1, video 2) and six distinct codes for photo
 * capture, video capture and permission requests, so each result or permission reply can be told
 * apart.
 */
package com.quavovio.monitor.enums;

public class RenWuDetailEnum {
    //如果是视频
    public static final int VIDEOFORMAT = 2;
    //如果是图片
    public static final int IMAGEFORMAT = 1;
    //拍照
    public static final int TAKEPHOTO=123;
    /**相机的运行权限*/
    public static final int TAKEPHOTO_PERMISSION=222;
    //录像
    public static final int TAKEVIDEO=456;

    /**录像的运行权限*/
    public static final int TAKEVIDEO_PERMISSION=333;

    /**
     * Kept apart from the camera and video codes so a reply to this request cannot be mistaken for
     * theirs.
     */
    public static final int BAIDU_READ_PHONE_STATE =111;

    public static final int IS_APPRAISE_PERMISSION=444;

}
