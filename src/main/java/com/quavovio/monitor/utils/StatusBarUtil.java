/*
 * Makes an activity's status bar translucent and puts a placeholder view of exactly the bar's
 * height over it. The activity's root layout then reserves that height.
 */
package com.quavovio.monitor.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 沉浸式状态栏：状态栏设为半透明，把barLayout填充成与状态栏同高的占位视图放在顶部，页面内容让出状态栏高度。
     * 需在setContentView之后调用
     */
    public static void setBarView(Activity activity, int barLayout) {
        Window window = activity.getWindow();
        // The translucent flag lets the window draw under the status bar, which the placeholder
        // then covers.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Inflating against decorView with attachToRoot false resolves the layout's attributes
        // without adding it, so it can be added with an explicit height.
        View barView = LayoutInflater.from(activity).inflate(barLayout, decorView, false);
        decorView.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout set by setContentView; before that
        // call it is null and the content is not adjusted.
        View rootView = content.getChildAt(0);
        if (rootView != null) {
            // fitsSystemWindows pads the root by the status bar inset, so content starts below the
            // placeholder.
            rootView.setFitsSystemWindows(true);
        }
    }

    //状态栏高度，单位px
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, giving a height of 0.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
