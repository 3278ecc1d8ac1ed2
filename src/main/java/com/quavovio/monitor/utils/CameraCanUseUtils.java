/*
 * Tests camera access by opening the default camera and writing back its parameters; any exception
 * means the camera is unusable.
 */
package com.quavovio.monitor.utils;

import android.hardware.Camera;

public class CameraCanUseUtils {

    //能否打开相机(没有相机、被占用或没有权限时为false)
    public static boolean isCamera() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            // 部分机型打开后设置参数才会真正检查权限
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        // A camera that opened is released even when setParameters then failed.
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }
}
