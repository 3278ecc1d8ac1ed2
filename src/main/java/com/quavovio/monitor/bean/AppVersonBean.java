package com.quavovio.monitor.bean;

/**
 * 版本检查的返回结果，内容未被读取
 */
public class AppVersonBean extends BaseResponseBean {
}
