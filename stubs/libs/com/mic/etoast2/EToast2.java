package com.mic.etoast2;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for com.mic.etoast2.EToast2 (a toast that shows even with notifications turned off):
 * shows a real android.widget.Toast.
 */
public class EToast2 {
    private final Toast mToast;

    private EToast2(Toast toast) {
        mToast = toast;
    }

    public static EToast2 makeText(Context context, String text, int duration) {
        return new EToast2(Toast.makeText(context, text, duration));
    }

    public void show() {
        mToast.show();
    }
}
