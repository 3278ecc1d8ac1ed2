package com.quavovio.monitor.bean;

/**
 * Body of a failed HTTP response. Code 700 means the login has expired.
 */
public class ErrorBodyBean extends BaseResponseBean {
}
