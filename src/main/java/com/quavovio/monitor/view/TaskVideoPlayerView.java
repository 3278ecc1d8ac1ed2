package com.quavovio.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.enums.RenWuDetailEnum;

import java.lang.reflect.Constructor;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The fullscreen player of RenWuVideoActivity. Leaving fullscreen closes the activity. When the
 * slot can still be edited, a "重拍" button in the top bar returns to the task detail to capture
 * again (a video for type VIDEOFORMAT, otherwise a photo).
 */
public class TaskVideoPlayerView extends JZVideoPlayerStandard {
    private Activity mAcivity;
    private int type;
    private TextView rePaiZhao;

    public TaskVideoPlayerView(Context context) {
        super(context);
    }

    public TaskVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAcivity(Activity activity) {
        this.mAcivity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCanEdit(boolean canEdit) {
        // The button is built only once. Later calls only show or hide it, so calling this again
        // never adds a second button.
        if (canEdit && rePaiZhao == null) {
            rePaiZhao = new TextView(getContext());
            rePaiZhao.setText("重拍");
            rePaiZhao.setTextColor(Color.WHITE);
            rePaiZhao.setTextSize(16);
            rePaiZhao.setGravity(Gravity.CENTER);
            int padding = JZUtils.dip2px(getContext(), 14);
            rePaiZhao.setPadding(padding, 0, padding, 0);
            rePaiZhao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When sInstance is null, the tap only stops playback and closes this
                    // activity, and nothing is captured.
                    RenWuDetailActivity2 detail = (RenWuDetailActivity2) RenWuDetailActivity2.sInstance;
                    // Playback is stopped before the activity closes, so no video keeps playing
                    // behind the capture screen.
                    releaseAllVideos();
                    mAcivity.finish();
                    if (detail != null) {
                        if (type == RenWuDetailEnum.VIDEOFORMAT) {
                            detail.takeVideo();
                        } else {
                            detail.paiZhao();
                        }
                    }
                }
            });
            // The button is added to the top bar after the bar's own views, and it fills the bar's
            // height.
            topContainer.addView(rePaiZhao, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (rePaiZhao != null) {
            rePaiZhao.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mAcivity must be set first, as myStartFullscreen does. currentScreen is read after
        // super.onClick has handled the tap.
        if (v.getId() == cn.jzvd.R.id.back && currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            mAcivity.finish();
        }
    }

    /**
     * Like JZVideoPlayer.startFullscreen, but the fullscreen player also gets the activity, the
     * edit flag and the type before it starts playing.
     */
    public static void myStartFullscreen(Context context, Activity activity, Class _class, String url, boolean canEdit, int type, Object... objects) {
        // A player already started stops here: its completion clears the fullscreen layout, which
        // must happen before the fullscreen player is added, not when that one starts.
        JZVideoPlayerManager.completeAll();
        hideSupportActionBar(context);
        JZUtils.setRequestedOrientation(context, FULLSCREEN_ORIENTATION);
        // This is the activity's content frame. An earlier fullscreen player with the same id is
        // removed, so only one player stays attached.
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        if (old != null) {
            vp.removeView(old);
        }
        try {
            // _class needs a public (Context) constructor and must be TaskVideoPlayerView or a
            // subclass. Otherwise the exception is only printed and nothing plays.
            Constructor<TaskVideoPlayerView> constructor = _class.getConstructor(Context.class);
            TaskVideoPlayerView player = constructor.newInstance(context);
            // This is the same id the lookup above uses to find and remove an earlier player.
            player.setId(cn.jzvd.R.id.jz_fullscreen_id);
            player.setmAcivity(activity);
            // setCanEdit only needs topContainer, which exists once the player is constructed, so
            // it can run before the player is attached.
            player.setCanEdit(canEdit);
            player.setType(type);
            vp.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
            // Playback starts only now, after setUp, because the button acts on the url given
            // there.
            player.startButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
