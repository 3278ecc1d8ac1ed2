/*
 * Process-wide holder of the last known location (longitude, latitude, address and city), backed
 * by shared preferences. The first getInstance call builds the single instance and loads the
 * stored values, falling back to fixed defaults. setInfo then updates memory and preferences
 * together, while the plain setters change memory only.
 */
package com.quavovio.monitor;

import com.quavovio.monitor.utils.PreferencesUtils;

public class Local {
    private Double jingDu;//经度信息
    private Double weiDu;//纬度信息
    private String addr;//获取详细地址
    private String city;//城市
    private String message;//可识别地址
    private static Local instance;

    private Local() {

    }

    public static Local getInstance() {
        if (instance == null) {
            instance = new Local();
            // Needs MyApplication.myApplication to be set, so this must not run before the
            // application's onCreate has assigned it.
            String citys = PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "city", "上海");
            String addrs = PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "addr", "示例市示例区示例路1号");
            // Coordinates are stored as strings because setInfo writes them with lontitude + "",
            // e.g. 121.435451 becomes "121.435451", which parses back here.
            double jingDu = Double.parseDouble(PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "lontitude", "121.435451"));
            double weiDu = Double.parseDouble(PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "latitude", "31.23458"));
            instance.setInfo(citys, jingDu, weiDu, addrs);
        }
        return instance;
    }

    public void setInfo(String city, double lontitude, double latitude, String addr) {
        // A null or empty address drops the whole update, so the coordinates and city keep their
        // old values and nothing is written to preferences.
        if (addr == null || "".equals(addr)) {
            return;
        }
        this.jingDu = lontitude;
        this.weiDu = latitude;
        this.addr = addr;
        this.city = city;

        PreferencesUtils.putString(MyApplication.myApplication.getApplicationContext(), "city", city);
        PreferencesUtils.putString(MyApplication.myApplication.getApplicationContext(), "addr", addr);
        PreferencesUtils.putString(MyApplication.myApplication.getApplicationContext(), "lontitude", lontitude + "");
        PreferencesUtils.putString(MyApplication.myApplication.getApplicationContext(), "latitude", latitude + "");
    }

    public Double getJingDu() {
        return jingDu;
    }

    /**
     * Changes memory only; the next process start reloads whatever setInfo last wrote.
     */
    public void setJingDu(Double jingDu) {
        this.jingDu = jingDu;
    }

    public Double getWeiDu() {
        return weiDu;
    }

    public void setWeiDu(Double weiDu) {
        this.weiDu = weiDu;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
