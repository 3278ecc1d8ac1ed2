/*
 * Opens a task video in full screen. It reads type, canEdit and filePath from the launching Intent
 * and sets the TaskVideoPlayerView in the layout with them. It starts playback by clicking the
 * player's start button, then calls TaskVideoPlayerView.myStartFullscreen with the same path, edit
 * flag and type.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quavovio.monitor.R;
import com.quavovio.monitor.view.TaskVideoPlayerView;

public class RenWuVideoActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_wu_video);

        int type;
        boolean isCanEdit = false;

        Intent intent = getIntent();
        // Missing extras fall back to type 0 and not editable; filePath is null if it is absent.
        type = intent.getIntExtra("type",0);
        isCanEdit = intent.getBooleanExtra("canEdit", false);
        intent.getBooleanExtra("localFile", true);
        String filePath = intent.getStringExtra("filePath");

        TaskVideoPlayerView jcVideoPlayerStandard = (TaskVideoPlayerView) findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setmAcivity(this);
        jcVideoPlayerStandard.setCanEdit(isCanEdit);
        jcVideoPlayerStandard.setType(type);
        jcVideoPlayerStandard.setUp(filePath, 0 , "");

        // The static CLICK_QUIT_FULLSCREEN_TIME is set to the current time right before playback
        // and the full-screen call.
        TaskVideoPlayerView.CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        jcVideoPlayerStandard.startButton.performClick();
        TaskVideoPlayerView.myStartFullscreen(this, this, TaskVideoPlayerView.class, filePath, isCanEdit, type, "");
    }
}
