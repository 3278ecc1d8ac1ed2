/*
 * Carries a message count starting at -1 and a boolean starting false, with plain getters and
 * setters.
 */
package com.quavovio.monitor.bean;

public class UpdateHomeActivityBrageButton {

    /**
     * -1 differs from any real count, so an unset count can be told apart from 0.
     */
    private int message_count = -1;

    private boolean canUpdate;

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }
}
