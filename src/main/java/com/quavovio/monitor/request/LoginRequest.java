/*
 * Login request body with username and password, set once through the constructor and read only by
 * serialization.
 */
package com.quavovio.monitor.request;

/**
 * 登录请求体
 */
public class LoginRequest {
    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
