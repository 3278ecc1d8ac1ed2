package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the scan span and whether an
 * address is wanted.
 */
public class LocationClientOption {
    int scanSpan;
    boolean isNeedAddress;

    /**
     * Milliseconds between fixes; below 1000 the client reports once per start, as in the SDK.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
