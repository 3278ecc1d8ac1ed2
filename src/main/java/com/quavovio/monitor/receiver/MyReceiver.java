package com.quavovio.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavovio.monitor.activity.RenWuDetailActivity2;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收: when a task notification is opened, keeps its task id and opens the task detail.
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * The task id of the last opened notification, "" until one is opened. RenWuDetailActivity2
     * falls back to it when started without a taskId extra.
     */
    public static String taskId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other JPush action is ignored.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extras = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject extrasObject = new JSONObject(extras);
                // getString throws JSONException when taskId is missing. The static field is set
                // before the activity starts, so its fallback sees this id.
                taskId = extrasObject.getString("taskId");
                Intent detailIntent = new Intent(context, RenWuDetailActivity2.class);
                detailIntent.putExtra("taskId", taskId);
                // Required because a receiver's context is not an activity.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detailIntent);
            } catch (JSONException e) {
                // A notification without a taskId (a system notice) opens nothing.
                e.printStackTrace();
                Log.i("MyReceiver", "no taskId in " + extras);
            }
        }
    }
}
