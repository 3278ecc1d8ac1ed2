/*
 * Groups small helpers: phone-number and password checks by regex, the app version code, a device
 * description, timestamp formatting and a package installation check. The time helpers use the
 * default time zone and locale.
 */
package com.quavovio.monitor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {

    //大陆手机号：1开头，第二位3-9，共11位
    public static boolean isPhoneNumber(String phoneNumber) {
        // matches tests the whole string. For example, "13812345678" passes, while "12812345678"
        // fails because its second digit is 2. A null argument throws.
        return phoneNumber.matches("^1[3-9]\\d{9}$");
    }

    //密码6-12位，只能为字母或数字
    public static boolean judgePassword(String password) {
        // For example, "abc123" passes; "abc12" (5 characters) and "abc_123" (underscore) fail.
        return password.matches("^[A-Za-z0-9]{6,12}$");
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure returns 0, so 0 means the version could not be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //拍摄设备信息：品牌 型号 系统版本
    public static String getDeviceInfo() {
        // Produces "<brand> <model> Android <release>".
        return Build.BRAND + " " + SystemUtil.getSystemModel() + " Android " + SystemUtil.getSystemVersion();
    }

    //完整日期时间
    public static String getStringDate(Long time) {
        return Tools.createTime(time);
    }

    //不带年份的日期时间，如"03-08 14:20"
    public static String getStringNoYearDate(Long time) {
        // time is unboxed, so null throws.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    //消息时间：今天只显示时间，今年显示月日和时间，更早显示完整日期
    public static String getTimestampString(Long time) {
        // Both calendars use the default time zone. The year is compared first, so a matching
        // day-of-year in another year still gets the full date.
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
        if (now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            // Same day: only hours and minutes, such as "14:20".
            return new SimpleDateFormat("HH:mm").format(new Date(time));
        }
        return getStringNoYearDate(time);
    }

    //手机是否安装了指定包名的应用
    public static boolean isAvilible(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // becomes false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
