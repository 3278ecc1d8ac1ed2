package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: the base of what BaiduMap.addOverlays takes.
 */
public abstract class OverlayOptions {
}
