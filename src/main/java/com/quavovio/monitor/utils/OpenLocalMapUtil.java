/*
 * Checks whether the Gaode or Baidu map app is installed and builds driving-route URIs for the
 * Baidu app, Baidu's web page and the Gaode app. The URI strings are returned for the caller to
 * launch.
 */
package com.quavovio.monitor.utils;

import com.quavovio.monitor.MyApplication;

/**
 * 本地地图app(高德、百度)是否安装，以及调起路线规划的地址
 */
public class OpenLocalMapUtil {

    /**
     * Used for the installation checks; BAIDU_PACKAGE_NAME is also written into the Baidu intent
     * URI.
     */
    public static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";

    public static boolean isGdMapInstalled() {
        return Util.isAvilible(MyApplication.getContext(), GAODE_PACKAGE_NAME);
    }

    public static boolean isBaiduMapInstalled() {
        return Util.isAvilible(MyApplication.getContext(), BAIDU_PACKAGE_NAME);
    }

    //百度地图app的路线规划(驾车)，坐标为百度坐标
    public static String getBaiduMapUri(String slat, String slon, String sname, String dlat, String dlon, String dname, String city, String src) {
        // Android intent-URI syntax: the #Intent;...;end fragment names the bdapp scheme and the
        // package, so the URI resolves only to the Baidu map app. Arguments are inserted as given,
        // with latitude before longitude.
        return "intent://map/direction?origin=latlng:" + slat + "," + slon + "|name:" + sname
                + "&destination=latlng:" + dlat + "," + dlon + "|name:" + dname
                + "&mode=driving&region=" + city + "&src=" + src
                + "#Intent;scheme=bdapp;package=" + BAIDU_PACKAGE_NAME + ";end";
    }

    //网页版百度地图的路线规划
    public static String getWebBaiduMapUri(String slat, String slon, String sname, String dlat, String dlon, String dname, String city, String src) {
        // Same route query as the app URI, with output=html so the result is a page a browser can
        // open.
        return "http://api.map.baidu.com/direction?origin=latlng:" + slat + "," + slon + "|name:" + sname
                + "&destination=latlng:" + dlat + "," + dlon + "|name:" + dname
                + "&mode=driving&region=" + city + "&output=html&src=" + src;
    }

    //高德地图app的路线规划(驾车)，坐标为高德坐标
    public static String getGdMapUri(String appName, String slat, String slon, String sname, String dlat, String dlon, String dname) {
        // Source and destination coordinates and names go in as separate parameters; dev and t are
        // fixed at 0.
        return "amapuri://route/plan/?sourceApplication=" + appName
                + "&slat=" + slat + "&slon=" + slon + "&sname=" + sname
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=0";
    }
}
