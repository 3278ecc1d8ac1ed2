package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient. After start() it reports, on the main
 * looper, the newest last known location of the platform's enabled providers (GPS gives
 * TypeGpsLocation, any other provider TypeNetWorkLocation), with address and city from the
 * platform Geocoder when the option asks for an address. With providers on but no fix yet it
 * reports TypeServerError (nothing to locate by); with no provider on, or no location permission,
 * TypeCriteriaException (no basis to locate on). A scan span of 1000 ms or more repeats the report until stop().
 */
public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            // 回调里可能会 stop 或者注销监听，所以遍历副本
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Does nothing while already started, as in the SDK.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        List<String> providers;
        try {
            providers = manager.getProviders(true);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
            providers = new ArrayList<>();
        }
        if (best == null) {
            location.locType = providers.isEmpty() ? BDLocation.TypeCriteriaException : BDLocation.TypeServerError;
            return location;
        }
        location.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates are the platform's WGS-84 values, unconverted, unlike the SDK, which reports
        // GCJ-02 or BD-09 coordinates.
        location.latitude = best.getLatitude();
        location.longitude = best.getLongitude();
        if (mOption.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.addrStr = addresses.get(0).getAddressLine(0);
                    location.city = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                // 地址解析失败时地址和城市为空
                e.printStackTrace();
            }
        }
        return location;
    }
}
