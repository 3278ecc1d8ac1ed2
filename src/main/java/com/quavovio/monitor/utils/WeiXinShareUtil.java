/*
 * Opens the com.tencent.mm app through its launch intent. If no launch intent exists, it shows a
 * toast instead.
 */
package com.quavovio.monitor.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class WeiXinShareUtil {

    //打开微信，邀请码已复制到剪贴板，用户在微信中粘贴发送
    public static void shareToWeChat(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
