/*
 * Runs the main tab screen. onCreate builds the task tab with the tourist flag and wires the radio
 * group, so checking a button calls onCheckedChanged. That method creates a tab fragment on first
 * use and hands it to showFragment, which swaps tabs with a hide/show transaction. The list badge
 * is refreshed by requerying the local database whenever a WILL_SEND_COUNT broadcast arrives.
 * EventBus events set the profile badge, trigger the one-time guide or close the screen. onDestroy
 * releases the location, the receiver and the EventBus registration that onCreate set up.
 */
package com.quavovio.monitor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.EventBusMessage;
import com.quavovio.monitor.bean.EventFinishMessage;
import com.quavovio.monitor.bean.UpDateWodeFragmentDate;
import com.quavovio.monitor.bean.UpdateHomeActivityBrageButton;
import com.quavovio.monitor.fragment.JinDuFragment;
import com.quavovio.monitor.fragment.QingDanFragment;
import com.quavovio.monitor.fragment.RenWuFragment;
import com.quavovio.monitor.fragment.WoDeFragment;
import com.quavovio.monitor.service.MyLogcatService;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.view.BadgeRadioButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: hosts the four tabs (任务, 清单, 进度, 我的) in R.id.tabcontent and switches them with
 * show/hide, so each fragment refreshes in onHiddenChanged. A tourist sees only the task tab.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RenWuFragment renWuFragment;
    private QingDanFragment qingDanFragment;
    private JinDuFragment jinDuFragment;
    private WoDeFragment woDeFragment;
    /**
     * The tab now shown; null until the first showFragment call, which compares against it to skip
     * reselecting the same tab.
     */
    private Fragment currentFragment;
    private RadioGroup home_radio_group;
    private BadgeRadioButton home_rb_qingdan;
    private BadgeRadioButton home_rb_wode;
    /**
     * Read once from the "tourists" intent extra; false when the extra is absent.
     */
    private boolean isTourists;
    //本页打开时是否带有详情页引导结束的标记（guide_qingdan）
    private boolean guideQingDan;

    //待发送数量变化的广播
    private BroadcastReceiver willSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered through registerReceiver with no handler runs onReceive on the
            // main thread, so the badge view can be changed directly here.
            setWillSendCount();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registered before any event for this screen is posted; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        isTourists = getIntent().getBooleanExtra("tourists", false);
        // Snapshot of the stored flag; showGuide clears both this copy and the stored value.
        guideQingDan = PreferencesUtils.getBoolean(this, "guide_qingdan", false);

        renWuFragment = new RenWuFragment();
        Bundle bundle = new Bundle();
        // The task fragment reads the tourist flag from its arguments, and a fragment's arguments
        // must be set before it is added.
        bundle.putBoolean("tourists", isTourists);
        renWuFragment.setArguments(bundle);

        home_radio_group = (RadioGroup) findViewById(R.id.home_radio_group);
        home_rb_qingdan = (BadgeRadioButton) findViewById(R.id.home_rb_qingdan);
        home_rb_wode = (BadgeRadioButton) findViewById(R.id.home_rb_wode);
        // The listener must be set before the check call below. That call fires onCheckedChanged,
        // which calls showFragment(renWuFragment); without the listener no fragment would be
        // shown.
        home_radio_group.setOnCheckedChangeListener(this);
        home_radio_group.check(R.id.home_rb_renwu);
        // A tourist has no list, progress or profile, so the tab bar is hidden.
        if (isTourists) {
            home_radio_group.setVisibility(View.GONE);
        }
        // The task fragment must be attached before it can reach the application's location service.
        getSupportFragmentManager().executePendingTransactions();
        // showFragment only committed the add, which commit runs later; executePendingTransactions
        // has just run it, so the fragment is in place when location starts.
        renWuFragment.startLocation();

        //我的页面：未读消息数量和资源数在创建时向服务器取（游客没有我的页面）
        if (!isTourists) {
            UpDateWodeFragmentDate upDateWodeFragmentDate = new UpDateWodeFragmentDate();
            upDateWodeFragmentDate.setCanupdate(true);
            // EventBus holds a sticky event, so the profile fragment can still receive it when it
            // registers later. That fragment is created only when its tab is first checked.
            EventBus.getDefault().postSticky(upDateWodeFragmentDate);
        }
        // Registered before the first setWillSendCount, so no count change after the initial query
        // is missed; unregistered in onDestroy.
        registerReceiver(willSendReceiver, new IntentFilter("WILL_SEND_COUNT"));
        setWillSendCount();
        //日志记录
        startService(new Intent(this, MyLogcatService.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case creates its fragment only on first selection and keeps it in a field, so later
        // selections reuse the same instance and its state. An unknown id does nothing.
        switch (checkedId) {
            case R.id.home_rb_renwu:
                showFragment(renWuFragment);
                break;
            case R.id.home_rb_qingdan:
                if (qingDanFragment == null) {
                    qingDanFragment = new QingDanFragment();
                }
                showFragment(qingDanFragment);
                break;
            case R.id.home_rb_jindu:
                if (jinDuFragment == null) {
                    jinDuFragment = new JinDuFragment();
                }
                showFragment(jinDuFragment);
                break;
            case R.id.home_rb_wode:
                if (woDeFragment == null) {
                    woDeFragment = new WoDeFragment();
                }
                showFragment(woDeFragment);
                break;
        }
    }

    /**
     * Hides the current tab and shows the given one, adding it on its first use.
     */
    private void showFragment(Fragment fragment) {
        // Returns without any transaction when the requested tab is already current.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // hide keeps a fragment added along with its view, so a later selection only shows it; add
        // happens once per fragment, into R.id.tabcontent.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.tabcontent, fragment);
        }
        // commit is asynchronous, but currentFragment is updated at once, so a second call before
        // the transaction runs already compares against the new tab.
        transaction.commit();
        currentFragment = fragment;
    }

    //清单角标：待发送数量
    private void setWillSendCount() {
        // Falls back to "test" when no username is stored.
        String username = PreferencesUtils.getString(this, "username", "test");
        long count = 0;
        try {
            // Any exception from the query leaves count at 0, so a failure looks the same as an
            // empty list.
            count = MyDbSqLiteService.getInstance(this).getCount(username, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("HomeActivity", "setWillSendCount,dbSqliteService.getCount / Exception");
        }
        // A count of zero or less passes -1 rather than 0; e.g. count 3 passes 3 and count 0
        // passes -1.
        home_rb_qingdan.setBadgeNumber(count > 0 ? (int) count : -1);
    }

    //我的角标：未读消息数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBrageButton(UpdateHomeActivityBrageButton event) {
        // Events with canUpdate false are ignored; a count of 0 or less passes -1, as in
        // setWillSendCount.
        if (event.isCanUpdate()) {
            int count = event.getMessage_count();
            home_rb_wode.setBadgeNumber(count > 0 ? count : -1);
        }
    }

    //任务列表引导：详情页引导结束后（guide_qingdan）显示一次
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGuide(EventBusMessage event) {
        // Both the event flag and the stored flag must be true. Clearing both makes the guide run
        // at most once, also across restarts.
        if (event.isCanGuide() && guideQingDan) {
            guideQingDan = false;
            PreferencesUtils.putBoolean(this, "guide_qingdan", false);
            renWuFragment.showGuideView2();
        }
    }

    //修改密码或手机号后关闭首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishHome(EventFinishMessage event) {
        // Closes only when the event asks for it; a false flag leaves the screen open.
        if (event.isIsfinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location that startLocation began in onCreate, then releases the receiver and
        // EventBus registrations before super.onDestroy runs.
        renWuFragment.stopLoaction();
        unregisterReceiver(willSendReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
