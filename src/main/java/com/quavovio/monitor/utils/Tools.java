/*
 * Formats timestamps into date strings, builds and shows a two-button dialog sized to the screen
 * width, and reads the app's version name.
 */
package com.quavovio.monitor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.quavovio.monitor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

    private static Tools instance;

    public static Tools getTools() {
        if (instance == null) {
            instance = new Tools();
        }
        return instance;
    }

    //得到创建时间
    public static String createTime(long time) {

        Date date = new Date();
        date.setTime(time);

        // Formats in the device's default time zone, with two spaces between the date and time
        // parts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

        return sdf.format(date);


    }

    //得到最近访问时间
    public static String createTime(long time, String index) {

        Date date = new Date();
        date.setTime(time);

        // Only the date part is formatted; the time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        return sdf.format(date);

    }

    public static Dialog commonDialogTwoBtn(Context context, String title, String content, String okString, String cancelString,
                                            DialogInterface.OnClickListener onClickListener) {
        // A null message returns null without showing anything, so callers must check the result.
        if (content == null) {
            return null;
        }
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(okString, onClickListener);
        builder.setNegativeButton(cancelString, onClickListener);
        // Both buttons report to the same listener, so that listener has to tell them apart
        // itself.
        final TwoButtonDialog twoButtonDialog = builder.create(inflate.inflate(R.layout.two_button_dialog, null));

        twoButtonDialog.show();
        WindowManager.LayoutParams lp = twoButtonDialog.getWindow().getAttributes();
        // The width is set after show() to the screen width less 150 dp, as converted by
        // DensityUtils.
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 150);
        twoButtonDialog.getWindow().setAttributes(lp);

        return twoButtonDialog;

    }
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup failure is printed and yields an empty string rather than an exception.
        return "";
    }
}
