/*
 * Reads the device model and Android release strings from android.os.Build.
 */
package com.quavovio.monitor.utils;

import android.os.Build;

public class SystemUtil {

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //Android系统版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
