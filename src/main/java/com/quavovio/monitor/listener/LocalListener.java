package com.quavovio.monitor.listener;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quavovio.monitor.Local;

/**
 * App-wide location listener: a GPS, network or offline fix is kept in Local (and so in the
 * preferences); failures leave the old location.
 */
public class LocalListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null callback changes nothing.
        if (null == location) {
            return;
        }
        int tp = location.getLocType();
        // Only these three types carry a usable fix; any other type is an error result and keeps
        // the last location.
        if (tp == BDLocation.TypeGpsLocation || tp == BDLocation.TypeNetWorkLocation || tp == BDLocation.TypeOffLineLocation) {
            Local.getInstance().setInfo(location.getCity(), location.getLongitude(), location.getLatitude(), location.getAddrStr());
        }
    }
}
