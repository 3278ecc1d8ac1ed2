package com.quavovio.monitor.bean;

/**
 * Posted after a row of the task detail has been sent.
 */
public class UpdateFinishEvent {
    private String message;

    /**
     * No getter, so receivers learn only that a row has been sent.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
