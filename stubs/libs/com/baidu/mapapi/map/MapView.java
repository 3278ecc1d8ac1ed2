package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view group with no tiles. Its BaiduMap's
 * markers and info window are child views placed by a flat projection around the map centre
 * (256 * 2^zoom / 360 pixels a degree); a tap elsewhere is a map click at the tapped point.
 */
public class MapView extends FrameLayout {
    private final BaiduMap mBaiduMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEAE2);
        mBaiduMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    void addPoint(View view, LatLng position, int yOffset) {
        addView(view, new PointParams(position, yOffset));
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mBaiduMap.getMapStatus().zoom) / 360;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng center = mBaiduMap.getMapStatus().target;
        double k = pixelsPerDegree();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof PointParams) {
                PointParams p = (PointParams) child.getLayoutParams();
                // 点在视图底边中间
                int x = (int) (getWidth() / 2 + (p.position.longitude - center.longitude) * k) - child.getMeasuredWidth() / 2;
                int y = (int) (getHeight() / 2 - (p.position.latitude - center.latitude) * k) + p.yOffset;
                child.layout(x, y - child.getMeasuredHeight(), x + child.getMeasuredWidth(), y);
            }
        }
    }

    /**
     * Every ACTION_UP is taken as a map click, and a drag or pinch never pans or zooms, while the
     * SDK's MapView handles those gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            LatLng center = mBaiduMap.getMapStatus().target;
            double k = pixelsPerDegree();
            mBaiduMap.onMapClick(new LatLng(center.latitude - (event.getY() - getHeight() / 2) / k,
                    center.longitude + (event.getX() - getWidth() / 2) / k));
        }
        return true;
    }

    private static class PointParams extends FrameLayout.LayoutParams {
        final LatLng position;
        final int yOffset;

        PointParams(LatLng position, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
        }
    }
}
