/*
 * Shows a task's appraisal items in a list, lets the user mark each one with a radio choice,
 * submits them, and reports back whether every item is marked. onCreate reads the task details
 * from the intent; if a task id is present, it starts a 10-second timer and asks ManPaiImpl for
 * the items. Results return through updateList with a flag, and errors return through showError.
 * Each request shows the progress dialog and starts the timer first, and onTimeTask reports
 * failure only if the dialog is still showing. The list field is shared: the adapter displays it,
 * radioClick edits statuses in it, and the submit click sends it.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.adapter.TaskJudgeAdapter;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.TaskAppraise;
import com.quavovio.monitor.bean.TaskAppraiseVO;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class JudgeActivity extends BaseActivity implements IBaseFragment,TaskJudgeAdapter.RadioGroupCheckListener,
																TimeTaskUtil.TaskListener{

	private ListView judge_listview;
	private TextView judge_submit_text;
	private TaskJudgeAdapter adapter;
	/**
	 * Shared with the adapter and sent as-is on submit; it is refilled in place (clear, then
	 * addAll), so the adapter keeps the same list object.
	 */
	private List<TaskAppraiseVO> list = new ArrayList<TaskAppraiseVO>();
	private ProgressDialog dialog;
	private ManPaiImpl manPaiImpl;
	private String taskId;
	private TextView judge_detail_address;
	private String address;
	private TextView judge_detail_time;
	private String time;
	private TextView judge_detail_media_type;
	private String media;
	private RelativeLayout back_button;
	/**
	 * Returned to the caller as "isAppraise". It stays true unless the loaded items include one
	 * with status 0, and each submit result sets it again.
	 */
	private boolean isAppraise = true;
	/**
	 * When true, a successful submit closes the screen right away.
	 */
	private boolean isGoBack = false;
	TimeTaskUtil timeTaskUtil;
	/**
	 * Chooses the timeout message in onTimeTask: "show_task" means loading, and any other value
	 * means submit. These values differ from the flags that updateList receives.
	 */
	private String netFlag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_judge);
		manPaiImpl = new ManPaiImpl(this, this);
		dialog = new ProgressDialog(this);
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		address = intent.getStringExtra("address");
		time = intent.getStringExtra("time");
		media = intent.getStringExtra("media");
		isGoBack = intent.getBooleanExtra("isGoBack", false);
		initView();
		

		// Without a task id nothing is requested, and the list stays empty.
		if (taskId != null) {
			netFlag = "show_task";
			dialog.show();
			startTimeTask(10);
			manPaiImpl.showTaskAppraiseInfo(taskId);
		}

	}

	private void initView() {
		judge_listview = (ListView) findViewById(R.id.judge_listview);
		// The submit button sits in the list footer, so it scrolls in after the last item.
		View view = LayoutInflater.from(this).inflate(R.layout.footer_listview_judge, null);
		judge_submit_text = (TextView) view.findViewById(R.id.judge_submit_text);
		judge_listview.addFooterView(view);
		adapter = new TaskJudgeAdapter(this, list);
		adapter.setRadioGroupCheckListener(this);
		judge_listview.setAdapter(adapter);
		judge_detail_address = (TextView) findViewById(R.id.judge_detail_address);
		judge_detail_address.setText(address);
		judge_detail_time = (TextView) findViewById(R.id.judge_detail_time);
		judge_detail_time.setText(time);
		judge_detail_media_type = (TextView) findViewById(R.id.judge_detail_media_type);
		judge_detail_media_type.setText(media);
		judge_submit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netFlag = "add_task";
				dialog.show();
				startTimeTask(10);
				manPaiImpl.addTaskAppraise(taskId, list);
			}
		});

		back_button = (RelativeLayout) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackToRenwu();

			}
		});

	}

	/**
	 * Returns RESULT_OK with isAppraise to the starting activity; both the back button and the
	 * back key end here.
	 */
	private void goBackToRenwu() {
		Intent intent = new Intent();
		intent.putExtra("isAppraise", isAppraise);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackToRenwu();
		}
		return false;
	}

	private void startTimeTask(int seconds) {
		timeTaskUtil = TimeTaskUtil.getInstance(this);
		timeTaskUtil.setTaskListener(this);
		timeTaskUtil.startTimeTask(seconds);

	}

	private void stopTimeTask() {
		timeTaskUtil = TimeTaskUtil.getInstance(this);
		timeTaskUtil.taskCancel();
		
	}
	@Override
	public void updateList(Object obj) {

	}

	@Override
	public void updateList(Object obj, String flag) {
		// Any reply first cancels the timer, so the timeout callback does not also report a
		// failure for the same request.
		stopTimeTask();
		if (flag.equals("show_task_appraise")) {
			TaskAppraise taskAppraise = (TaskAppraise) obj;
			if (taskAppraise.isSuccess() && taskAppraise.getCode() == 0) {
				List<TaskAppraiseVO> tempList = taskAppraise.getData().getTaskAppraiseVOList();
				int num = 0;
				// Counts the items still at status 0. For example, statuses 1, 0, 2 give num = 1,
				// so isAppraise becomes false.
				for(TaskAppraiseVO vo:tempList){
					if(vo.getStatus()==0){
						num++;
					}
				}
				if(num>0){
					isAppraise = false;
				}else{
					isAppraise = true;
				}
				// Only a successful reply with code 0 replaces the list; otherwise the old items
				// stay on screen.
				list.clear();
				list.addAll(tempList);
				adapter.upData(list);
			}

		} else if (flag.equals("add_task_appraise")) {
			BaseResponseBean bean = (BaseResponseBean) obj;
			String message = bean.getMessage();
			if (bean.isSuccess() && bean.getCode() == 0) {
				isAppraise = true;
				// finish is requested before the toast, but the toast is still created.
				if (isGoBack) {
					goBackToRenwu();
				}
				com.mic.etoast2.Toast.makeText(this, "提交成功", com.mic.etoast2.Toast.LENGTH_SHORT).show();
			} else {
				isAppraise = false;
				com.mic.etoast2.Toast.makeText(this, message, com.mic.etoast2.Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void hidProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	public void showError(String body) {
		try {
			Gson gson = new Gson();
			ErrorBodyBean bean = gson.fromJson(body, ErrorBodyBean.class);
			com.mic.etoast2.Toast.makeText(this, bean.getMessage(), com.mic.etoast2.Toast.LENGTH_LONG).show();
			// Code 700 opens the login screen and closes this one; any other code only shows the
			// message. If the body is not valid JSON, the raw body is shown instead.
			if (bean.getCode() == 700) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			com.mic.etoast2.Toast.makeText(this, body, com.mic.etoast2.Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void radioClick(int i, boolean isTrue) {
		Log.i("taskjudge", "i=" + i + " isTrue=" + isTrue);
		if (isTrue) {
			list.get(i).setStatus(1);
		} else {
			list.get(i).setStatus(2);
		}
		adapter.upData(list);
	}

	@Override
	public void onTimeTask() {
		// The dialog and toasts are handled on the UI thread through runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(dialog!=null&&dialog.isShowing()){
					if(netFlag.equals("show_task")){
						com.mic.etoast2.Toast.makeText(JudgeActivity.this, "由于网络原因，获取数据失败，请稍后再试",
								com.mic.etoast2.Toast.LENGTH_SHORT).show();
					}else{
						com.mic.etoast2.Toast.makeText(JudgeActivity.this, "由于网络原因，提交失败，请稍后再试",
								com.mic.etoast2.Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			}
		});
	}
}
