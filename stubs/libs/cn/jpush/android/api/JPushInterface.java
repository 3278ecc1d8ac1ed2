package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for JPush's JPushInterface. There is no push server here: it keeps the alias and
 * tags set for this device (read back with getAlias/getTags), and holds the documented action
 * and extra names of the broadcasts the push service sends to the app's receiver, so a push is
 * delivered by sending such a broadcast.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static final String TAG = "JPush";
    private static boolean sDebug;
    private static String sAlias;
    private static Set<String> sTags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        if (sDebug) {
            Log.d(TAG, "setAlias " + sequence + " " + alias);
        }
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = new HashSet<>(tags);
        if (sDebug) {
            Log.d(TAG, "setTags " + sequence + " " + tags);
        }
    }

    public static String getAlias() {
        return sAlias;
    }

    public static Set<String> getTags() {
        return sTags;
    }
}
