package com.quavovio.monitor.bean;

/**
 * 修改密码的返回结果
 */
public class ChangePswBean extends BaseResponseBean {
}
