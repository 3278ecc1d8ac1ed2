/*
 * Gives the screen width in pixels and converts dp to px through PopUtils.
 */
package com.quavovio.monitor.utils;

import android.content.Context;

public class ScreenUtils {

    //屏幕宽度，单位px
    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        return PopUtils.dip2px(context, dipValue);
    }
}
