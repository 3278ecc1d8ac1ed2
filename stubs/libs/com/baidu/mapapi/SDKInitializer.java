package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. The map here draws with plain views, so there
 * is nothing to initialise.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
