/*
 * Plays one video, either a task item passed in a "video" bundle or a bare address passed as
 * "addr", and for task items can also show return reasons and a retake button. onCreate reads the
 * extras into fields, builds the reason panel for online videos, then calls playVideo, which
 * starts playback by tapping the player's own start button. The retake button runs
 * takeVideoPermission, which requests the camera permission if needed and then calls takeVideo.
 * takeVideo names a new .mp4 under imageFilePath, hands that name and the item's positions to
 * MyCameraActivity, and closes this screen. Playback pauses and resumes along with the activity.
 */
package com.quavovio.monitor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mic.etoast2.EToast2;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskResourceReturnDict;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.utils.CameraCanUseUtils;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.view.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayVideoActivity extends AppCompatActivity {
    private VideoPlayerView jzVideoPlayerStandard;
    private String url;
    private LinearLayout renwu_video_reason_layout;
    private TextView rePaiZhao;
    private boolean canEdit;//是否显示重拍
    /**
     * groupPosition and childPosition default to -1 when absent. They are only passed on to
     * MyCameraActivity and the result, and groupPosition also serves as the expected request code
     * in onActivityResult.
     */
    private int groupPosition;
    private int childPosition;
    /**
     * Folder for new recordings, set from CleanMessageUtil only on the bundle path; the "addr"
     * path leaves it empty but also hides the retake button.
     */
    private String imageFilePath = "";
    private String currentName;//重拍时保存的视频文件名
    private String videoPath;//原始视频文件路径
    private List<TaskResourceReturnDict> resourceReturnList = new ArrayList<>();//退回理由列表
    private String otherReason;//其他理由
    /**
     * Defaults to 0 when the bundle lacks it and is passed through unchanged to MyCameraActivity.
     */
    private int maxVideoShootingSeconds;//最长拍摄时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initView();
        Intent intent = getIntent();
        // There are two entry modes. A "video" bundle carries the full item, while the detail
        // screens in this document send only an "addr" string and so reach the else branch with
        // the reason panel and retake button hidden.
        if (intent != null) {
            Bundle bundle = getIntent().getBundleExtra("video");
            if (bundle != null) {
                imageFilePath = CleanMessageUtil.imageFilePath(this);
                videoPath = bundle.getString("filePath");
                url = videoPath;
                groupPosition = bundle.getInt("groupPosition", -1);
                childPosition = bundle.getInt("childPosition", -1);
                canEdit = bundle.getBoolean("canEdit", false);
                // This is an unchecked cast of the serialized list, and the result may be null,
                // which the visibility test below allows for.
                resourceReturnList = (List<TaskResourceReturnDict>) bundle.getSerializable("resourceReturnList");
                otherReason = bundle.getString("otherReason");
                maxVideoShootingSeconds = bundle.getInt("maxVideoShootingSeconds", 0);
                if (canEdit) {
                    rePaiZhao.setVisibility(View.VISIBLE);
                } else {
                    rePaiZhao.setVisibility(View.GONE);
                }

                // This is a substring test, so both http and https addresses count as online. Only
                // those can show return reasons; local files always hide the panel.
                if (videoPath.contains("http")) {
                    //在线视频
                    if (resourceReturnList == null || (resourceReturnList.size() == 0 && (otherReason == null || otherReason.equals("")))) {
                        // Reached when the list is null, or when it is empty and otherReason is
                        // null or blank; a null list hides the panel even if otherReason has text.
                        renwu_video_reason_layout.setVisibility(View.GONE);
                    } else {
                        // Here the list is known to be non-null, so the loop can read it. The
                        // panel gets a heading, then one line per reason in list order, then
                        // otherReason last.
                        renwu_video_reason_layout.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams reasonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Only the heading gets the 10 top and 40 bottom margin; the reason lines
                        // share reasonParams with no margins.
                        mParams.setMargins(0, 10, 0, 40);
                        TextView textView = new TextView(this);
                        textView.setText("退回理由");
                        textView.setTextSize(16);
                        textView.setTextColor(getResources().getColor(R.color.colorGPS));
                        textView.setLayoutParams(mParams);
                        renwu_video_reason_layout.addView(textView);
                        for (int i = 0; i < resourceReturnList.size(); i++) {
                            TextView textView1 = new TextView(this);
                            textView1.setText(resourceReturnList.get(i).getContent());
                            textView1.setTextColor(getResources().getColor(R.color.colorGPS));
                            textView1.setLayoutParams(reasonParams);
                            renwu_video_reason_layout.addView(textView1);
                        }
                        if (otherReason != null && !otherReason.equals("")) {
                            TextView otherReasonText = new TextView(this);
                            otherReasonText.setText(otherReason);
                            otherReasonText.setTextColor(getResources().getColor(R.color.colorGPS));
                            otherReasonText.setLayoutParams(reasonParams);
                            renwu_video_reason_layout.addView(otherReasonText);
                        }
                    }

                } else {
                    //本地视频
                    renwu_video_reason_layout.setVisibility(View.GONE);
                }

                // Both entry paths end in playVideo once url has been set.
                playVideo();

            } else {
                // showView(false) hides both the reason panel and the retake button, so a plain
                // address is view-only.
                showView(false);
                url = intent.getStringExtra("addr");
                playVideo();
            }
        }
    }

    /**
     * setUp must run before the simulated click so that the tap starts the url just loaded;
     * playback begins without any user input.
     */
    private void playVideo() {
        jzVideoPlayerStandard.setmAcivity(this);
        jzVideoPlayerStandard.setUp(url, 0, "");
        jzVideoPlayerStandard.CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        jzVideoPlayerStandard.startButton.performClick();
    }

    private void initView() {
        renwu_video_reason_layout = (LinearLayout) findViewById(R.id.renwu_video_reason_layout);
        rePaiZhao = findViewById(R.id.rePaiZhao);
        jzVideoPlayerStandard = findViewById(R.id.videoplayer);
    }

    private void showView(boolean show) {
        if (show) {
            renwu_video_reason_layout.setVisibility(View.VISIBLE);
            rePaiZhao.setVisibility(View.VISIBLE);
        } else {
            renwu_video_reason_layout.setVisibility(View.GONE);
            rePaiZhao.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the retake button, which is visible only when canEdit was true.
     */
    public void onClickPaiZhao(View view) {
        takeVideoPermission();
    }

    /**
     * 照相相关的权限检测
     */
    private void takeVideoPermission() {
        //判断版本(6.0以上进行动态授权  6.0以下直接调用方法)
        if (Build.VERSION.SDK_INT >= 23) {
            // The same request code is matched in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //进行动态权限申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RenWuDetailEnum.TAKEVIDEO_PERMISSION);
            } else {
                takeVideo();
            }
        } else {
            takeVideo();
        }
    }

    public void takeVideo() {
        //创建文件
        Date date = new Date();
        final long time = date.getTime();
        // The name is the current time in milliseconds plus ".mp4"; for example, a time of
        // 1500000000000 gives 1500000000000.mp4.
        final String imageName = time + ".mp4";
        // If the camera check fails, nothing happens: no file name is kept, no screen opens and
        // this activity stays open.
        if (CameraCanUseUtils.isCamera()) {
            File imageFile = new File(imageFilePath, imageName);

            // Creates the folder tree before the camera screen writes into it.
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            Uri imageFileUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageFileUri = FileProvider.getUriForFile
                        (this, "com.quavovio.monitor.activity", imageFile);
            } else {
                imageFileUri = Uri.fromFile(imageFile);
            }
            // currentName is kept in a field so that onActivityResult can return it to the caller.
            currentName = imageName;
            Log.i("currentName", currentName);
            // MyCameraActivity receives the folder and the file name separately, plus the
            // positions and the time limit read in onCreate.
            Intent intent = new Intent(this, MyCameraActivity.class);
            intent.putExtra("path", imageFilePath);
            intent.putExtra("currentName", currentName);

            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("maxVideoShootingSeconds", maxVideoShootingSeconds);
            startActivity(intent);
            // finish() drops this player from the back stack once the camera screen has been
            // launched.
            finish();
        }
    }

    /**
     * 权限申请返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RenWuDetailEnum.TAKEVIDEO_PERMISSION:
                // Only the first result is checked, because just one permission is requested. An
                // interrupted request delivers no results and counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeVideo();
                } else {
                    EToast2.makeText(PlayVideoActivity.this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重拍后返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose request code equals groupPosition is forwarded. The reply
        // carries the item's positions and the retake file name, and this screen then closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == groupPosition) {
                Intent intent = new Intent();
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("currentName", currentName);//重拍保存的文件名
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the player; onPause forwards the matching pause, so the two calls
        // stay paired with the activity lifecycle.
        jzVideoPlayerStandard.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jzVideoPlayerStandard.goOnPlayOnPause();
    }
}
