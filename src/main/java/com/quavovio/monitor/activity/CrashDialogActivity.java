/*
 * Shown after a crash: a non-cancelable alert offers one button that uploads the stored crash log
 * through the ManPaiImpl presenter, together with device details and the saved username. The
 * updateList branch for "add_app_log", hidProgressDialog and showError each finish the activity,
 * so any reply from the upload ends this screen.
 */
package com.quavovio.monitor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.SystemUtil;
import com.quavovio.monitor.utils.ToastUtils;
import com.quavovio.monitor.view.ProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CrashDialogActivity extends BaseActivity implements IBaseFragment {

    private ProgressDialog customDialog;
    private ManPaiImpl manPaiImpl;
    private File crashfile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        manPaiImpl = new ManPaiImpl(this,this);
        customDialog =new ProgressDialog(this);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("crash!")
                    .setMessage("程序发送未知错误，我们已记录该错误请您提交这些记录。对您造成不便敬请谅解！")
                    .setPositiveButton("提交日志", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Stays up until hidProgressDialog, which also closes this screen.
                            customDialog.show();

                            // Expects the log as crash.txt in the directory returned by
                            // imageFilePath.
                            crashfile = new File(CleanMessageUtil.imageFilePath(CrashDialogActivity.this)+"/crash.txt");
                            //日志会传递一个 文件
                            Map<String, File> paramsMap = new HashMap<>();
                            // "log" is the key under which the file is handed to submitAppLog.
                            paramsMap.put("log", crashfile);
                            // Device model, system version and a fixed app version label, joined
                            // into one description string.
                            String message = SystemUtil.getSystemModel()+
                                    " 手机版本："+ SystemUtil.getSystemVersion()+"  上了么版本号：2.1.0";
                            String username = PreferencesUtils.getString(CrashDialogActivity.this,"username");
                            manPaiImpl.submitAppLog(message,username,paramsMap,"异常日志");
                            // Closes the alert itself; the progress dialog now shows until a reply
                            // arrives.
                            dialog.dismiss();
                        }
                    })
                    .create();
        // With cancelable off, back cannot dismiss it, so submitting is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void updateList(Object o) {

    }

    @Override
    public void updateList(Object o, String type) {
        if (type.equals("add_app_log")){
            BaseResponseBean baseResponseBean = (BaseResponseBean) o;
            String message = baseResponseBean.getMessage();
            // Success needs code 0 and the success flag; otherwise the reply's own message is
            // shown.
            if (baseResponseBean.getCode() == 0 && baseResponseBean.isSuccess()){
                ToastUtils.makeText(this,"异常提交成功",Toast.LENGTH_LONG).show();
            }else{
                ToastUtils.makeText(this,message,Toast.LENGTH_LONG).show();
            }
            // Finishes on success and failure alike.
            finish();

        }
    }

    @Override
    public void hidProgressDialog() {
        if (customDialog != null && customDialog.isShowing()){
            customDialog.dismiss();
        }
        // Hiding the dialog also ends the screen, so whichever callback runs first closes it;
        // later finish calls change nothing.
        finish();
    }

    @Override
    public void showError(String result) {
        // The error text is shown raw, without the JSON parsing the password and phone screens
        // apply.
        ToastUtils.makeText(this,result,Toast.LENGTH_LONG).show();
        finish();
    }
}
