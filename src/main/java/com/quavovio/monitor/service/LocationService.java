package com.quavovio.monitor.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient that always asks for the address. MyApplication keeps one that
 * reports every 3 seconds while started, and one built with a span of 1, which the SDK treats as
 * a single fix per start.
 */
public class LocationService {
    /**
     * Created once in the constructor and never replaced, so every method here works on the same
     * client.
     */
    private LocationClient client = null;

    public LocationService(Context locationContext) {
        // Defaults to a span of 3000 ms, so the client reports a fix every 3 seconds while
        // started.
        this(locationContext, 3000);
    }

    /**
     * @param scanSpan 定位间隔(毫秒)，小于1000只定位一次
     */
    public LocationService(Context locationContext, int scanSpan) {
        client = new LocationClient(locationContext);
        LocationClientOption option = new LocationClientOption();
        // The options are set before any start, so every fix this client delivers carries address
        // details.
        option.setIsNeedAddress(true);//需要地址信息
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
    }

    /***
     * 注册定位监听
     */
    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public LocationClient getClient() {
        return client;
    }
}
