/*
 * Changes the phone number bound to the account, using an SMS code. Tapping the code button
 * validates the number, starts a 60-second CountDownTimer that writes the remaining seconds into
 * currentSeconds and the button label, and asks the presenter for a code. Submitting validates the
 * number and code, stops the timer and calls getRetPhone. Replies arrive through the two
 * updateList overloads and showError, which reset the code button on failure; a successful change
 * empties the token, saves the new number as username, posts an EventFinishMessage and opens the
 * login screen.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.MyApplication;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.EventFinishMessage;
import com.quavovio.monitor.bean.ObjectBean;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.NotificationSettingUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.view.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the bound phone after SMS verification. The countdown state lives in a static field; the
 * countdown ends when this screen is destroyed.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, TimeTaskUtil.SmsTaskListener,IBaseFragment {
    public static final int MSG_UPDATE_CODE = 2;
    private TextView country_text;
    private EditText phone_et;
    private EditText code_et;
    private TextView get_code_text;
    /**
     * 60 is the idle value, where the code button shows its default text and is clickable; any
     * other value is the seconds left, e.g. 42 shows "42S".
     */
    public static int currentSeconds = 60;
    private Button change_phone_btn;
    private TextView phone_text;
    private RelativeLayout back_button;
    private String userNameStr = "";
    private ProgressDialog dialog;
    private ManPaiImpl manPaiImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        dialog = new ProgressDialog(this);
        // Read before initView, which shows it in the bound-number label.
        userNameStr = PreferencesUtils.getString(this,"username");
        manPaiImpl =new ManPaiImpl(this,this);
        Log.i("changePhone", "onCreate");
        initTitle("修改手机");

        initView();
        NotificationSettingUtil.setNotification(this);

    }

    /**
     * 设置标题段内容
     *
     * @param title
     */
    private void initTitle(String title) {
        ((TextView) findViewById(R.id.title_content_text)).setText(title);
        ((RelativeLayout) findViewById(R.id.title_back_button)).setOnClickListener(this);
    }

    private void initView() {
        phone_text = (TextView) findViewById(R.id.phone_text);
        phone_text.setText("现在绑定的手机号码为:" + userNameStr);
        country_text = (TextView) findViewById(R.id.country_text);
        get_code_text = (TextView) findViewById(R.id.get_code_text);
        get_code_text.setOnClickListener(this);
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        change_phone_btn = (Button) findViewById(R.id.change_phone_btn);
        change_phone_btn.setOnClickListener(this);
        Log.i("changephone", "currentSeconds = " + currentSeconds);
        setSecondsTextMethod();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("changePhone", "onRestoreInstanceState");
    }

    /**
     * Rebuilds the code button from currentSeconds, for example when the screen is shown again.
     */
    private void setSecondsTextMethod() {

        // Exactly 60 is what onFinish, onDestroy and the reset paths write; a value left by a
        // cancelled timer, e.g. 17, keeps the button disabled until one of them runs.
        if (currentSeconds == 60) {
            get_code_text.setText("获取验证码");
            get_code_text.setClickable(true);
        } else {
            get_code_text.setText(currentSeconds + "S");
            get_code_text.setClickable(false);

        }
    }

    /**
     * Kept as a field because the success branch of updateList saves it as the new username.
     */
    private String phoneNumber = "";
    private String code = "";

    @Override

    public void onClick(View v) {
        if (v.getId() == R.id.get_code_text) {
            phoneNumber = phone_et.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {

                Toast.makeText(this,"电话号码不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            if (!Util.isPhoneNumber(phoneNumber)) {
                Toast.makeText(this, "您输入的不是电话号码", Toast.LENGTH_LONG).show();
                return;
            }
            // Shown at once, since the first onTick may already read 59: l / 1000 truncates, e.g.
            // 59990 ms gives 59.
            get_code_text.setText("60S");
            // onTick keeps currentSeconds, so a screen shown again mid-countdown shows the
            // remaining seconds; a countdown still running is cancelled first.
            stopTimeTask();
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Truncating division, e.g. 1500 ms left gives 1; once onFinish runs it sets
                    // currentSeconds back to 60 rather than leaving a tick value.
                    currentSeconds = (int) (l / 1000);
                    get_code_text.setText(l / 1000 + "S");
                    get_code_text.setClickable(false);
                    Log.i("CountDownTimer", "CountDownTimer" + l / 1000);
                }

                @Override
                public void onFinish() {
                    get_code_text.setText("获取验证码");
                    currentSeconds = 60;
                    get_code_text.setClickable(true);
                }
            }.start();
            // The timer starts before the request; on failure updateList(Object) or showError
            // cancel it and reset the button.
            manPaiImpl.getSmsCode(phoneNumber, 2);

        } else if (v.getId() == R.id.change_phone_btn) {
            phoneNumber = phone_et.getText().toString();
            code = code_et.getText().toString();

            if (TextUtils.isEmpty(phone_et.getText())) {
                Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            // Read again after the empty check; this value goes to getRetPhone and later becomes
            // the stored username.
            phoneNumber = phone_et.getText().toString();
            if (!Util.isPhoneNumber(phoneNumber)) {
                Toast.makeText(this, "您输入的不是电话号码", Toast.LENGTH_LONG).show();
                return;
            }
            // Only an empty code is rejected; no length or format check is made here.
            if (code.equals("")) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            // Cancelling leaves currentSeconds at its last tick; the result handlers or onDestroy
            // set it back to 60.
            stopTimeTask();
            dialog.show();
            manPaiImpl.getRetPhone(phoneNumber,code);

        } else if (v.getId() == R.id.title_back_button) {
            finish();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Neither onCreate nor onRestoreInstanceState reads this bundle back; the countdown
        // carries over through currentSeconds instead.
        outState.putString("Activity", "123456");
        Log.i("changePhone", "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and resetting here makes the next instance of this screen start idle rather
        // than show a count whose timer is gone.
        stopTimeTask();
        currentSeconds = 60;
        Log.i("changePhone", "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();


        Log.i("changePhone", "onStart");
        // Runs on each return to the foreground, so the label catches up with currentSeconds,
        // which onTick keeps updating while the screen is hidden.
        setSecondsTextMethod();
    }

    private void stopTimeTask() {
        // cancel has no effect on a finished or already cancelled timer, so every path may call
        // this.
        if (timer != null) {
            timer.cancel();
        }
    }

    //木有用

    private void startTimeTask(int count) {
    }

    /**
     * Null until the first code request; each new request cancels the previous timer before
     * replacing it.
     */
    CountDownTimer timer;

    /**
     * TimeTaskUtil listener callback whose label change is posted to the UI thread. Values of 60
     * or more and of 0 or less both mean idle, e.g. 30 shows "30S" while 0 resets to 60.
     */
    @Override
    public void onSmsTimeTask(final int s) {
        currentSeconds = s;
        ChangePhoneActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (s > 0) {
                    if (s >= 60) {
                        currentSeconds = 60;
                        get_code_text.setText("获取验证码");
                        get_code_text.setClickable(true);
                    } else {
                        get_code_text.setText(s + "S");
                        get_code_text.setClickable(false);
                    }
                } else {
                    get_code_text.setText("获取验证码");
                    currentSeconds = 60;
                    get_code_text.setClickable(true);
                }
            }
        });
        // This log can run before the posted runnable, so it may print s itself, e.g. 0, rather
        // than the 60 it is reset to.
        Log.i("register", "onSmsTimeTask currentSeconds=" + currentSeconds);
    }

    @Override
    public void updateList(Object o) {
        // A reply with success false and code 0 shows its message and ends the countdown so a new
        // code can be requested; any other reply leaves the timer running.
        ObjectBean objectBean = (ObjectBean) o;
        if (objectBean.isSuccess()==false && objectBean.getCode() == 0){
            Toast.makeText(this,objectBean.getMessage(),Toast.LENGTH_LONG).show();
            stopTimeTask();
            get_code_text.setText("获取验证码");
            currentSeconds = 60;
            get_code_text.setClickable(true);
        }

    }

    @Override
    public void updateList(Object o, String type) {

        // "ret" tags the phone-change reply, and o is then cast to ObjectBean.
        if (type.equals("ret")){
            ObjectBean objectBean = (ObjectBean) o;
            if (objectBean.isSuccess() && objectBean.getCode() == 0){
                Toast.makeText(this,"号码修改成功",Toast.LENGTH_LONG).show();
                // The token is emptied and the submitted number stored as username before the
                // login screen opens.
                PreferencesUtils.putString(MyApplication.getContext(), "token", "");
                PreferencesUtils.putString(getApplicationContext(), "username",phoneNumber);
                EventFinishMessage messages = new EventFinishMessage(true);
                EventBus.getDefault().post(messages);
                startActivity(new Intent(ChangePhoneActivity.this, LoginActivity.class));
                finish();
            } else {
                // the countdown was stopped on submit, so the code button is reset here
                get_code_text.setText("获取验证码");
                currentSeconds = 60;
                get_code_text.setClickable(true);
            }

        }
    }

    @Override
    public void hidProgressDialog() {
        // No effect when the dialog is null or already dismissed.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void showError(String s) {
        // Every error resets the code button first, whichever request failed, so a new code can be
        // requested.
        stopTimeTask();
        get_code_text.setText("获取验证码");
        currentSeconds = 60;
        get_code_text.setClickable(true);
        try{
            Gson gson = new Gson();
            ErrorBodyBean errorBodyBean = gson.fromJson(s, ErrorBodyBean.class);
            Toast.makeText(this,errorBodyBean.getMessage(), Toast.LENGTH_LONG).show();
            // Code 700 sends the user to the login screen; a body that is not valid JSON is shown
            // raw by the catch below.
            if (errorBodyBean.getCode() == 700){
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        }

    }
}
