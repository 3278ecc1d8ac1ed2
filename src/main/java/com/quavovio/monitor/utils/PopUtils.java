/*
 * Shows PopupWindows in three ways: as a drop-down under an anchor, centered over the activity
 * with the window dimmed, or placed next to a view with optional dimming. Dimming goes through
 * setBackgroundAlpha on the activity's window attributes. Each method that can dim installs a
 * dismiss listener that sets the alpha back to 1. Two helpers convert dp to px and read the screen
 * width in pixels.
 */
package com.quavovio.monitor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopUtils {


    public static void showPopWindow(PopupWindow pop, View view) {
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A transparent background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            pop.showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPopWindow(final Activity activity, PopupWindow pop) {
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(null);
        // The window is dimmed before showing. The dismiss listener set below restores it, and the
        // catch restores it if showing throws.
        setBackgroundAlpha(activity, 0.5f);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // A show failure, such as a window that is not attached yet, is logged and the dim
            // from the line above is undone.
            pop.showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            setBackgroundAlpha(activity, 1f);
        }

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 关闭popwindow时还原阴影
                setBackgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * Runs the same steps as the centered showPopWindow, including Gravity.CENTER placement on the
     * decor view.
     */
    public static void showPopWindowAsBottom(final Activity activity, PopupWindow pop) {
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(null);
        setBackgroundAlpha(activity, 0.5f);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            pop.showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            setBackgroundAlpha(activity, 1f);
        }

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 关闭popwindow时还原阴影
                setBackgroundAlpha(activity, 1f);
            }
        });
    }


    /***
     * 显示PopupWindow
     * @param mPopupWindow
     * @param popView
     */
    public static void showPopWindowByView(final PopupWindow mPopupWindow,
                                           View popView, final Activity context, View vView,
                                           boolean isAddDimEffect) {

        // On dismiss the alpha is set to 1 whether or not isAddDimEffect dimmed the window.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 关闭popwindow时还原阴影
                setBackgroundAlpha(context, 1f);
            }
        });
        //获取vView的宽度和高度
        vView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the sizes the views want, not their
        // laid-out sizes.
        int vWidth = vView.getMeasuredWidth();
        int vHeight = vView.getMeasuredHeight();
        //获得popView的高宽度
        popView.measure(0, 0);
        int popViewWidth = popView.getMeasuredWidth();
        int popViewHeight = popView.getMeasuredHeight();
        Log.i("newmessage", "vHeight=" + vHeight);
        //获取vView在窗口中的位置
        int[] location = new int[2];
        vView.getLocationOnScreen(location);
        if (isAddDimEffect) {
            setBackgroundAlpha(context, 0.5f);
        }
        //设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //并且控制显示的任务
        mPopupWindow.setFocusable(true);
        Log.i("newmessage", "location[0]= " + location[0] + " location[1]="
                + location[1] + "vWidth=" + vWidth + "popView.getWidth()" + popViewWidth);
        // The popup's right edge lines up with vView's right edge, and its top sits one view
        // height below vView's bottom. For a view at (800, 200) sized 100x50 and a popup 300 px
        // wide, x = 800 - 300 + 100 = 600 and y = 200 + 50 * 2 = 300.
        mPopupWindow.showAtLocation(vView, Gravity.NO_GRAVITY, location[0] - popViewWidth + vWidth, location[1]
                + vHeight * 2);
    }


    /**
     * 添加阴影效果.
     *
     * @param alpha 透明度.
     */
    public static void setBackgroundAlpha(Activity context, float alpha) {

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        // The alpha applies to the whole activity window, so 0.5 shows everything under the popup
        // at half opacity.
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }


    /***
     * 把dp单位转换为px
     * @param context
     * @param dipValue  dp单位的值
     * @return
     */
    public static final int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    //获取屏幕像素宽度
    public static int getScreenWidthPixels(Activity act) {
        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

}
