/*
 * Runs the sign-up screen. canInput checks the nickname, phone, SMS code, invite code and password
 * fields, and the values go with temporaryCode to ManPaiImpl.register. Asking for an SMS code
 * starts a 60-second CountDownTimer that relabels and locks testcode_btn. The static
 * currentSeconds follows that countdown, and setSecondsTextMethod reads it in initview and onStart
 * to set the label. Replies come back through the IBaseFragment callbacks: a good "register" reply
 * stores the token and phone, asks isParentNo and opens HomeActivity, and a "judgeParent" reply
 * stores the parent flag and resource count.
 */
package com.quavovio.monitor.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.JudgeParentBean;
import com.quavovio.monitor.bean.LoginBean;
import com.quavovio.monitor.bean.ObjectBean;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.NotificationSettingUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.view.ProgressDialog;
import com.quavovio.monitor.widget.SmsObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,IBaseFragment,TimeTaskUtil.SmsTaskListener
{
    private EditText nickname_et;
    private EditText phone_et;
    private EditText inivate_et;
    private EditText password_et;
    private Button   register_button;
    private EditText testcode_et;
    private TextView testcode_btn;
    /**
     * Static countdown state, reset when the activity is destroyed. 60 means idle ("获取验证码"
     * shown, button clickable); any other value is shown as remaining seconds.
     */
    public static int currentSeconds = 60;
    public static final int MSG_RECEIVED_CODE = 1;
    public static final int MSG_UPDATE_CODE = 2;

    /**
     * Text of the clipboard's first item, read in onCreate; the dialog's confirm button copies
     * this field into inivate_et, not its own argument.
     */
    String cliptext = "";
    /**
     * These copies are filled by canInput just before a register request; phoneNumber is also set
     * by the SMS-code branch of onClick.
     */
    String nickName = "";
    String phoneNumber = "";
    String inivateCode = "";
    String testCode = "";
    String password;
    /**
     * The activity is passed as both arguments; it implements IBaseFragment, whose updateList and
     * showError methods handle the results here.
     */
    private ManPaiImpl manPaiImpl;
    /**
     * Shown when a registration request is sent and dismissed in the "register" branch of
     * updateList.
     */
    ProgressDialog dialog;
    ClipboardManager clipboardManager;
    /**
     * The SMS countdown; it stays null until the first code request.
     */
    CountDownTimer timer;
    private SmsObserver mObserver;

    /**
     * Lays out the screen, then offers non-empty clipboard text as the invite code through
     * showInivateDialog.
     */
    @Override
    @RequiresApi(api = 23)
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        manPaiImpl = new ManPaiImpl(this,this);
        dialog = new ProgressDialog(this);
        initview();
        NotificationSettingUtil.setNotification(this);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Each level of the clip (clip, item, text) is checked for null before the text is read,
        // and empty text shows no dialog.
        if (clipboardManager.hasPrimaryClip())
        {
            ClipData clip = clipboardManager.getPrimaryClip();// 获取剪贴板内容
            if (clip != null)
            {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null)
                {
                    CharSequence ch = item.getText();
                    if (ch != null)
                    {
                        cliptext = ch.toString();
                        if (cliptext != null && !cliptext.isEmpty())
                        {
                            showInivateDialog(cliptext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixed value passed as the last argument of every register call.
     */
    String temporaryCode = "2807a6c1";

    /**
     * Both buttons clear the clipboard afterwards, and onCreate skips empty clipboard text, so the
     * same code is not offered again on the next launch; Cancel also blanks inivate_et.
     */
    private void showInivateDialog( String inivateCode)
    {
        new android.app.AlertDialog.Builder(this).setTitle("你的邀请码").setMessage("你获取的邀请码为：" + inivateCode).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                inivate_et.setText("");
                dialog.dismiss();
                clearClip();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                inivate_et.setText(cliptext);
                dialog.dismiss();
                clearClip();
            }
        }).create().show();
    }

    /**
     * Replaces the primary clip with an empty plain-text clip.
     */
    private void clearClip()
    {
        ClipData clip = ClipData.newPlainText(null, "");
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * Finds the views and makes this activity the click listener of both the register button and
     * the SMS-code button.
     */
    private void initview()
    {
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        inivate_et = (EditText) findViewById(R.id.inivate_et);
        password_et = (EditText) findViewById(R.id.password_et);
        register_button = (Button) findViewById(R.id.register_button);
        register_button.setOnClickListener(this);
        testcode_et = (EditText) findViewById(R.id.testcode_et);
        testcode_btn = (TextView) findViewById(R.id.testcode_btn);
        testcode_btn.setOnClickListener(this);
        // Sets the button from the static currentSeconds, the idle label unless a countdown is
        // running.
        setSecondsTextMethod();
    }

    /**
     * 注册
     *
     */
    private void register(String code, String phone, String pwd, String name, String verifyCode,String temporaryCode)
    {
        manPaiImpl.register(code,phone,pwd, name, verifyCode , temporaryCode);
    }

    /**
     * Register button: check the fields, then send. SMS button: check the phone number, start the
     * 60-second countdown, then request the code with getSmsCode(phone, 0).
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.register_button)
        {
            if (!canInput())
            {
                return;
            }
            dialog.show();
            // canInput has just copied these values from the views, so the request carries the
            // current input.
            register(inivateCode, phoneNumber, password, nickName,testCode,temporaryCode);
        }
        else if (v.getId() == R.id.testcode_btn)
        {
            phoneNumber = phone_et.getText().toString();
            if (TextUtils.isEmpty(phoneNumber))
            {
                Toast.makeText(RegisterActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Util.isPhoneNumber(phoneNumber))
            {
                Toast.makeText(RegisterActivity.this, "您输入的不是电话号码", Toast.LENGTH_SHORT).show();
                return;
            }
            testcode_btn.setText("60S");
            // a countdown still running is cancelled, so only one timer drives the button
            stopTimeTask();
            // 60 000 ms in 1 000 ms ticks; each tick keeps the whole seconds left, e.g. 59 400 ms
            // left gives 59, stored in currentSeconds and shown as "59S".
            timer = new CountDownTimer(1000 * (60), 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    currentSeconds = (int) (millisUntilFinished / 1000);
                    testcode_btn.setText(millisUntilFinished / 1000 + "S");
                    testcode_btn.setClickable(false);
                    Log.i("CountDownTimer", "CountDownTimer" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish()
                {
                    testcode_btn.setText("获取验证码");
                    // onTick lowers the static currentSeconds; onFinish resets it to idle.
                    currentSeconds = 60;
                    testcode_btn.setClickable(true);
                }
            }.start();
            // The request goes out after the timer starts, so a failure reply in updateList or
            // showError finds a running timer to cancel.
            manPaiImpl.getSmsCode(phoneNumber,0);
        }
    }

    private void stopTimeTask()
    {
        // no timer exists until a code has been requested
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: phone present and
     * valid, SMS code, invite code, password present and passing Util.judgePassword. An empty
     * nickname is allowed and sent as "". Each value is copied into its field as it passes.
     */
    private boolean canInput()
    {
        if (TextUtils.isEmpty(nickname_et.getText()))
        {
            nickName = "";
        }
        else
        {
            nickName = nickname_et.getText().toString();
        }

        if (TextUtils.isEmpty(phone_et.getText()))
        {
            Toast.makeText(RegisterActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        phoneNumber = phone_et.getText().toString();
        if (!Util.isPhoneNumber(phoneNumber))
        {
            Toast.makeText(RegisterActivity.this, "您输入的不是电话号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(testcode_et.getText()))
        {
            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        testCode = testcode_et.getText().toString();

        if (TextUtils.isEmpty(inivate_et.getText()))
        {
            Toast.makeText(RegisterActivity.this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        inivateCode = inivate_et.getText().toString();

        if (TextUtils.isEmpty(password_et.getText()))
        {
            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        password = password_et.getText().toString();

        if(!Util.judgePassword(password))
        {
            Toast.makeText(RegisterActivity.this, "您输入的密码不符合规则，密码包含6-12位,只能为字母或数字", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.i("register", "onRestart" );
    }

    /**
     * Re-applies currentSeconds each time the screen becomes visible, so the label matches the
     * countdown value on return.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        setSecondsTextMethod();
        Log.i("register", "onStart currentSeconds=" + currentSeconds );
    }



    @Override
    protected void onPause()
    {
        super.onPause();
        Log.i("register", "onPause currentSeconds=" + currentSeconds );
    }

    /**
     * Cancels the countdown and resets the static counter to 60, so a later instance of the screen
     * starts idle instead of showing an old count.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopTimeTask();
        currentSeconds = 60;
        EventBus.getDefault().unregister(this);
        Log.i("register", "onDestroy" );
    }



    /**
     * Replies without a type are cast to ObjectBean. Only a failure with code 0 is acted on: its
     * message is shown and the SMS button goes back to idle so the user can ask again.
     */
    @Override
    public void updateList(Object object)
    {
        ObjectBean objectBean = (ObjectBean) object;
        if (!objectBean.isSuccess())
        {
            if (objectBean.getCode() == 0)
            {
                Toast.makeText(RegisterActivity.this, objectBean.getMessage(), Toast.LENGTH_SHORT).show();
                stopTimeTask();
                testcode_btn.setText("获取验证码");
                currentSeconds = 60;
                testcode_btn.setClickable(true);
            }

        }
    }

    /**
     * Dispatches on type; any other type is ignored.
     */
    @Override
    public void updateList(Object object, String type)
    {
        if (type.equals("register"))
        {
            LoginBean bean = (LoginBean) object;
            // Only success together with code 0 counts; otherwise the dialog closes and the server
            // message is shown, and the user stays on this screen.
            if (bean.isSuccess() && bean.getCode() == 0)
            {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                PreferencesUtils.putString(getApplicationContext(), "token", bean.getData().getToken());
                // The phone field is read again here rather than taken from phoneNumber.
                PreferencesUtils.putString(getApplicationContext(), "username", phone_et.getText().toString());

                // The parent check is requested before HomeActivity starts; its reply is handled
                // by the "judgeParent" branch below.
                isParentNo();
                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                finish();
            }
            else
            {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else if (type.equals("judgeParent"))
        {
            JudgeParentBean judgeParentBean = (JudgeParentBean) object;
            boolean is_parent = judgeParentBean.getData().isIs_parent();
            // resource_count and isParent are stored in preferences.
            PreferencesUtils.putInt(RegisterActivity.this, "resource_count", judgeParentBean.getData().getResource_count());
            if(is_parent){
                PreferencesUtils.putBoolean(RegisterActivity.this, "isParent", true);
            }else{
                PreferencesUtils.putBoolean(RegisterActivity.this, "isParent", false);
            }
        }
    }

    /**
     * Main-thread EventBus subscriber that only logs the posted string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateCode(String msgObj)
    {
        Log.i("noti", " msg.obj=" + msgObj);
    }

    /**
     * Every error resets the SMS button to idle, whichever request failed. The text is parsed as
     * an ErrorBodyBean JSON body and its message shown, and code 700 opens LoginActivity and
     * closes this screen. Text that is not valid JSON is shown as it is.
     */
    @Override
    public void showError(String error)
    {
        stopTimeTask();
        testcode_btn.setText("获取验证码");
        currentSeconds = 60;
        testcode_btn.setClickable(true);
        try
        {
            ErrorBodyBean bean = new Gson().fromJson(error, ErrorBodyBean.class);
            Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_LONG).show();
            if (bean.getCode() == 700)
            {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        }
        catch (com.google.gson.JsonSyntaxException e)
        {
            e.printStackTrace();
            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hidProgressDialog()
    {

    }

    private void isParentNo()  {
        manPaiImpl.isParentNo();
    }

    /**
     * 60 is the idle marker: it shows the request label and enables the button. Any other value,
     * e.g. 42, shows "42S" and locks it.
     */
    private void setSecondsTextMethod()
    {
        if (currentSeconds == 60)
        {
            testcode_btn.setText("获取验证码");
            testcode_btn.setClickable(true);
        }
        else
        {
            testcode_btn.setText(currentSeconds + "S");
            testcode_btn.setClickable(false);
        }
    }

    private void startTimeTask(int seconds)
    {
    }


    /**
     * runOnUiThread keeps the view changes on the UI thread, whatever thread calls this. Zero or
     * below returns the button to idle; a positive value shows "nS" and locks it.
     */
    @Override
    public void onSmsTimeTask(final int seconds)
    {
        Log.i("register", "onSmsTimeTask currentSeconds=" + currentSeconds );
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seconds > 0)
                {
                    // For 60 or more, currentSeconds becomes 60 and the idle label is set, then
                    // the next two lines replace it with "nS" and lock the button, e.g. 60 ends as
                    // "60S".
                    if (seconds >= 60)
                    {
                        testcode_btn.setText("获取验证码");
                        currentSeconds = 60;
                        testcode_btn.setClickable(true);
                    }
                    testcode_btn.setText(seconds + "S");
                    testcode_btn.setClickable(false);
                }
                else
                {
                    testcode_btn.setText("获取验证码");
                    currentSeconds = 60;
                    testcode_btn.setClickable(true);
                }
            }
        });
    }


}
