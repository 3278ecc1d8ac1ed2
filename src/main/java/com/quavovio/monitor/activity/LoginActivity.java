/*
 * Logs a user in, offers visitor entry and invite-code registration, and keeps session details in
 * preferences. onCreate registers the push alias and tag, requests runtime permissions on API 23
 * and above, creates the image directory, and fills in the username field; onResume may then log
 * in from stored credentials. A login goes through goToLogin to ManPaiImpl, and the reply lands in
 * updateList(Object). That method saves the token and credentials, asks whether the user is a
 * parent (answered in updateList with flag "judgeParent"), and opens HomeActivity. The
 * denied-permission count in canUseApp gates every startActivity call on this screen except the
 * jump back to login.
 */
package com.quavovio.monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.api.Config;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.JudgeParentBean;
import com.quavovio.monitor.bean.LoginBean;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.NetWorkUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.view.ProgressDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IBaseFragment {
	public static String monitorUrl;
	private EditText et_username;
	private EditText et_pwd;
	private CheckBox checkbox_save_pwd;
	private Button button_login;
	private String temp_user;
	private ProgressDialog dialog;
	private RelativeLayout login_relayout;
	private TextView tourists_tv;
	private TextView inviteCode_tv;
	private EditText login_ip_edit;
	/**
	 * Set from the "isTourists" extra; when true, the login form is hidden.
	 */
	private boolean isTourists = false;
	/**
	 * Set from the "autoLogin" extra and read in onResume, so a login attempt is made on each
	 * resume while it is true.
	 */
	private boolean autoLogin;
	private ManPaiImpl manPaiImpl;
	/**
	 * Request code that onRequestPermissionsResult matches to recognize this screen's permission
	 * request.
	 */
	private final int PERMISSION_CODE = 100;
	private Activity activity;
	/**
	 * Number of denied permissions among the first four requested. It is only ever increased, so
	 * once it is nonzero it stays nonzero for this activity instance. That blocks visitor entry,
	 * registration and the move to HomeActivity.
	 */
	private int canUseApp = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;
		// Uses the username saved by an earlier login; it runs again after a successful login so
		// the alias follows the newly saved name.
		setAliasAndTag();
		dialog = new ProgressDialog(this);
		manPaiImpl = new ManPaiImpl(this, this);
		isTourists = getIntent().getBooleanExtra("isTourists", false);
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			sysnPermission();
		}

		// 生成Db文件的地址
		makeDbFile();
		autoLogin = getIntent().getBooleanExtra("autoLogin", false);
		initView();

	}

	private void setAliasAndTag() {
		JPushInterface.setAlias(this, 2, PreferencesUtils.getString(this, "username"));

		Set<String> tagSet = new HashSet<String>();
		tagSet.add("eye");
		JPushInterface.setTags(this, 1, tagSet);

	}

	/**
	 * Creates the directory from CleanMessageUtil.imageFilePath, together with any missing
	 * parents, if it does not exist yet; the mkdirs result is not checked.
	 */
	private void makeDbFile() {
		String path = CleanMessageUtil.imageFilePath(this);
		File dbFile = new File(path);
		if (!dbFile.exists()) {
			dbFile.mkdirs();
		}
	}

	/**
	 * If any one of the seven permissions is missing, all seven are requested at once; if all are
	 * granted, no request is made and canUseApp stays 0.
	 */
	private void sysnPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
			|| ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			|| ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
			ActivityCompat.checkSelfPermission(this,Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED
			||ActivityCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE,Manifest.permission.REQUEST_INSTALL_PACKAGES,Manifest.permission.RECORD_AUDIO }, PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// a cancelled request delivers empty result arrays
		if (requestCode == PERMISSION_CODE && grantResults.length >= 4) {
			// Indices follow the order of the request array: coarse location, storage write, fine
			// location, camera. The last three results never change canUseApp.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				canUseApp += 1;
			}
			if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				canUseApp += 1;
			}
			if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
				canUseApp += 1;
			}
			if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
				canUseApp += 1;
			}
		}
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		checkbox_save_pwd = (CheckBox) findViewById(R.id.checkbox_save_pwd);
		button_login = (Button) findViewById(R.id.button_login);
		button_login.setOnClickListener(this);
		tourists_tv = (TextView) findViewById(R.id.tourists_tv);
		tourists_tv.setOnClickListener(this);
		inviteCode_tv = (TextView) findViewById(R.id.inviteCode_tv);
		inviteCode_tv.setOnClickListener(this);
		login_relayout = (RelativeLayout) findViewById(R.id.login_relayout);
		if (isTourists) {// 游客登录
			login_relayout.setVisibility(View.GONE);
		} else {
			login_relayout.setVisibility(View.VISIBLE);
		}

		// Prefills the last saved username, if there is one.
		String username = PreferencesUtils.getString(getApplicationContext(), "username");
		if (username != null) {
			et_username.setText(username);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the box and fills both fields from preferences. TextUtils.isEmpty treats null and
		// "" alike, so a missing stored name or password stops the login.
		if (autoLogin) {
			checkbox_save_pwd.setChecked(true);
			String password = PreferencesUtils.getString(getApplicationContext(), "userpassword");
			et_pwd.setText(password);
			String username = PreferencesUtils.getString(getApplicationContext(), "username");
			temp_user = username;
			Log.i("Login", " username=" + username);
			et_username.setText(username);
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				goToLogin(username, password);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_login) { // 登录按钮
			if (et_username.getText().toString().equals("")) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (et_pwd.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			temp_user = et_username.getText().toString();
			String user = "";
			// A name of the form "user/suffix" selects a local-network server. For example,
			// "alice/25" gives the user "alice" and a URL built from 25 on port 8890. "alice/"
			// splits to just ["alice"], because split drops trailing empty strings, so only the
			// name is taken and the URL is left unchanged. Without a slash, the URL comes from the
			// "server_url" preference or its default.
			if (temp_user != null && temp_user.contains("/")) {
				String[] split = temp_user.split("/");
				if (split.length > 1) {
					Config.MonitorUrl = "http://192.168.10." + split[1] + ":8890/";
					user = split[0];
				} else if (split.length == 1) {
					user = split[0];
				}

			} else {
				Config.MonitorUrl = PreferencesUtils.getString(this, "server_url", "https://api.monitor.example/");
				user = et_username.getText().toString();
			}
			// temp_user now holds the name without its suffix, and updateList saves that form as
			// the username.
			temp_user = user;
			goToLogin(temp_user, et_pwd.getText().toString());
		} else if (view.getId() == R.id.tourists_tv) { // 游客登录
			if (canUseApp != 0) {
				Toast.makeText(this, "对不起，有些权限被您禁止开通，请开放相关权限", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("tourists", true);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.inviteCode_tv) {// 邀请码注册
			if (canUseApp != 0) {
				Toast.makeText(this, "对不起，有些权限被您禁止开通，请开放相关权限", Toast.LENGTH_LONG).show();
			} else {
				startActivity(new Intent(this, RegisterActivity.class));
			}
		}

	}

	/**
	 * The dialog is shown before the network check and is hidden at once when no network is
	 * available; otherwise it stays up until hidProgressDialog is called.
	 */
	private void goToLogin(String user, String pwd) {
		dialog.setText("登录中");
		dialog.show();
		if (judgeNetWork()) {
			manPaiImpl.Login(user, pwd);
		} else {
			hidProgressDialog();
			Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
		}
	}

	private boolean judgeNetWork() {
		return NetWorkUtil.isNetWorkAvailable(this);
	}

	private void isParentNo() {
		manPaiImpl.isParentNo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the stored self-reference once the activity is destroyed.
		activity = null;
	}

	@Override
	public void updateList(Object obj) {
		LoginBean bean = (LoginBean) obj;
		// Only success with code 0 counts; anything else shows the server message, or a generic
		// error when the message is null.
		if (bean.isSuccess() && bean.getCode() == 0) {
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			// The token and the suffix-free name from temp_user are stored before any navigation
			// decision.
			PreferencesUtils.putString(getApplicationContext(), "token", bean.getData().getToken());
			PreferencesUtils.putString(getApplicationContext(), "username", temp_user);
			// 只有勾选记住密码时才保存密码，否则清除之前保存的密码
			PreferencesUtils.putString(getApplicationContext(), "userpassword", checkbox_save_pwd.isChecked() ? et_pwd.getText().toString() : null);
			// The checkbox state is stored with the password, so a later autoLogin launch matches
			// what was saved.
			PreferencesUtils.putBoolean(getApplicationContext(), "autoLogin", checkbox_save_pwd.isChecked());
			// Sends the parent query. Its reply arrives later in updateList with flag
			// "judgeParent", separate from the navigation below.
			isParentNo();

			// With a denied permission, the user stays here, already logged in with session data
			// saved, but is not taken to HomeActivity.
			if (canUseApp != 0) {
				Toast.makeText(this, "对不起，有些权限被您禁止开通，请开放相关权限", Toast.LENGTH_SHORT).show();
			} else {
				setAliasAndTag();
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}
		} else {
			if (bean.getMessage() != null) {
				Toast.makeText(this, bean.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "登录出错", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void updateList(Object obj, String flag) {
		// Other flags are ignored. On an unsuccessful reply nothing is written, so the earlier
		// isParent and resource_count values remain.
		if (flag.equals("judgeParent")) {
			JudgeParentBean bean = (JudgeParentBean) obj;
			if (bean.isSuccess()) {
				boolean is_parent = bean.getData().isIs_parent();
				PreferencesUtils.putInt(this, "resource_count", bean.getData().getResource_count());
				if (is_parent) {
					PreferencesUtils.putBoolean(this, "isParent", true);
				} else {
					PreferencesUtils.putBoolean(this, "isParent", false);
				}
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
		// Shows the message field of a JSON error body, or the raw text if the body is not valid
		// JSON. Unlike the judge screen, no error code triggers navigation.
		try {
			Gson gson = new Gson();
			ErrorBodyBean bean = gson.fromJson(body, ErrorBodyBean.class);
			Toast.makeText(this, bean.getMessage(), Toast.LENGTH_LONG).show();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(this, body, Toast.LENGTH_LONG).show();
		}
	}
}
