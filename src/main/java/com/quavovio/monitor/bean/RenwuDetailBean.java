/*
 * Adds one RenwuData payload, null until set, to the fields of BaseResponseBean.
 */
package com.quavovio.monitor.bean;

public class RenwuDetailBean extends BaseResponseBean {

    private RenwuData data;

    public RenwuData getData() {
        return data;
    }

    public void setData(RenwuData data) {
        this.data = data;
    }
}
