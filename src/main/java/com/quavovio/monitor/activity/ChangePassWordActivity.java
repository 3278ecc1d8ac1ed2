/*
 * Lets a signed-in user change the password. A tap on the submit button shows the progress dialog,
 * checks that both new entries match and passes the old and new passwords to the ManPaiImpl
 * presenter. Replies come back through updateList with a type tag, and errors through showError.
 * On success the stored token is emptied, an EventFinishMessage is posted and the login screen
 * replaces this one.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.quavovio.monitor.bean.ChangePswBean;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.EventFinishMessage;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.view.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener, IBaseFragment {


    private EditText oldPsw, newPsw, newAgainPsw;
    private Button change_psw_button;
    private ProgressDialog dialog;
    private ManPaiImpl manPaiImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_layout);
        // This activity is passed both as context and as the IBaseFragment whose callbacks below
        // receive the presenter's results.
        manPaiImpl =new ManPaiImpl(this,this);
        dialog = new ProgressDialog(this);
        initTitle("修改密码");
        initView();
    }

    private void initView() {
        oldPsw = (EditText) findViewById(R.id.input_oldpsw_edit);
        newPsw = (EditText) findViewById(R.id.input_newpsw_edit);
        newAgainPsw = (EditText) findViewById(R.id.input_newpsw_again_edit);
        change_psw_button = (Button) findViewById(R.id.change_psw_button);
        change_psw_button.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_psw_button:
                changePassword();

                break;
            case R.id.title_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 修改密码
     */
    private void changePassword() {

        // Shown before validation, so the mismatch branch must dismiss it itself; on the request
        // path it stays up until hidProgressDialog runs.
        dialog.show();
        String oldStr = oldPsw.getText().toString();
        String newStr = newPsw.getText().toString();
        String newAgainStr = newAgainPsw.getText().toString();

        // Only the two new entries are compared, so three blank fields pass and are sent as empty
        // strings.
        if (!newStr.equals(newAgainStr)) {
            //两次密码不一致
            Toast.makeText(this, "确认的密码不一致", Toast.LENGTH_LONG).show();
            hidProgressDialog();
        }else {
            manPaiImpl.changePassword(oldStr,newStr);
        }
    }

    @Override
    public void updateList(Object o) {

    }

    @Override
    public void updateList(Object o, String type) {
        // Logs only whether a token is stored, never its value.
        Log.i("token","token:"+ (TextUtils.isEmpty(PreferencesUtils.getString(MyApplication.getContext(), "token")) ? "empty" : "set"));
        // Only the "change" reply is handled, and o is then cast to ChangePswBean.
        if (type.equals("change")) {
            ChangePswBean changePswBean = (ChangePswBean) o;
            // Success needs code 0 and the success flag together; any other reply leaves the
            // screen open with no message.
            if (changePswBean.getCode() == 0 && changePswBean.isSuccess()) {
                Toast.makeText(this, "修改密码成功", Toast.LENGTH_LONG).show();
                //将token置空
                PreferencesUtils.putString(MyApplication.getContext(), "token", "");
                Log.i("token","token2:"+ (TextUtils.isEmpty(PreferencesUtils.getString(MyApplication.getContext(), "token")) ? "empty" : "set"));
                // Posted on the default EventBus before LoginActivity starts, so any subscribers
                // are told of the change first.
                EventFinishMessage messages = new EventFinishMessage(true);
                EventBus.getDefault().post(messages);
                startActivity(new Intent(ChangePassWordActivity.this, LoginActivity.class));
                finish();
            }

        }

    }

    @Override
    public void hidProgressDialog() {
        // Does nothing if the dialog is already gone, so it can run after the mismatch branch or a
        // second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showError(String result) {
        try{
            Gson gson = new Gson();
            // result is parsed as a JSON error body; text that is not valid JSON is shown as it is
            // by the catch below.
            ErrorBodyBean errorBodyBean = gson.fromJson(result,ErrorBodyBean.class);
            Toast.makeText(this,errorBodyBean.getMessage(), Toast.LENGTH_LONG).show();
            // Code 700 sends the user to the login screen and closes this one; other codes only
            // show the message.
            if (errorBodyBean.getCode() == 700){
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
    }


}
