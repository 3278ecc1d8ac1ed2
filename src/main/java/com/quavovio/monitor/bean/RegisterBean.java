/*
 * Registration request body, filled once through the constructor; it has no getters, so its
 * private fields are read only by serialization.
 */
package com.quavovio.monitor.bean;

/**
 * 注册请求体，邀请码不在其中，放在请求路径里
 */
public class RegisterBean {
    private String phone;
    private String password;
    private String nickName;
    private String smsCode;             //短信验证码
    private String temporaryCode;

    public RegisterBean(String phone, String password, String nickName, String smsCode, String temporaryCode) {
        this.phone = phone;
        this.password = password;
        this.nickName = nickName;
        this.smsCode = smsCode;
        this.temporaryCode = temporaryCode;
    }
}
