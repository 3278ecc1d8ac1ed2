/*
 * Response model for login and registration; the token is read one level down, through
 * getData().getToken().
 */
package com.quavovio.monitor.bean;

/**
 * 登录和注册的返回结果，data 中是 token
 */
public class LoginBean extends BaseResponseBean {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
