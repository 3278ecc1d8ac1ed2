/*
 * Computes spherical distances between coordinates in metres and formats them as kilometres.
 */
package com.quavovio.monitor.utils;

import java.text.DecimalFormat;

public class DistenceUtil {

    /**
     * 6378137 m is the WGS-84 equatorial radius.
     */
    private static final double EARTH_RADIUS = 6378137.0;//地球半径，单位米

    //两个经纬度之间的球面距离，单位米
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula: s is the central angle in radians, which times the radius gives the
        // arc length.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    //米转为公里，保留一位小数
    public static String getKM(double distance) {
        // For example, 1234 m becomes "1.2".
        return new DecimalFormat("0.0").format(distance / 1000);
    }
}
