/*
 * Builds the account and settings screen: it inflates the layout, wires each row to an activity, a
 * bottom dialog or a ManPaiImpl request, and receives ManPaiImpl results through updateList, which
 * branches on a tag string. The constructor registers with EventBus, so a sticky
 * UpDateWodeFragmentDate event can arrive before onCreateView has built any view. For that reason,
 * a message count or resource count that arrives early is parked in message_count or in
 * preferences, and initView applies it later. Log submission copies the log file, shows a progress
 * dialog and sends the copy together with a database file; the IBaseFragment callback
 * hidProgressDialog closes that dialog.
 */
package com.quavovio.monitor.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.monitor.R;
import com.quavovio.monitor.activity.AboutMeActivity;
import com.quavovio.monitor.activity.ChangePassWordActivity;
import com.quavovio.monitor.activity.ChangePhoneActivity;
import com.quavovio.monitor.activity.GpsActivity;
import com.quavovio.monitor.activity.LoginActivity;
import com.quavovio.monitor.activity.NewMessageActivity;
import com.quavovio.monitor.activity.VersionActivity;
import com.quavovio.monitor.activity.ZscqActivity;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.InviteCodeBean;
import com.quavovio.monitor.bean.JudgeParentBean;
import com.quavovio.monitor.bean.MessageCountBean;
import com.quavovio.monitor.bean.UpDateWodeFragmentDate;
import com.quavovio.monitor.bean.UpdateHomeActivityBrageButton;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.FileSizeUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.SystemUtil;
import com.quavovio.monitor.utils.ToastUtils;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.utils.WeiXinShareUtil;
import com.quavovio.monitor.view.BadgeRadioButton;
import com.quavovio.monitor.view.ProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ManPaiImpl is built with this fragment as its view, so every presenter result comes back through
 * one of the two updateList overloads, or through showError or hidProgressDialog.
 */
public class WoDeFragment extends BaseFragment implements View.OnClickListener,IBaseFragment{

