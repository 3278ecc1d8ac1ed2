/*
 * Checks whether notifications are enabled for the app. If not, it offers a dialog whose confirm
 * button opens the system settings page: the per-app notification screen on Android 8.0 and later,
 * and the app details screen before that.
 */
package com.quavovio.monitor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationSettingUtil {

    //通知未开启时提示，并可跳转到本应用的通知设置
    public static void setNotification(final Context context) {
        // When notifications are already enabled, no dialog is built.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        // AlertDialog needs an Activity context to show its window.
        new AlertDialog.Builder(context).setTitle("开启通知")
                .setMessage("通知权限未开启，将收不到验证码和任务消息，是否去设置？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from
                        // API 26.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:<name>" URI selects this app's details page.
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        }
                        context.startActivity(intent);
                    }
                }).show();
    }
}
