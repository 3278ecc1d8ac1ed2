package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi. The map here has no points of interest, so
 * onMapPoiClick is never called.
 */
public final class MapPoi {
}
