/*
 * Converts dp to pixels by delegating to ScreenUtils.dip2px.
 */
package com.quavovio.monitor.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }
}
