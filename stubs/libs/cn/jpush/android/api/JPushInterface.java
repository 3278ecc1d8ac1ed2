package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for JPush's JPushInterface. There is no push server here: the alias and tags set for
 * this device are only logged, and it holds the action and extra names of the broadcast the push
 * service sends when a notification is opened, so such a push is delivered by sending that broadcast.
 */
public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (sDebug) {
            Log.d(TAG, "setAlias " + sequence + " " + alias);
        }
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        if (sDebug) {
            Log.d(TAG, "setTags " + sequence + " " + tags);
        }
    }
}
