package com.quavovio.monitor.bean;

/**
 * 应用更新信息的返回结果，内容未被读取
 */
public class UnDataAPK extends BaseResponseBean {
}