    /**
     * Read from preferences in initView, shown in three text views, and sent as the user field
     * with a submitted log.
     */
    String userNameStr;
    /**
     * Stays null until initView runs; the judgeParent branch of updateList checks it to decide
     * between updating the text and caching the count in preferences.
     */
    public TextView resource_tv;
    private TextView cache_tv;
    private ManPaiImpl manPaiImpl;
    private ProgressDialog dialog;
    /**
     * Reassigned on every log-submission click to point at the live log file that gets copied.
     */
    File file;
    private BadgeRadioButton rb_message;
    private MyDbSqLiteService sqLiteService;
    /**
     * Holds a count that arrived before rb_message existed; initView turns any value above zero
     * into the badge, and zero or less into -1.
     */
    public int message_count=0;
    public int recouse_count=0;
    /**
     * The subscriber method is sticky, so EventBus can deliver the last UpDateWodeFragmentDate
     * during this register call, while manPaiImpl and every view are still null.
     */
    public WoDeFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wo_de, container, false);
        initView(view);
        return view;
    }

    /**
     * Creates the database service, progress dialog and presenter before wiring rows, so click
     * handlers and callbacks find them set; it also applies counts cached before the view existed.
     */
    private void initView(View view) {
        sqLiteService = MyDbSqLiteService.getInstance(getActivity());
        dialog = new ProgressDialog(getActivity());
        manPaiImpl = new ManPaiImpl(getActivity(), this);
        //关于我
        RelativeLayout about_me = (RelativeLayout) view.findViewById(R.id.about_me);
        about_me.setOnClickListener(this);
        RelativeLayout zscq = (RelativeLayout) view.findViewById(R.id.zscq);
        zscq.setOnClickListener(this);
        //GPS
        RelativeLayout gps = (RelativeLayout) view.findViewById(R.id.gps);
        gps.setOnClickListener(this);
        //退出登录
        RelativeLayout logout = (RelativeLayout) view.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        //用户名
        userNameStr = PreferencesUtils.getString(getContext(),"username");
        TextView username = (TextView) view.findViewById(R.id.username);
        username.setText(userNameStr);
        //手机号下面
        TextView phone = (TextView) view.findViewById(R.id.username_phone);
        phone.setText(userNameStr);
        //注册邀请码
        RelativeLayout register_relayout = (RelativeLayout) view.findViewById(R.id.register_relayout);
        register_relayout.setOnClickListener(this);
        resource_tv = (TextView) view.findViewById(R.id.resource_count_tv);
        //清除缓存
        RelativeLayout cache_relayout = (RelativeLayout) view.findViewById(R.id.cache_relayout);
        cache_relayout.setOnClickListener(this);
        //提交日志
        RelativeLayout show_log_relayout = (RelativeLayout) view.findViewById(R.id.show_log_relayout);
        show_log_relayout.setOnClickListener(this);
        //修改密码
        RelativeLayout change_pwd_relayout = (RelativeLayout) view.findViewById(R.id.change_pwd_relayout);
        change_pwd_relayout.setOnClickListener(this);
        //手机号
        TextView my_phone_text = (TextView) view.findViewById(R.id.my_phone_text);
        my_phone_text.setText(userNameStr);
        RelativeLayout number_relayout = (RelativeLayout) view.findViewById(R.id.number_relayout);
        number_relayout.setOnClickListener(this);
        // Users who are not parents never see the invite-code row, because it is set to GONE
        // below.
        boolean isParent = PreferencesUtils.getBoolean(getActivity(), "isParent", false);
        // Filled by updateList when a judgeParent result arrived before resource_tv existed;
        // defaults to 0.
        int resourceCount = PreferencesUtils.getInt(getActivity(), "resource_count", 0);
        resource_tv.setText("" + resourceCount);
        //消息数量
        rb_message = (BadgeRadioButton) view.findViewById(R.id.rb_message);
        if (message_count>0){
            rb_message.setBadgeNumber(message_count);
        }else {
            // -1 is the value passed for no messages, the same value updateList uses when the
            // count is zero.
            rb_message.setBadgeNumber(-1);
        }
        rb_message.setOnClickListener(this);
        if (!isParent){
            register_relayout.setVisibility(View.GONE);
        }
        cache_tv = (TextView) view.findViewById(R.id.cache_tv);
        cache_tv.setVisibility(View.GONE);
        //版本信息
        RelativeLayout about_version = (RelativeLayout) view.findViewById(R.id.about_version);
        about_version.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The answer returns through updateList with the tag "judgeParent" and updates the resource
     * count.
     */
    private void isParentNo() {
        manPaiImpl.isParentNo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (v.getId()){
            case R.id.about_version:
                startActivity(new Intent(getActivity(), VersionActivity.class));
                break;
            case R.id.register_relayout:
                requestInviteCode();
                break;
            case R.id.rb_message:
                startActivity(new Intent(getActivity(), NewMessageActivity.class));
                break;
            case R.id.cache_relayout:
                //清除缓存
                setClearOrOutDialog(1,"清除缓存","确定","取消");
                break;
            case R.id.show_log_relayout:
                //提交日志
                dialog.setText("正在提交中");
                dialog.show();
                // The live log is not sent directly: it is first copied to willSend_myLog.txt, and
                // that copy is what gets attached under the key "log".
                file = new File(CleanMessageUtil.imageFilePath(getActivity())+"/myLog.txt");
                File newLogfile = new File(CleanMessageUtil.imageFilePath(getActivity())+"/willSend_myLog.txt");
                File newDbfile = new File(CleanMessageUtil.imageFilePath(getActivity())+"/listCacheBean.db");
                // A stale copy from an earlier submission is removed before copying, so the copy
                // target starts empty.
                if (newLogfile.exists()){
                    newLogfile.delete();
                }
                boolean result = FileSizeUtil.copyFile(file.getPath(), newLogfile.getPath());
                if (result){
                    Map<String,File> fileMap = new HashMap<String,File>();
                    fileMap.put("log",newLogfile);
                    fileMap.put("db",newDbfile);
                    if (file.exists()){
                        // The description joins the device model, the OS version and a fixed app
                        // version label.
                        String phoneType = SystemUtil.getSystemModel()+" 手机版本："+SystemUtil.getSystemVersion()+"  上了么版本号：2.1.0";
                        // The server reply returns through updateList with the tag "add_app_log".
                        manPaiImpl.submitAppLog(phoneType,userNameStr,fileMap,"运行日志");
                    }
                } else {
                    // No log to send: no request goes out, so the dialog is closed here.
                    hidProgressDialog();
                }

                break;
            case R.id.number_relayout:
                //修改手机号
                startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
                break;
            case R.id.change_pwd_relayout:
                //修改密码
                Intent intent = new Intent(getActivity(), ChangePassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.about_me:
                //关于我
                Intent intent1 = new Intent(getActivity(), AboutMeActivity.class);
                startActivity(intent1);
                break;
            case R.id.zscq:
                Intent intent3 = new Intent(getActivity(), ZscqActivity.class);
                startActivity(intent3);
                break;
            case R.id.gps:
                //GPS管理
                Intent intent2 = new Intent(getActivity(), GpsActivity.class);
                startActivity(intent2);
                break;
            case R.id.logout:
                //退出登录
                setClearOrOutDialog(2,"退出后不会删除任何历史记录","退出登录","取 消");
                break;
        }
    }
    private void requestInviteCode() {
        // The response returns with the tag "inviteCodeBean", and updateList then opens the invite
        // dialog through setDialog.
        manPaiImpl.getInViteCode();
    }
    /**
     * Shows a full-width dialog at the bottom of the screen with custom title and button labels.
     * On confirm, type 1 asks the presenter to clear the cache; any other type clears the token
     * and username, opens LoginActivity and finishes the host activity. Both buttons dismiss the
     * dialog.
     */
    private void setClearOrOutDialog(final int type, String title, String true_str, String cancel_str) {
        final Dialog mCameraDialog = new Dialog(getActivity(), R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.clear_dialog, null);
        TextView clear_title = (TextView) root.findViewById(R.id.clear_title);
        clear_title.setText(title);
        TextView clear_true_tv = (TextView) root.findViewById(R.id.clear_true_tv);
        clear_true_tv.setText(true_str);
        TextView clear_cancel_tv = (TextView) root.findViewById(R.id.clear_cancel_tv);
        clear_cancel_tv.setText(cancel_str);
        clear_true_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: 清除缓存, 否则退出登录
                if (type==1){
                    manPaiImpl.cleanCache(sqLiteService,getActivity());
                }else {
                    // Both keys are set to null, so the next initView shows no username and
                    // requests carry no token.
                    PreferencesUtils.putString(getContext(),"token",null);
                    PreferencesUtils.putString(getContext(),"username",null);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Finishing the host activity means Back from the login screen does not return
                    // to this logged-in screen.
                    getActivity().finish();
                }
                mCameraDialog.dismiss();
            }
        });

        clear_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });

        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        // The window is pinned to the bottom edge at offset 0,0 and stretched to the full screen
        // width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so the root reports its
        // natural height, and that height becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }
    /**
     * Shows the invite code and its expiry in a bottom dialog laid out the same way as
     * setClearOrOutDialog. The qq_btn sends the code as text to QQ. The friend_btn copies the code
     * to the clipboard under the label "regist" and then opens WeChat, so the user can paste it.
     * The weixing_btn sends the code as text to a WeChat component.
     */
    private void setDialog(final String code, String time) {
        final Dialog mCameraDialog = new Dialog(getActivity(), R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.bottom_dialog, null);
        TextView inviteCode_tv = (TextView) root.findViewById(R.id.inviteCode_tv);
        TextView inviteTime_tv = (TextView) root.findViewById(R.id.inviteTime_tv);
        LinearLayout weixinBtn = (LinearLayout) root.findViewById(R.id.weixing_btn);
        LinearLayout friendBtn = (LinearLayout) root.findViewById(R.id.friend_btn);
        LinearLayout qqBtn = (LinearLayout) root.findViewById(R.id.qq_btn);
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ(code);
            }
        });
        friendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is filled before WeChat is opened, so the code is ready to paste
                // once WeChat appears.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("regist", code);
                cm.setPrimaryClip(mClipData);
                WeiXinShareUtil.shareToWeChat(getActivity());
            }
        });
        weixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFriend(code);
            }
        });
        inviteCode_tv.setText("你的邀请码 "+code);
        inviteTime_tv.setText("该邀请码于"+time+"之前有效");
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }
    /**
     * Explicit component of the QQ app. If QQ is not installed, startActivityForResult throws
     * ActivityNotFoundException, and the user is told so. Request code 2 identifies this share.
     */
    private void shareToQQ(String code) {
        Intent mqqIntent = new Intent();
        mqqIntent.setAction(Intent.ACTION_SEND);
        mqqIntent.putExtra(Intent.EXTRA_TEXT, code);
        mqqIntent.setType("text/plain");
        mqqIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        try {
            startActivityForResult(mqqIntent, 2);
        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(getActivity(), "您还没有安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the code as plain text to a fixed WeChat component with request code 1; if WeChat is
     * absent, the ActivityNotFoundException is caught and a toast tells the user.
     */
    private void shareFriend(String code){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, code);
        intent.setType("text/plain");
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(getActivity(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }
    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
        return uriPath;
    }
    @Override
    public void updateList(Object list) {
        // Ignores its argument and always shows the cache-cleared toast.
        Toast.makeText(getActivity().getApplicationContext(), "清除成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateList(Object list, String tag) {
        // Tags with no matching branch are ignored, and "caculate" matches but does nothing.
        if (tag.equals("inviteCodeBean")){
            InviteCodeBean  inviteCodeBean = (InviteCodeBean) list;
            String invitationCode = inviteCodeBean.getData().getInvitationCode();
            String expireTime = inviteCodeBean.getData().getExpireTime();
            // A null expiry becomes 0 before formatting; any other value is parsed as a long, so a
            // non-numeric string throws NumberFormatException.
            Long expireMillis = 0l;
            expireMillis = expireTime != null ? Long.parseLong(expireTime) : expireMillis;
            setDialog(invitationCode, Util.getStringDate(expireMillis));
        }else if (tag.equals("register")){
            Toast.makeText(getActivity().getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
        }else if (tag.equals("caculate")){
        }else if (tag.equals("clean")){
            Toast.makeText(getActivity().getApplicationContext(), "清除成功", Toast.LENGTH_LONG).show();
        }else if (tag.equals("judgeParent")){
            JudgeParentBean judgeParentBean = (JudgeParentBean) list;
            if (judgeParentBean.isSuccess()){
                judgeParentBean.getData().isIs_parent();
                int resource_count = judgeParentBean.getData().getResource_count();
                // Before initView, the count is written to preferences for initView to read; once
                // the view exists, only the text is updated and the preference is left as it was.
                if (resource_tv==null){
                    PreferencesUtils.putInt(getActivity(),"resource_count",resource_count);
                }else {
                    resource_tv.setText("" + resource_count);
                }
            }
        }else if (tag.equals("message_count")){
            // 消息数量
            MessageCountBean messageCountBean = (MessageCountBean) list;
            // The count is used only when the reply is marked successful and its code is 0.
            if (messageCountBean.isSuccess()&&messageCountBean.getCode()==0){
                int data = messageCountBean.getData();
                // Before initView, the count is parked in message_count, and initView turns it
                // into the badge.
                if (rb_message==null){
                    message_count = data;
                }else {
                    if (data>0){
                        rb_message.setBadgeNumber(data);
                    }else {
                        rb_message.setBadgeNumber(-1);
                    }
                }
                // The same count, including 0, is posted for other subscribers with canUpdate set
                // to true.
                UpdateHomeActivityBrageButton updateHomeActivityBrageButton = new UpdateHomeActivityBrageButton();
                updateHomeActivityBrageButton.setMessage_count(data);
                updateHomeActivityBrageButton.setCanUpdate(true);
                EventBus.getDefault().post(updateHomeActivityBrageButton);
            }
        }else if (tag.equals("add_app_log")){
            BaseResponseBean  baseResponseBean = (BaseResponseBean) list;
            String message = baseResponseBean.getMessage();
            // Success needs both code 0 and the success flag; otherwise the server's message text
            // is shown as the toast.
            if (baseResponseBean.getCode()==0&&baseResponseBean.isSuccess()){
                ToastUtils.makeText(getActivity(),"日志提交成功",Toast.LENGTH_LONG).show();
            }else {
                ToastUtils.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
            }
        }
    }

    // Called on the main thread when an UpDateWodeFragmentDate event is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateFinishEvent(UpDateWodeFragmentDate upDateWodeFragmentDate) {
        Log.i("wode","UpDateWodeFragmentDate");
        // Events whose canupdate flag is false are dropped without touching any state.
        if (upDateWodeFragmentDate.isCanupdate()){
            message_count = upDateWodeFragmentDate.getMessageCount();
            // The server is queried for message and resource counts only when the event carries a
            // count of zero; a non-zero count is shown as given.
            if (message_count==0){
                if (manPaiImpl!=null){
                    manPaiImpl.getMessageCount();
                    manPaiImpl.isParentNo();
                }else {
                    // When the event arrives before initView, for example during the register call
                    // in the constructor, the presenter is created here so both queries can still
                    // run.
                    manPaiImpl = new ManPaiImpl(getActivity(),this);
                    manPaiImpl.getMessageCount();
                    manPaiImpl.isParentNo();
                }
            } else if (rb_message!=null){
                rb_message.setBadgeNumber(message_count);
            }
        }
    }

    @Override
    public void hidProgressDialog() {
        // The dialog is null until initView runs, so the check avoids a NullPointerException, and
        // dismiss runs only while it is showing.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        // Uses the application context for the toast, so the message does not depend on the
        // fragment's view.
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, its resource count is refreshed from the
        // server.
        if (!hidden){
            getNoticeCountAndIsParentNo();
        }
    }
    /**
     * Only the judgeParent query runs here; the message count is not requested by this method.
     */
    public void getNoticeCountAndIsParentNo(){
        isParentNo();
    }
}
