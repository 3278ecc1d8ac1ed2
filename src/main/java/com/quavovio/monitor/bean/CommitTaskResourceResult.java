package com.quavovio.monitor.bean;

/**
 * 以表单方式提交任务资源的返回结果
 */
public class CommitTaskResourceResult extends BaseResponseBean {
}
