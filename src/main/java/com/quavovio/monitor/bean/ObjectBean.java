package com.quavovio.monitor.bean;

/**
 * Response of the SMS code and reset phone requests; only the common fields are read.
 */
public class ObjectBean extends BaseResponseBean {
}
