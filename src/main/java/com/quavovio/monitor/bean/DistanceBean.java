/*
 * Holds one distance as text, a flag string and a selection state that starts false. It has plain
 * getters and setters and checks none of the values.
 */
package com.quavovio.monitor.bean;

public class DistanceBean {
    private String distance;
    private boolean isSelect = false;
    private String flag;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
