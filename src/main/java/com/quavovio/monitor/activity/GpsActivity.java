/*
 * Shows the last known address and lets the user request a new fix from the Baidu location client
 * held by MyApplication. The listener is registered in onStart. In onStop, or on Back, the client
 * is stopped, the listener removed and the timer cancelled. A tap on the read button shows a
 * progress dialog, arms a ten-second timeout and starts the client. Whichever comes first wins: a
 * location callback dismisses the dialog and cancels the timer, while the timeout, finding the
 * dialog still showing, reports failure and detaches the listener.
 */
package com.quavovio.monitor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.Local;
import com.quavovio.monitor.MyApplication;
import com.quavovio.monitor.R;
import com.quavovio.monitor.service.LocationService;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.ToastUtils;
import com.quavovio.monitor.view.ProgressDialog;

public class GpsActivity extends BaseActivity implements View.OnClickListener, TimeTaskUtil.TaskListener {
    private TextView addr;
    /**
     * Not created here but read from the application object, so start and stop calls act on the
     * client that MyApplication holds.
     */
    private LocationService locationService;
    /**
     * Also serves as the request-in-flight marker: onTimeTask only reports a failure while this
     * dialog is showing.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        initTitle("GPS定位");
        dialog = new ProgressDialog(this);
        Local local = Local.getInstance();
        addr = (TextView) findViewById(R.id.addr);
        // Prefills the screen with whatever address Local already holds, before any new fix
        // arrives.
        addr.setText(local.getAddr());
        Button readgps = (Button) findViewById(R.id.readgps);
        readgps.setOnClickListener(this);
    }


    private void initTitle(String string) {
        TextView title = (TextView) findViewById(R.id.title_content_text);
        title.setText(string);
        RelativeLayout title_back_button = (RelativeLayout) findViewById(R.id.title_back_button);
        title_back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_button:
                stopLoaction();
                finish();
                break;
            case R.id.readgps:
                dialog.show();
                // Gives the request ten seconds before onTimeTask reports failure, unless a
                // location callback has dismissed the dialog first.
                startTimeTask(10);
                // locationService is only set in onStart, so this click relies on onStart having
                // run first. A timeout removed the listener, so it is registered again here.
                locationService.registerListener(mListener);
                locationService.getClient().start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startLocation();
    }

    private void startLocation() {
        locationService = ((MyApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
    }

    @Override
    protected void onStop() {
        stopLoaction();
        super.onStop();
    }

    private void stopLoaction() {
        // The client is stopped and the listener removed, and the timer is cancelled so a pending
        // timeout goes away with the request.
        locationService.getClient().stop();
        locationService.unregisterListener(mListener);
        stopTimeTask();
    }

    /**
     * Runs for each location result. It first ends the wait by hiding the dialog and cancelling
     * the timer. For GPS, network or offline fixes it stores city, longitude, latitude and address
     * in Local and shows the new address. The other recognised error types only show a toast.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Local local = Local.getInstance();
            hideDialog();
            stopTimeTask();
            // A null result is reported as a plain failure. Location types not matched below get
            // no message at all.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                int tp = location.getLocType();
                //GPS定位
                if (tp == BDLocation.TypeGpsLocation) {
                    local.setInfo(location.getCity(), location.getLongitude(), location.getLatitude(), location.getAddrStr());
                    addr.setText(local.getAddr());
                    ToastUtils.makeText(GpsActivity.this, "gps定位成功", Toast.LENGTH_SHORT).show();
                    //网络定位
                } else if (tp == BDLocation.TypeNetWorkLocation) {
                    local.setInfo(location.getCity(), location.getLongitude(), location.getLatitude(), location.getAddrStr());
                    addr.setText(local.getAddr());
                    ToastUtils.makeText(GpsActivity.this, "网络定位成功", Toast.LENGTH_SHORT).show();
                    //离线定位
                } else if (tp == BDLocation.TypeOffLineLocation) {
                    local.setInfo(location.getCity(), location.getLongitude(), location.getLatitude(), location.getAddrStr());
                    addr.setText(local.getAddr());
                    ToastUtils.makeText(GpsActivity.this, "离线定位成功", Toast.LENGTH_SHORT).show();
                    //服务端定位失败
                } else if (tp == BDLocation.TypeServerError) {
                    ToastUtils.makeText(GpsActivity.this, "服务端网络定位失败", Toast.LENGTH_SHORT).show();
                    //网络不同导致定位失败，请检查网络是否通畅
                } else if (tp == BDLocation.TypeNetWorkException) {
                    ToastUtils.makeText(GpsActivity.this, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    //无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机
                } else if (tp == BDLocation.TypeCriteriaException) {
                    ToastUtils.makeText(GpsActivity.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT).show();
                    //百度地图key错误
                } else if (tp == BDLocation.TypeServerCheckKeyError) {
                    ToastUtils.makeText(GpsActivity.this, "百度地图key错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.makeText(GpsActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void hideDialog() {
        dialog.dismiss();
    }

    /**
     * Looked up again through TimeTaskUtil.getInstance on every start and stop rather than kept
     * from onCreate.
     */
    TimeTaskUtil timeTaskUtil;

    /**
     * 用来开启定时任务
     *
     * @param seconds
     */
    private void startTimeTask(int seconds) {
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.setTaskListener(this);
        timeTaskUtil.startTimeTask(seconds);
    }

    /**
     * 取消定时任务
     */
    private void stopTimeTask() {
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.taskCancel();
    }

    @Override
    public void onTimeTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the dialog is still showing, no location arrived in time. If the callback
                // already dismissed it, this late timeout does nothing.
                if (dialog != null && dialog.isShowing()) {
                    ToastUtils.makeText(GpsActivity.this, "由于网络原因，发送未成功，请稍后再试", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    // Only the listener is detached, so a late fix no longer updates the screen.
                    // The next tap on the read button registers it again.
                    locationService.unregisterListener(mListener);
                }

            }
        });
    }


}
