/*
 * Wraps one mutable boolean, and the field initializer runs before the constructor body, so the
 * constructor argument always wins.
 */
package com.quavovio.monitor.bean;

public class EventBusMessage {

    public EventBusMessage(boolean canGuide) {
        this.canGuide = canGuide;
    }

    boolean canGuide = false;

    public boolean isCanGuide() {
        return canGuide;
    }

    public void setCanGuide(boolean canGuide) {
        this.canGuide = canGuide;
    }
}
