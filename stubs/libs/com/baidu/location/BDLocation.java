package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix (or failure) reported by
 * LocationClient. The type codes are the SDK's documented values.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;//GPS定位结果
    public static final int TypeCriteriaException = 62;//无法获取有效定位依据
    public static final int TypeNetWorkException = 63;//网络异常
    public static final int TypeOffLineLocation = 66;//离线定位结果
    public static final int TypeNetWorkLocation = 161;//网络定位结果
    public static final int TypeServerError = 167;//服务端定位失败
    public static final int TypeServerCheckKeyError = 505;//key不存在或者非法

    int locType;
    double latitude;
    double longitude;
    String addrStr;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Null when no address was asked for or the geocoder found none, as in the SDK.
     */
    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
