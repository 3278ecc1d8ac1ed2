/*
 * Carries a single int count that is 0 until set, with no range check, so negatives pass through.
 */
package com.quavovio.monitor.bean;

public class ResourceCountEventBusMessage {


    private int resource_count;

    public int getResource_count() {
        return resource_count;
    }

    public void setResource_count(int resource_count) {
        this.resource_count = resource_count;
    }
}
