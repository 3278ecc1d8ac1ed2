/*
 * Keeps one static Toast that each new message cancels and replaces. Messages from background
 * threads are posted to a main-looper Handler.
 */
package com.quavovio.monitor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 只保留一个Toast，新的提示替换旧的；show()可在任意线程调用，总是在主线程显示
 */
public class ToastUtils {

    /**
     * Shared by every instance; it holds the last toast, and so its Context, until reset is
     * called.
     */
    private static Toast mToast;
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private CharSequence text;
    private int duration;

    private ToastUtils(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return new ToastUtils(context, text, duration);
    }

    public void show() {
        // Calls already on the main thread show at once; others are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast();
                }
            });
        }
    }

    private void showToast() {
        if (mToast != null) {
            // Cancelling the previous toast makes the new text appear at once instead of after it.
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, duration);
        mToast.show();
    }

    //页面销毁时释放缓存的Toast及其Context
    public static void reset() {
        // Only drops the reference; a toast already showing is not cancelled.
        mToast = null;
    }
}
