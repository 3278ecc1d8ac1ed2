package com.quavovio.monitor.bean;

/**
 * Result of a video recording, posted by MyCameraActivity. cameraStatus is the number of seconds
 * recorded, 0 when the recorder failed.
 */
public class CameraMessageBean {
    /**
     * Both positions default to 0, so leaving one unset points at the first entry.
     */
    private int childPosition;
    private int groupPosition;
    private String currentName;                 //视频文件名
    /**
     * Seconds recorded; 0 marks a failed recording, so check it before using currentName.
     */
    private int cameraStatus;

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }
}
