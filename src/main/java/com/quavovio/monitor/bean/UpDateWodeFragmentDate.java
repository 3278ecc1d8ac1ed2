/*
 * Carries a canupdate flag and a message count together; both are set after construction and
 * default to false and 0.
 */
package com.quavovio.monitor.bean;

public class UpDateWodeFragmentDate {

    private boolean canupdate;

    private int messageCount;

    public boolean isCanupdate() {
        return canupdate;
    }

    public void setCanupdate(boolean canupdate) {
        this.canupdate = canupdate;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
