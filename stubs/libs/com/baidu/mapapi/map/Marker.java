package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: a marker added from MarkerOptions, shown as an
 * ImageView in the MapView.
 */
public final class Marker {
    final LatLng position;
    final BitmapDescriptor icon;
    final Bundle extraInfo;
    ImageView view;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        extraInfo = options.extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
