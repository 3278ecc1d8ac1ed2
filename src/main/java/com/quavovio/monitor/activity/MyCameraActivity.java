/*
 * Full-screen camera screen that records one video clip into the folder given in the intent,
 * counting down from a maximum length, then offers re-record or confirm. surfaceCreated opens and
 * configures the camera and binds the start button to recordimg, which toggles between starting
 * and stopping the MediaRecorder. A Timer task, created in onStart and scheduled when recording
 * starts, lowers the remaining seconds once a second on the main thread and stops recording when
 * the count drops below zero. taskCancel discards both timer and task, so re-record must build new
 * ones before the next start. Confirm posts a CameraMessageBean over EventBus and finishes.
 */
package com.quavovio.monitor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mic.etoast2.Toast;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.CameraMessageBean;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MyCameraActivity extends AppCompatActivity implements
        SurfaceHolder.Callback {

    /**
     * Created lazily by the first recordimg call, reset after each stop or failure so it can be
     * reconfigured, and released in surfaceDestroyed.
     */
    private MediaRecorder mRecorder;
    private Camera myCamera;
    private SurfaceView mSurfaceview;
    private SurfaceHolder mSurfaceHolder;
    private TextView mBtnStartStop;
    private boolean mStartedFlg = false;//是否正在录像
    private Camera.Parameters myParameters;
    private Camera.AutoFocusCallback mAutoFocusCallback = null;
    private static final String TAG = "MainActivity";
    /**
     * True once the preview is running; initCamera skips opening and configuring while it is set,
     * and surfaceDestroyed clears it so the next surface reopens the camera.
     */
    private boolean isView = false;
    /**
     * Remaining seconds; lowered on the timer thread and read on the main thread, and restored
     * from tempSeconds by re-record.
     */
    private int maxVideoShootingSeconds;
    private String path;
    private TextView second_tv;
    /**
     * Sent back on confirm: 0 after any camera or recorder failure, otherwise the seconds recorded
     * so far (tempSeconds minus the remaining count).
     */
    private int cameraStatus;
    private int groupPosition;
    private int childPosition;
    private String currentName;
    private TextView back_queren;
    private TextView re_paizhao;
    private int tempSeconds;//备份录制的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(this.getSupportActionBar()!=null){
            this.getSupportActionBar().hide();
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_mycamera);
        path = getIntent().getStringExtra("path");
        currentName = getIntent().getStringExtra("currentName");
        groupPosition = getIntent().getIntExtra("groupPosition",-1);
        childPosition= getIntent().getIntExtra("childPosition",-1);
        // With the default of 0 the first tick, which runs at once, drops the count to -1, so
        // recording stops right after it starts.
        maxVideoShootingSeconds = getIntent().getIntExtra(
                "maxVideoShootingSeconds", 0);
        tempSeconds = maxVideoShootingSeconds;
        // The permission request is asynchronous; the rest of onCreate continues without waiting
        // for the answer.
        if (Build.VERSION.SDK_INT >= 23) {
            // 申请多个权限。
            sysnPermission();
        }
        mSurfaceview = (SurfaceView) findViewById(R.id.capture_surfaceview);
        mBtnStartStop = (TextView) findViewById(R.id.ib_stop);
        mBtnStartStop.setText("开始");
        second_tv = (TextView) findViewById(R.id.second_tv);
        second_tv.setText(maxVideoShootingSeconds + "s");
        re_paizhao = (TextView) findViewById(R.id.re_paizhao);
        re_paizhao.setVisibility(View.GONE);
        // Re-record: stopping cancelled and nulled the task and timer, and a cancelled Timer
        // cannot schedule again, so both are rebuilt here before the count is reset.
        re_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTimeTask();
                timer = new Timer();
                maxVideoShootingSeconds = tempSeconds;
                mStartedFlg = false;
                second_tv.setVisibility(View.VISIBLE);
                // The earlier stop halted the preview, so it is restarted before the next
                // recording.
                myCamera.startPreview();
                mBtnStartStop.setVisibility(View.VISIBLE);
                mBtnStartStop.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        recordimg();
                    }
                });

                mBtnStartStop.setText("开始");
                re_paizhao.setVisibility(View.GONE);
                back_queren.setVisibility(View.GONE);
                second_tv.setText(
                        maxVideoShootingSeconds + "s");
            }
        });
        back_queren = (TextView) findViewById(R.id.back_queren);
        back_queren.setVisibility(View.GONE);
        // Confirm: reports the list positions (-1 if they were not passed), the clip name and
        // cameraStatus to the listener, then closes.
        back_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraMessageBean cameraMessageBean = new CameraMessageBean();
                cameraMessageBean.setChildPosition(childPosition);
                cameraMessageBean.setGroupPosition(groupPosition);
                cameraMessageBean.setCurrentName(currentName);
                cameraMessageBean.setCameraStatus(cameraStatus);
                EventBus.getDefault().post(cameraMessageBean);
                finish();
            }
        });
        SurfaceHolder holder = mSurfaceview.getHolder();// 取得holder
        holder.addCallback(this);// holder加入回调接口
        // Needed on older platform versions for a camera preview surface; newer versions ignore
        // it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Called from surfaceCreated; opens the default camera only when none is held, then chooses
     * picture and preview sizes, enables continuous video focus and starts the preview on the
     * current holder.
     */
    public void initCamera() {

        if (myCamera == null && isView == false) {

            myCamera = Camera.open();
            Log.i(TAG, "camera.open");
        }
        if (myCamera != null && isView == false) {
            try {
                Camera.Parameters parameters= myCamera.getParameters();
                List<Camera.Size> list = parameters.getSupportedPreviewSizes();
                List<Camera.Size> sizeList=parameters.getSupportedPictureSizes();
                // Sorts picture sizes by width, widest first.
                Collections.sort(sizeList, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size o1, Camera.Size o2) {
                        if (o2.width>o1.width){
                            return 1;
                        }else if(o2.width==o1.width){
                            return 0;
                        }else{
                            return -1;
                        }

                    }
                });
                int width=0;
                int height=0;
                // Picks the first width in 801–999, otherwise the first in 601–799; because the
                // list is widest first, any 801–999 size wins. Widths 4000, 1920, 960, 640 give
                // 960. With no match the loop ends on the last, narrowest entry (4000, 1920, 1280
                // give 1280); an empty list leaves 0 by 0.
                for (int i=0;i<sizeList.size();i++){
                    width = sizeList.get(i).width;
                    height= sizeList.get(i).height;
                    if(width>800&&width<1000){
                        Log.i("qulit","i="+i+" width:"+width+" height:"+height);
                        break;
                    }else if (width>600&&width<800){
                        Log.i("qulit","i="+i+" width:"+width+" height:"+height);
                        break;
                    }
                }
                // The preview uses the first supported preview size as reported, unsorted.
                int previewWidth = list.get(0).width;
                int previewHeight = list.get(0).height;
                myParameters = myCamera.getParameters();
                myParameters.setPreviewSize(previewWidth, previewHeight);
                Log.i("qulit"," width:"+width+" height:"+height);
                myParameters.setPictureSize(width, height);
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                // 连续对焦
                myCamera.setParameters(myParameters);
                // Rotates the preview 90 degrees for a portrait screen; the recorder gets the same
                // hint in recordimg.
                myCamera.setDisplayOrientation(90);
                myCamera.setPreviewDisplay(mSurfaceHolder);
                myCamera.startPreview();
                isView = true;
            } catch (Exception e) {
                cameraStatus = 0;
                e.printStackTrace();
                Toast.makeText(this,"初始化相机错误",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // 将holder，这个holder为开始在oncreat里面取得的holder，将它赋给surfaceHolder
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        initCamera();
        // Bound here, after initCamera, so the button can only start recording once the camera has
        // been set up.
        mBtnStartStop.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                recordimg();
            }
        });
    }

    /**
     *
     * 录像
     */
    private void recordimg() {
        // Start branch. MediaRecorder calls must follow its state order: camera and sources, then
        // profile, preview and output file, then prepare, then start.
        if (!mStartedFlg) {
            if (mRecorder == null)
                mRecorder = new MediaRecorder(); // Create MediaRecorder
            try {

                // The camera must be unlocked before MediaRecorder.setCamera can use it.
                myCamera.unlock();

                mRecorder.setCamera(myCamera);
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                mRecorder.setProfile(CamcorderProfile
                        .get(CamcorderProfile.QUALITY_480P));
                mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                mRecorder.setOrientationHint(90);
                // With no path nothing is prepared or started and mStartedFlg stays false, so the
                // button keeps offering start.
                if(path!=null){
                    File fromPath = new File(path);
                    if (!fromPath.exists()) {
                        // mkdir creates only the last folder, so its parent must already exist.
                        fromPath.mkdir();
                    }
                    String filePath=fromPath+"/"+currentName;
                    Log.i("videocamera",path);
                    mRecorder.setOutputFile(filePath);

                    // Prepare configured MediaRecorder
                    Log.d(TAG, "bf mRecorder.prepare()");
                    mRecorder.prepare();
                    Log.d(TAG, "af mRecorder.prepare()");
                    Log.d(TAG, "bf mRecorder.start()");
                    mRecorder.start(); // 开始录制
                    Log.d(TAG, "af mRecorder.start()");
                    mStartedFlg = true;//录像状态

                    mBtnStartStop.setText("结束");
                    // First tick runs immediately, then every 1000 ms; timer and task must not be
                    // null here, which onStart or re-record ensure.
                    timer.schedule(task, 0, 1000);
                }


            } catch (Exception e) {
                cameraStatus = 0;
                e.printStackTrace();
                mRecorder.reset();
                Toast.makeText(this,"录像失败",Toast.LENGTH_SHORT).show();
            }

        } else {

            if (mStartedFlg) {// 停止录像

                mBtnStartStop.setText("开始");//因为点击结束，所以要将按钮的文字改为”开始“
                // The countdown is stopped first so it cannot also try to stop the recorder.
                taskCancel();
                try {
                    mRecorder.setOnErrorListener(null);
                    mRecorder.setOnInfoListener(null);
                    mRecorder.setPreviewDisplay(null);
                    // stop throws a RuntimeException if no valid data was recorded; it is caught
                    // and only logged, and cameraStatus keeps its last value.
                    mRecorder.stop();
                    mRecorder.reset();// 停止
                    myCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("camera",e.toString());
                }
                // Hides the countdown and start button and shows re-record and confirm instead.
                second_tv.setVisibility(View.GONE);
                mBtnStartStop.setVisibility(View.GONE);
                re_paizhao.setVisibility(View.VISIBLE);
                back_queren.setVisibility(View.VISIBLE);
            }
            mStartedFlg = false;//改为未录像状态
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the recorder and camera when the surface goes away; clearing isView makes the
        // next surfaceCreated reopen and reconfigure the camera.
        mSurfaceview = null;
        mSurfaceHolder = null;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (myCamera != null) {
            myCamera.release();
            myCamera = null;
        }
        isView = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStop cancels and nulls both, so each start builds a fresh task and timer.
        newTimeTask();
        timer = new Timer();

    }
    private Timer timer;
    private TimerTask task;
    /**
     * Builds the countdown task: run executes on the timer thread and only decrements, then posts
     * the check and the UI update to the main thread.
     */
    private void newTimeTask(){
        task = new TimerTask(){

            @Override
            public void run() {
                --maxVideoShootingSeconds;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("maxVideoShootingSeconds", "maxVideoShootingSeconds="+maxVideoShootingSeconds);
                        // Below zero the recording is stopped the same way as a manual stop. With
                        // 10 seconds the ticks show 9 down to 0, and the tick at about 10 s stops
                        // recording.
                        if(maxVideoShootingSeconds<0){
                            taskCancel();
                            try {
                                mRecorder.setOnErrorListener(null);
                                mRecorder.setOnInfoListener(null);
                                mRecorder.setPreviewDisplay(null);
                                mRecorder.stop();
                                mRecorder.reset();// 停止
                                myCamera.stopPreview();
                            } catch (Exception e) {
                                cameraStatus = 0;
                                e.printStackTrace();
                            }
                            mStartedFlg = false;
                            second_tv.setVisibility(View.GONE);
                            mBtnStartStop.setVisibility(View.GONE);
                            re_paizhao.setVisibility(View.VISIBLE);
                            back_queren.setVisibility(View.VISIBLE);
                        }else{
                            // Seconds recorded so far: with tempSeconds 10 and 7 left this gives
                            // 3.
                            cameraStatus = tempSeconds-maxVideoShootingSeconds;
                            second_tv.setText(
                                    maxVideoShootingSeconds + "s");
                        }

                    }
                });
            }

        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        taskCancel();
    }

    /**
     * Cancels and nulls the task and timer; a second call finds both null and does nothing.
     */
    private void taskCancel(){
        if (task != null) {
            task.cancel();
            task = null;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskCancel();
    }

    /**
     * Requests all six permissions together if any one of them is missing, with request code 100.
     */
    private void sysnPermission() {
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECORD_AUDIO},
                    100);
        }
    }
    /**
     * 按键监听
     */
    class ClickVideoListener implements android.view.View.OnClickListener {

        /**
         * Starts autofocus; on failure the callback hands itself back to autoFocus, so focusing
         * repeats until it succeeds.
         */
        @Override
        public void onClick(View v) {
            if (myCamera != null) {
                myCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // 对焦失败时重新对焦
                        if (!success) {
                            camera.autoFocus(this);
                        }
                    }
                });
            }
        }
    }
}
