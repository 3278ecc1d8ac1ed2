/*
 * Message summary screen showing unread counts, latest content and time for system and task
 * messages, with a popup to mark all read or clear all. Each request goes through ManPaiImpl and
 * starts a 10-second TimeTaskUtil timeout. updateList handles the results, told apart by an
 * interface name string, and hidProgressDialog stops the timeout if the dialog is still showing.
 * If the timeout fires first, onTimeTask dismisses the dialog, shows a network toast and
 * unsubscribes the presenter. After read-all or clear-all an UpDateWodeFragmentDate event with
 * count 0 is posted and the summary is reloaded.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mic.etoast2.EToast2;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.MessageMenuBean;
import com.quavovio.monitor.bean.UpDateWodeFragmentDate;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.PopUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.view.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

public class NewMessageActivity extends BaseActivity implements View.OnClickListener, IBaseFragment , TimeTaskUtil.TaskListener {
    private RelativeLayout sys_total_content_layout;
    private RelativeLayout renwu_total_content_layout;
    private LinearLayout do_message_layout;
    private RelativeLayout message_back_button_relative;
    private RelativeLayout sys_message_relayout;
    private RelativeLayout renwu_message_relayout;
    private TextView sys_message_count;
    private TextView renwu_message_count;
    private ManPaiImpl manPaiImpl;
    private ImageView do_message_image;
    private PopupWindow popupWindow;
    private View sys_view;
    private TextView sys_time_text;
    private TextView renwu_time_text;
    /**
     * Last values taken from a message_menu response; the dates are boxed so a missing value can
     * arrive as null.
     */
    private int sysCount=0;
    private int renCount=0;
    private String firstSysContent="";
    private String firstTaskContent="";
    private Long sysDate = 0l;
    private Long taskDate=0l;
    private ProgressDialog dialog;
    /**
     * Always the shared instance from TimeTaskUtil.getInstance, fetched again by each start and
     * stop helper.
     */
    TimeTaskUtil timeTaskUtil;
    private TextView sys_first_text;
    private TextView renwu_first_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessage);
        initView();
    }

    /**
     * Reloads the summary each time the activity comes back to the foreground, including on return
     * from the history screens it opens.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDataFromNet();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, starts the 10-second timeout, then requests the summary.
     */
    private void getDataFromNet(){
        if(dialog!=null){
            dialog.show();
        }
        if(manPaiImpl!=null){
            startTimeTask(10);
            manPaiImpl.getMessageMenu();
        }
    }
    private void initView() {
        manPaiImpl = new ManPaiImpl(this,this);
        dialog = new ProgressDialog(this);
        sys_total_content_layout = ((RelativeLayout)findViewById(R.id.sys_total_content_layout));
        renwu_total_content_layout = ((RelativeLayout)findViewById(R.id.renwu_total_content_layout));
        do_message_image = ((ImageView)findViewById(R.id.do_message_image));

        do_message_layout = ((LinearLayout)findViewById(R.id.do_message_layout));
        do_message_layout.setOnClickListener(this);
        message_back_button_relative = ((RelativeLayout)findViewById(R.id.message_back_button_relative));
        message_back_button_relative.setOnClickListener(this);
        sys_message_relayout = ((RelativeLayout)findViewById(R.id.sys_message_relayout));
        sys_message_relayout.setOnClickListener(this);
        renwu_message_relayout = ((RelativeLayout)findViewById(R.id.renwu_message_relayout));
        renwu_message_relayout.setOnClickListener(this);
        sys_message_count = ((TextView)findViewById(R.id.sys_message_count));
        renwu_message_count = ((TextView)findViewById(R.id.renwu_message_count));
        sys_time_text = ((TextView)findViewById(R.id.sys_time_text));
        renwu_time_text = ((TextView)findViewById(R.id.renwu_time_text));
        sys_first_text = ((TextView)findViewById(R.id.sys_first_text));
        renwu_first_text = ((TextView)findViewById(R.id.renwu_first_text));
        sys_view = findViewById(R.id.sys_view);
    }

    /**
     * Both popup actions pass -1 as the message type, unlike the 1 and 2 used to open the history
     * screens.
     */
    public void openPop(){
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_do_message,null);
        TextView setReadText = ((TextView)popView.findViewById(R.id.set_read_text));
        TextView setClearText = ((TextView)popView.findViewById(R.id.set_clear_text));
        setReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int messageType=-1;
                setMessageReadAll(messageType);
            }
        });
        setClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int messageType=-1;
                clearAllMessage(messageType);
            }
        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        PopUtils.showPopWindowByView(popupWindow,popView,this,do_message_image,true);
    }
    /**
     * No progress dialog is shown here, so if the timeout fires, onTimeTask finds no showing
     * dialog and does nothing.
     */
    private void setMessageReadAll(int messageType){
        startTimeTask(10);
        manPaiImpl.setMessageReadAll(messageType);
    }

    private void clearAllMessage(int messageType){
        startTimeTask(10);
        manPaiImpl.getClearMessageAll(messageType);
    }
    @Override
    public void onClick(View v) {
        // The history screen gets messageType 1 for system messages and 2 for task messages.
        switch (v.getId()){
            case R.id.do_message_layout:
                openPop();
                break;
            case R.id.message_back_button_relative:
                finish();
                break;
            case R.id.sys_message_relayout:
                Intent sysIntent = new Intent(this,HistoryNoticeActivity.class);
                sysIntent.putExtra("messageType",1);
                startActivity(sysIntent);
                break;
            case R.id.renwu_message_relayout:
                Intent renwuIntent = new Intent(this,HistoryNoticeActivity.class);
                renwuIntent.putExtra("messageType",2);
                startActivity(renwuIntent);
                break;

        }
    }

    @Override
    public void updateList(Object datas, String interfaceName) {
        // A count of 0 hides the badge and leaves the first-content and time texts as they were;
        // content and time are only refreshed when the count is above zero.
        if(interfaceName.equals("message_menu")){
            MessageMenuBean messageMenuBean = (MessageMenuBean)datas;
            if(messageMenuBean.getCode()==0&&messageMenuBean.isSuccess()){
                MessageMenuBean.MessageMenuData data = messageMenuBean.getData();
                sysCount = data.getUnreadSystemCount();
                renCount = data.getUnreadTaskCount();
                firstSysContent = data.getFirstSystemContent();
                firstTaskContent = data.getFirstTaskContent();
                sysDate = data.getSystemDate();
                taskDate = data.getTaskDate();
                if(sysCount==0){
                    sys_message_count.setVisibility(View.GONE);
                }else{
                    sys_message_count.setVisibility(View.VISIBLE);
                    // Appending "" makes this a String, so setText does not treat the number as a
                    // resource id.
                    sys_message_count.setText(sysCount+"");
                    if(firstSysContent!=null){
                        sys_first_text.setText(firstSysContent);
                    }
                    if(sysDate!=null){
                        String time = Util.getStringNoYearDate(sysDate);
                        sys_time_text.setText(time);
                    }
                }
                if(renCount==0){
                    renwu_message_count.setVisibility(View.GONE);
                }else{
                    renwu_message_count.setVisibility(View.VISIBLE);
                    renwu_message_count.setText(renCount+"");
                    if(firstTaskContent!=null){
                        renwu_first_text.setText(firstTaskContent);
                    }
                    if(taskDate!=null){
                        String time = Util.getStringNoYearDate(taskDate);
                        renwu_time_text.setText(time);
                    }
                }
            }else{
                sys_message_count.setVisibility(View.GONE);
                renwu_message_count.setVisibility(View.GONE);
            }

        }else if(interfaceName.equals("message_read_all")){
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            BaseResponseBean baseResponseBean = (BaseResponseBean)datas;
            String message = baseResponseBean.getMessage();
            if(baseResponseBean.getCode()==0&&baseResponseBean.isSuccess()){
                updateWodeFragment(0);
                getDataFromNet();
            }else{
                EToast2.makeText(this,message, Toast.LENGTH_LONG).show();
            }
        }else if(interfaceName.equals("message_clear_all")){
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            updateWodeFragment(0);
            getDataFromNet();
        }
    }

    @Override
    public void updateList(Object data) {

    }
    /**
     * Posts an event with canupdate true and the given count to EventBus subscribers; both callers
     * pass 0.
     */
    public void updateWodeFragment(int messageCount){
        UpDateWodeFragmentDate upDateWodeFragmentDate = new UpDateWodeFragmentDate();
        upDateWodeFragmentDate.setCanupdate(true);
        upDateWodeFragmentDate.setMessageCount(messageCount);
        EventBus.getDefault().post(upDateWodeFragmentDate);
    }
    @Override
    public void hidProgressDialog() {
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
                stopTimeTask();
            }
        }
    }

    @Override
    public void showError(String data) {
        try {
            Gson gson = new Gson();
            ErrorBodyBean  bodyBean= gson.fromJson(data, ErrorBodyBean.class);
            Toast.makeText(this,bodyBean.getMessage(),Toast.LENGTH_LONG).show();
            if (bodyBean.getCode()==700){
                startActivity(new Intent(this,LoginActivity.class));
                finish();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(this,data,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Registers this activity as the shared timer's listener before starting it, so onTimeTask
     * below receives the timeout.
     */
    private void startTimeTask(int seconds){
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.setTaskListener(this);
        timeTaskUtil.startTimeTask(seconds);
    }

    private void stopTimeTask(){
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.taskCancel();
    }

    @Override
    public void onTimeTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("seconds","onTimeTask activity");
                if(dialog!=null){
                    Log.i("seconds","onTimeTask activity dialog");
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        Toast.makeText(NewMessageActivity.this,"由于网络原因，请稍后再试",Toast.LENGTH_LONG).show();
                        manPaiImpl.unsubcrible();
                    }
                }
            }
        });

    }
}
