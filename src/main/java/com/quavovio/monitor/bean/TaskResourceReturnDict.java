/*
 * Serializable, so it can be put in an Intent or Bundle extra; it carries only the reason text.
 */
package com.quavovio.monitor.bean;

import java.io.Serializable;

/**
 * 退回理由
 */
public class TaskResourceReturnDict implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
