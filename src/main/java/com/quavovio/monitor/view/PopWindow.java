package com.quavovio.monitor.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The filter drop-down window. From Android 7.0 showAsDropDown misplaces a tall popup, so the
 * height is set to the space between the anchor and the bottom of the screen; the popup's own
 * dim area then fills the rest of the screen below the filter bar.
 */
public class PopWindow extends PopupWindow {

    public PopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // This is the space below the anchor's visible bottom edge. For example, a 1920 px
            // screen with the bar ending at 300 gives a 1620 px popup.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // The height is set before super shows the popup, so the first showing already uses
            // it.
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
