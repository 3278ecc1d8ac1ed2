/*
 * Lists notices of one message type and lets the user open them, mark them read or clear them. The
 * type comes from the messageType extra: 1, the default, means system notices, and any other value
 * means task review notices. The IBaseFragment methods handle the responses to ManPaiImpl
 * requests: updateList dispatches on a tag naming the request, hidProgressDialog ends the wait,
 * and showError reports failures. Each request arms a ten-second TimeTaskUtil timer. If the
 * progress dialog is still up when it fires, the timer dismisses it and calls
 * manPaiImpl.unsubcrible(). The list reloads on every resume and after mark-all-read or clear-all.
 * Read-state changes are posted over EventBus as UpDateWodeFragmentDate.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.quavovio.monitor.adapter.NoticeAdapter;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.NoticeMessageBean;
import com.quavovio.monitor.bean.UpDateWodeFragmentDate;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.PopUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryNoticeActivity extends BaseActivity implements View.OnClickListener, IBaseFragment, TimeTaskUtil.TaskListener {
    private RelativeLayout notice_back_button_relative;
    private RecyclerView notice_recycleView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NoticeAdapter noticeAdapter;
    /**
     * This is the list given to NoticeAdapter at construction. Item clicks index into it by
     * position, so it is refilled with the same data whenever the adapter is updated.
     */
    private List<NoticeMessageBean.NoticeData> list;
    private ManPaiImpl manPaiImpl;
    private ImageView do_notice_image;
    private TextView notice_title;
    private LinearLayout do_notice_layout;
    private PopupWindow popupWindow;
    /**
     * Only getDataFromNet shows this dialog, so the timeout and hidProgressDialog act only on list
     * loads. Read and clear requests start the timer without it.
     */
    private ProgressDialog dialog;
    private int messageType;//消息类型（1:系统通知）
    /**
     * Holds the most recently clicked notice; it is only read inside the click handler.
     */
    private NoticeMessageBean.NoticeData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refetches every time the activity resumes, so the list is loaded again after returning
        // from a screen opened from an item.
        getDataFromNet();
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        // The dialog is shown before the timer starts, because onTimeTask and hidProgressDialog
        // only act while it is showing.
        dialog.show();
        startTimeTask(10);
        manPaiImpl.getMessageList(messageType);
    }

    private void initView() {
        list = new ArrayList<>();
        manPaiImpl = new ManPaiImpl(HistoryNoticeActivity.this, this);
        dialog = new ProgressDialog(HistoryNoticeActivity.this);
        // A missing extra falls back to 1, so the screen defaults to system notices and the title
        // reads accordingly.
        messageType = getIntent().getIntExtra("messageType", 1);
        do_notice_image = (ImageView) findViewById(R.id.do_notice_image);
        notice_back_button_relative = (RelativeLayout) findViewById(R.id.notice_back_button_relative);
        notice_back_button_relative.setOnClickListener(this);

        do_notice_layout = (LinearLayout) findViewById(R.id.do_notice_layout);
        do_notice_layout.setOnClickListener(this);

        notice_recycleView = (RecyclerView) findViewById(R.id.notice_recycleView);
        mLayoutManager = new LinearLayoutManager(HistoryNoticeActivity.this);
        notice_recycleView.setLayoutManager(mLayoutManager);
        noticeAdapter = new NoticeAdapter(HistoryNoticeActivity.this, list);
        notice_recycleView.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //处理点击事件
                if (list.size() > 0) {
                    data = list.get(position);
                    if (data != null) {
                        int status = data.getStatus();
                        // Status 0 is treated as unread. Only then is a mark-read request sent,
                        // and it is sent before navigating away.
                        if (status == 0) {
                            String data_id = data.getId();
                            if (data_id != null) {
                                setMessageRead(data_id);
                            }
                        }
                        if (messageType == 1) {
                            //说明是系统通知
                            Intent intent = new Intent(HistoryNoticeActivity.this, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            //说明不是系统通知，则进入任务详情界面
                            String extras = data.getExtras();
                            if (extras != null) {
                                JSONObject extrasObject = null;
                                try {
                                    extrasObject = new JSONObject(extras);
                                    String taskId = extrasObject.getString("taskId");
                                    Intent intent = new Intent(HistoryNoticeActivity.this, RenWuDetailActivity2.class);
                                    intent.putExtra("taskId", taskId);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        notice_title = (TextView) findViewById(R.id.notice_title);
        if (messageType == 1) {
            notice_title.setText("系统通知");
        } else {
            notice_title.setText("任务审核通知");
        }
    }


    /**
     * 设置消息已读
     *
     * @param data_id
     */
    private void setMessageRead(String data_id) {
        // The server call takes a list of ids, so a single id is wrapped in a one-element list.
        List<String> messageId = new ArrayList<String>();
        messageId.add(data_id);
        // No dialog is shown for this request, so if it times out, onTimeTask finds nothing
        // showing and does nothing.
        startTimeTask(10);
        manPaiImpl.setMessageRead(messageId);
    }

    /**
     * 设置所有消息已读
     */
    private void setMessageReadAll(int messageType) {
        startTimeTask(10);
        manPaiImpl.setMessageReadAll(messageType);
    }

    /**
     * 清空所有消息
     *
     * @param messageType 消息类型
     */
    private void clearAllMessage(int messageType) {
        startTimeTask(10);
        manPaiImpl.getClearMessageAll(messageType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_back_button_relative:
                finish();
                break;
            case R.id.do_notice_layout:
                openPop();
                break;
            default:
                break;
        }
    }


    public void openPop() {
        View view = LayoutInflater.from(HistoryNoticeActivity.this).inflate(R.layout.popwindow_do_message, null);
        TextView set_read_text = (TextView) view.findViewById(R.id.set_read_text);
        TextView set_clear_text = (TextView) view.findViewById(R.id.set_clear_text);
        set_read_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessageReadAll(messageType);
            }
        });
        set_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllMessage(messageType);
            }
        });
        // A new PopupWindow is built on each open and stored in the field, so the mark-all and
        // clear-all responses can dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        PopUtils.showPopWindowByView(popupWindow, view, this, do_notice_image, true);
    }

    @Override
    public void updateList(Object object) {

    }

    @Override
    public void updateList(Object object, String tag) {
        // The tag selects both the branch and the bean type the object is cast to. Unknown tags
        // are ignored.
        if (tag.equals("message_list")) {
            //获取消息列表的返回
            NoticeMessageBean bean = (NoticeMessageBean) object;
            int code = bean.getCode();
            boolean success = bean.isSuccess();
            // Only code 0 together with success true counts. Otherwise the list keeps its previous
            // contents.
            if (code == 0 && success) {
                List<NoticeMessageBean.NoticeData> data = bean.getData();
                if (data != null) {
                    // The activity's own list is replaced along with the adapter's data, so click
                    // positions stay aligned with what is displayed.
                    list.clear();
                    list.addAll(data);
                    noticeAdapter.updata(data);
                }
            }
        } else if (tag.equals("message_read")) {
            //说明设置消息已读
            BaseResponseBean baseResponseBean = (BaseResponseBean) object;
            int code = baseResponseBean.getCode();
            boolean success = baseResponseBean.isSuccess();
            if (code == 0 && success) {
                //设置消息已读成功
                updateWodeFragment(0);
            }
        } else if (tag.equals("message_read_all")) {
            //说明设置所有消息已读
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            BaseResponseBean baseResponseBean = (BaseResponseBean) object;
            String message = baseResponseBean.getMessage();
            int code = baseResponseBean.getCode();
            boolean success = baseResponseBean.isSuccess();
            if (code == 0 && success) {
                updateWodeFragment(0);
                //设置所有消息已读成功,重新获取一次数据
                getDataFromNet();
            } else {
                // On failure the popup is already closed, and the server's message is shown
                // instead of reloading.
                EToast2.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else if (tag.equals("message_clear_all")) {
            //说明清空所有消息
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Clear-all does not check the response: the update event and the reload run for any
            // answer.
            updateWodeFragment(0);
            //重新获取一次数据
            getDataFromNet();
        }
    }

    /**
     * Posts a refresh marker on the default EventBus for any subscriber of UpDateWodeFragmentDate.
     * Every caller here passes 0.
     */
    public void updateWodeFragment(int messageCount) {
        //表示可以更新Fragment
        UpDateWodeFragmentDate upDateWodeFragmentDate = new UpDateWodeFragmentDate();
        upDateWodeFragmentDate.setCanupdate(true);
        upDateWodeFragmentDate.setMessageCount(messageCount);
        EventBus.getDefault().post(upDateWodeFragmentDate);
    }

    @Override
    public void hidProgressDialog() {
        // The timer is cancelled only when the dialog was showing, so this does nothing after a
        // timeout or for requests that never showed the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            stopTimeTask();
        }
    }

    @Override
    public void showError(String errorBody) {
        Gson gson = new Gson();
        try {
            // Error bodies are parsed as JSON carrying message and code. Code 700 sends the user
            // to LoginActivity and closes this screen. A body that is not valid JSON is shown as
            // raw text.
            ErrorBodyBean errorBodyBean = gson.fromJson(errorBody, ErrorBodyBean.class);
            Toast.makeText(this, errorBodyBean.getMessage(), Toast.LENGTH_LONG).show();
            int code = errorBodyBean.getCode();
            if (code == 700) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(this, errorBody, Toast.LENGTH_LONG).show();
        }
    }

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
                Log.i("seconds", "onTimeTask activity");
                if (dialog != null) {
                    Log.i("seconds", "onTimeTask activity dialog");
                    // Only a list load that is still waiting counts as timed out. That request is
                    // then dropped through manPaiImpl.unsubcrible().
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        Toast.makeText(HistoryNoticeActivity.this, "由于网络原因，请稍后再试", Toast.LENGTH_LONG).show();
                        manPaiImpl.unsubcrible();
                    }
                }
            }
        });
    }
}
