/*
 * Wraps one mutable boolean set by the constructor; the false initializer runs first and is always
 * replaced by the argument.
 */
package com.quavovio.monitor.bean;

public class EventFinishMessage {

    public EventFinishMessage(boolean isfinish) {
        this.isfinish = isfinish;
    }

    boolean isfinish = false;

    public boolean isIsfinish() {
        return isfinish;
    }

    public void setIsfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }
}
