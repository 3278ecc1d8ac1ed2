package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, info window and map status, and
 * shows markers and the info window as views in its MapView. A marker view calls the marker click
 * listener when clicked. Status changes apply at once (no animation). The my-location layer is
 * not drawn.
 */
public class BaiduMap {
    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    // 默认中心北京，级别12
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private View mInfoWindowView;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    void onMapClick(LatLng latLng) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(latLng);
        }
    }

    public List<Marker> addOverlays(List<OverlayOptions> options) {
        List<Marker> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            // Every option is cast to MarkerOptions, so any other overlay type throws
            // ClassCastException here, while the SDK also draws polylines, polygons and other
            // overlays.
            final Marker marker = new Marker((MarkerOptions) option);
            marker.view = new ImageView(mMapView.getContext());
            marker.view.setImageResource(marker.icon.resId);
            marker.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMarkerClickListener != null) {
                        mOnMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mMapView.addPoint(marker.view, marker.position, 0);
            mMarkers.add(marker);
            added.add(marker);
        }
        return added;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        for (Marker marker : mMarkers) {
            mMapView.removeView(marker.view);
        }
        mMarkers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindowView = infoWindow.view;
        mMapView.addPoint(infoWindow.view, infoWindow.position, infoWindow.yOffset);
    }

    public void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus);
        mMapView.requestLayout();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * The duration is ignored and the status applies at once, while the SDK animates over
     * durationMs.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    /**
     * Empty in this stub, so no my-location layer is ever drawn, while the SDK shows the data
     * given to setMyLocationData once this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }
}
