/*
 * Phone-change request body: the new phone number together with its SMS verification code.
 */
package com.quavovio.monitor.bean;

/**
 * 更换手机号请求体
 */
public class RetPhoneBean {
    private String phone;
    private String smsCode;

    public RetPhoneBean(String phone, String smsCode) {
        this.phone = phone;
        this.smsCode = smsCode;
    }
}
