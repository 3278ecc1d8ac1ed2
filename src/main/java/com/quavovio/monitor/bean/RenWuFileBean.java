package com.quavovio.monitor.bean;

/**
 * One file slot of RenWuCacheBean.
 */
public class RenWuFileBean {
}
