/*
 * Holds the old and new password, set once by the constructor; it exposes no getters.
 */
package com.quavovio.monitor.bean;

/**
 * 修改密码请求体
 */
public class ChangePwdBean {
    private String oldPassword;
    private String newPassword;

    public ChangePwdBean(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
