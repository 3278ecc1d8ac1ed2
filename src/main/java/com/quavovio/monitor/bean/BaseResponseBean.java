package com.quavovio.monitor.bean;

/**
 * Common response fields: code 0 and success true mean the request worked; message is the
 * server's text for the user.
 */
public class BaseResponseBean {
    /**
     * A field missing from the response keeps its Java default, code 0 and success false, so code
     * alone cannot confirm success.
     */
    private int code;
    private boolean success;
    private String message;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
