package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom. Zoom is
 * kept within the SDK's levels 3 to 21.
 */
public final class MapStatusUpdate {
    private final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }

    MapStatus applyTo(MapStatus current) {
        float zoom = Float.isNaN(mStatus.zoom) ? current.zoom : Math.max(3, Math.min(21, mStatus.zoom));
        return new MapStatus(mStatus.target != null ? mStatus.target : current.target, zoom);
    }
}
