package com.quavovio.monitor.bean;

/**
 * Same task detail response as RenwuDetailBean, from the request without a version.
 */
public class TaskBeanResult extends RenwuDetailBean {
}
