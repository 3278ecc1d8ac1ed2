/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.quavovio.monitor;

public final class  Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quavovio.monitor.permission.JPUSH_MESSAGE";

    }
}
