/*
 * Gives the same spherical distance as DistenceUtil, converted from metres to kilometres.
 */
package com.quavovio.monitor.utils;

public class GeoHasher {

    //两个经纬度之间的距离，单位公里
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        return DistenceUtil.getDistance(lat1, lng1, lat2, lng2) / 1000;
    }
}
