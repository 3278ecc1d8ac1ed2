package com.quavovio.monitor.bean;

/**
 * 任务资源列表的返回结果，内容未被读取
 */
public class TaskResourceBean extends BaseResponseBean {
}
