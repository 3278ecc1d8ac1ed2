package com.quavovio.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The player of PlayVideoActivity. It fills that screen, so in the normal (not fullscreen) window
 * its back button is shown and closes the activity.
 */
public class VideoPlayerView extends JZVideoPlayerStandard {
    private Activity mAcivity;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAcivity(Activity activity) {
        this.mAcivity = activity;
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // This is set after super.setUp, so it is the last visibility applied to the back button.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Here back is handled before super, so the library's own back action doesn't also run. In
        // fullscreen, back still goes to super. mAcivity must be set.
        if (v.getId() == cn.jzvd.R.id.back && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            mAcivity.finish();
            return;
        }
        super.onClick(v);
    }
}
