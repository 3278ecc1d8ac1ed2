/*
 * Drives the home screen's progress and me tabs for logged-in accounts: campaign bars and totals,
 * pull to refresh and load more, the offline cache, the invite sheet and its share targets, the
 * message menu and its notice lists, reading GPS, clearing the cache, sending the run log, and the
 * about screens. Most tests begin with openTab, which logs in, waits until the parent check has
 * stored a resource count, taps a tab and pulls that tab's fragment out of a private HomeActivity
 * field by reflection. The home field keeps the activity of the latest login, so helpers such as
 * waitForUnread can read its bottom bar. Results that arrive later are awaited with waitUntil
 * polls, not single reads.
 */
package com.quavovio.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavovio.monitor.activity.AboutMeActivity;
import com.quavovio.monitor.activity.GpsActivity;
import com.quavovio.monitor.activity.HistoryNoticeActivity;
import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.LoginActivity;
import com.quavovio.monitor.activity.NewMessageActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.activity.VersionActivity;
import com.quavovio.monitor.activity.ZscqActivity;
import com.quavovio.monitor.adapter.JinDuAdapter;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.ProgressBean;
import com.quavovio.monitor.service.MyLogcatService;
import com.quavovio.monitor.sqlitedb.DatabaseContext;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.sqlitedb.MySQLiteOpenHelper;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.Util;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgressAndMeJobsTest extends JobTestBase {

    /**
     * Set by openTab or by a direct login; waitForUnread reads the bottom-bar badge through it, so
     * it must be set before that helper runs.
     */
    private HomeActivity home;

    /** Logs in and, once the login's parent check has answered, opens a tab of the home screen. */
    private <T extends Fragment> T openTab(String user, String password, int tab, String field) throws Exception {
        home = login(user, password);
        // The read defaults to -1, so any value of 0 or more means the parent check has stored its
        // answer; the tab is not opened before that.
        waitUntil("parent check", () -> PreferencesUtils.getInt(app, "resource_count", -1) >= 0);
        home.findViewById(tab).performClick();
        // Fragment transactions are posted to the main looper, so idling it commits the switch and
        // gives the fragment a view before its field is read.
        shadowOf(getMainLooper()).idle();
        // The caller names the private HomeActivity field that holds the tab, such as
        // "jinDuFragment" or "woDeFragment"; the cast to T is unchecked, so a wrong name or type
        // only fails where the result is used.
        return ReflectionHelpers.getField(home, field);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int badge(View button) {
        // Reads the count the button keeps in its private badgeNumber field; waitForUnread
        // compares it with the expected count, -1 included.
        return ReflectionHelpers.<Integer>getField(button, "badgeNumber");
    }

    /** Taps a row of a notice list, laying the list out first as a frame would. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt would find no child; 480 by 800 pixels gives room for the first rows
        // the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The child index equals the adapter position only because the list has not been scrolled.
        list.getChildAt(position).performClick();
    }

    /** Opens the screen's "全部已读 / 清空" popup and taps one of its two entries. */
    private static void popup(Activity screen, int opener, int entry) {
        screen.findViewById(opener).performClick();
        // The popup is the screen's private popupWindow field; both entries are found by id in its
        // content view after the opener's click.
        ReflectionHelpers.<PopupWindow>getField(screen, "popupWindow").getContentView().findViewById(entry).performClick();
    }

    private HistoryNoticeActivity openNotices(NewMessageActivity menu, int type, int count) throws Exception {
        menu.findViewById(type).performClick();
        // The notices screen is taken from what the menu started, then polled until its list holds
        // count rows, which may be 0 after a clear.
        final HistoryNoticeActivity notices = startNext(menu, HistoryNoticeActivity.class);
        waitUntil("notices", () -> ((RecyclerView) notices.findViewById(R.id.notice_recycleView)).getAdapter().getItemCount() == count);
        return notices;
    }

    private void waitForUnread(final View wode, final int count) throws Exception {
        // Both badges must agree: the message row on the me tab and the me button on the home bar;
        // -1 is the value expected once everything is marked read.
        waitUntil(count + " unread", () -> badge(wode.findViewById(R.id.rb_message)) == count && badge(home.findViewById(R.id.home_rb_wode)) == count);
    }

    @Test
    public void progressShowsCampaignBarsTotalsRefreshAndLoadMore() throws Exception {
        View v = this.<Fragment>openTab("13800000001", "abc123", R.id.home_rb_jindu, "jinDuFragment").getView();
        final ListView list = v.findViewById(R.id.shLv);
        // The condition needs both the two campaign rows and the total-task text, so neither is
        // read before it is filled.
        waitUntil("progress", () -> list.getAdapter().getCount() == 2 && !text(v, R.id.total_task).isEmpty());
        assertEquals("12", text(v, R.id.total_task));
        int up = 0, down = 0;
        float density = app.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row shows done/total for the on-air and off-air sides; the part after the slash
            // is the campaign's task count.
            String[] on = text(row, R.id.shang_num).split("/"), off = text(row, R.id.xia_num).split("/");
            assertEquals("6", on[1]);
            // A bar's width is the done count times 80 over the task count of 6, with integer
            // division before the density factor: 4 done at density 1.5 gives 4*80=320, 320/6=53,
            // 53*1.5=79.5, cast to 79.
            assertEquals((int) (Integer.parseInt(on[0]) * 80 / 6 * density), row.findViewById(R.id.shang_view).getLayoutParams().width);
            assertEquals((int) (Integer.parseInt(off[0]) * 80 / 6 * density), row.findViewById(R.id.xia_view).getLayoutParams().width);
            up += Integer.parseInt(on[0]);
            down += Integer.parseInt(off[0]);
        }
        assertEquals("春季新品推广", text(list.getAdapter().getView(0, null, list), R.id.title));
        // The header totals must equal the sums of the done counts over both rows.
        assertEquals(String.valueOf(up), text(v, R.id.up_total));
        assertEquals(String.valueOf(down), text(v, R.id.down_total));

        ViewGroup swipe = v.findViewById(R.id.swipeRefreshLayout);
        // The test takes the second-to-last child of the swipe layout as the refresh header and,
        // further down, the last child as the load-more footer.
        final TextView header = (TextView) swipe.getChildAt(swipe.getChildCount() - 2);
        // A 600 pixel downward drag starts a refresh; the header text is checked at once and then
        // polled until the header is gone, after which both rows are still there.
        drag(swipe, 600);
        assertEquals("正在刷新", header.getText().toString());
        waitUntil("refresh", () -> header.getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getCount());
        // Scrolls 50 pixels a step until the list can go no lower, so the upward drag that follows
        // starts from the bottom and asks for more rows.
        while (list.canScrollVertically(1)) {
            list.scrollListBy(50);
        }
        drag(swipe, -600);
        // Both rows are already loaded, so the footer reports that there is no more data.
        assertEquals("没有更多数据", text(swipe.getChildAt(swipe.getChildCount() - 1), R.id.title));

        v.findViewById(R.id.iv_quxiao).performClick();
        // Tapping iv_quxiao hides the totals panel; only its visibility is checked.
        assertEquals(View.GONE, v.findViewById(R.id.total_info).getVisibility());

        // a campaign row with no tasks shows 0/0 and empty bars
        ((JinDuAdapter) list.getAdapter()).upData(Collections.singletonList(new Gson().fromJson(
                "{id:'3',name:'秋季上新',taskCount:0,onAirDoneCount:0,offAirDoneCount:0}", ProgressBean.class)));
        // upData replaced both rows with one campaign of zero tasks; the asserts fix that a task
        // count of 0 gives 0/0 and bars of zero width.
        View none = list.getAdapter().getView(0, null, list);
        assertEquals("0/0", text(none, R.id.shang_num));
        assertEquals(0, none.findViewById(R.id.shang_view).getLayoutParams().width);
        assertEquals(0, none.findViewById(R.id.xia_view).getLayoutParams().width);

        // with no network, the tab opened again shows the answers kept in the cache
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The flag is reset in finally, so it does not outlast this block even when an assertion
        // fails.
        server.unreachable = true;
        try {
            // The new HomeActivity is built from the logged-in one's intent, so it gets the same
            // extras without logging in again; with no network its progress tab can only fill from
            // what the online load kept.
            HomeActivity offline = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
            offline.findViewById(R.id.home_rb_jindu).performClick();
            shadowOf(getMainLooper()).idle();
            final View cached = ReflectionHelpers.<Fragment>getField(offline, "jinDuFragment").getView();
            // The cached tab must show the same two rows and the total of 12 that the online load
            // showed.
            waitUntil("cached progress", () -> ((ListView) cached.findViewById(R.id.shLv)).getAdapter().getCount() == 2
                    && "12".equals(text(cached, R.id.total_task)));
        } finally {
            server.unreachable = false;
        }
    }

    @Test
    public void meShowsNamePhoneResourcesUnreadCountAndInviteRow() throws Exception {
        Fragment wode = openTab("13800000001", "abc123", R.id.home_rb_wode, "woDeFragment");
        View v = wode.getView();
        // For this account both the name and the phone rows show the login number.
        assertEquals("13800000001", text(v, R.id.username));
        assertEquals("13800000001", text(v, R.id.my_phone_text));
        // The shown count must match the one the parent check stored, so the -1 default would only
        // match if nothing had been stored.
        assertEquals(String.valueOf(PreferencesUtils.getInt(app, "resource_count", -1)), text(v, R.id.resource_count_tv));
        // The invite row is visible for this account; the second account's test expects it gone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.register_relayout).getVisibility());
        // Three unread messages are expected, on both the message row and the me button.
        waitUntil("unread count", () -> badge(v.findViewById(R.id.rb_message)) == 3 && badge(home.findViewById(R.id.home_rb_wode)) == 3);
        // no run log written yet: nothing to send, and the progress dialog goes away
        v.findViewById(R.id.show_log_relayout).performClick();
        // dialog is the fragment's private progress dialog; with no run log file it has to be gone
        // by the time the click returns.
        assertFalse(ReflectionHelpers.<Dialog>getField(wode, "dialog").isShowing());
    }

    @Test
    public void inviteCodeSheetSharesToWeChatQqAndClipboard() throws Exception {
        View v = this.<Fragment>openTab("13800000001", "abc123", R.id.home_rb_wode, "woDeFragment").getView();
        v.findViewById(R.id.register_relayout).performClick();
        // The sheet appears later, so the test polls the latest dialog Robolectric recorded until
        // it is showing.
        waitUntil("invite sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("你的邀请码 QV8K2M7A", ((TextView) sheet.findViewById(R.id.inviteCode_tv)).getText().toString());
        // The expected text is built with the same Util.getStringDate call on the same
        // milliseconds, so it matches whatever format and time zone that call uses.
        assertEquals("该邀请码于" + Util.getStringDate(4102444800000L) + "之前有效", ((TextView) sheet.findViewById(R.id.inviteTime_tv)).getText().toString());

        sheet.findViewById(R.id.weixing_btn).performClick();
        // getNextStartedActivity takes the oldest intent started and not yet checked, so each
        // share tap is checked right after it; the invite code travels as EXTRA_TEXT.
        Intent wx = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
        assertEquals("QV8K2M7A", wx.getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.qq_btn).performClick();
        Intent qq = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
        assertEquals("QV8K2M7A", qq.getStringExtra(Intent.EXTRA_TEXT));

        sheet.findViewById(R.id.friend_btn).performClick();
        // While no launcher activity of the chat app is known to the package manager, the friend
        // button only shows its not-installed toast.
        assertEquals("您还没有安装微信", lastToast());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding the activity with a MAIN and LAUNCHER filter lets the package manager resolve it,
        // after which the friend button copies the code to the clipboard and starts that activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        sheet.findViewById(R.id.friend_btn).performClick();
        assertEquals("QV8K2M7A", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(weChat, shadowOf(home).getNextStartedActivity().getComponent());

        // no app that takes the share: the sheet says so
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // share targets are not registered, so both buttons end on their not-installed toasts.
        sheet.findViewById(R.id.qq_btn).performClick();
        assertEquals("您还没有安装QQ", lastToast());
        sheet.findViewById(R.id.weixing_btn).performClick();
        assertEquals("您还没有安装微信", lastToast());
    }

    @Test
    public void messagesShowCountsOpenTheirNoticesAndAreReadOrCleared() throws Exception {
        View wode = this.<Fragment>openTab("13800000002", "pass456", R.id.home_rb_wode, "woDeFragment").getView();
        // This second account has the invite row hidden.
        assertEquals(View.GONE, wode.findViewById(R.id.register_relayout).getVisibility());
        waitForUnread(wode, 3);
        wode.findViewById(R.id.rb_message).performClick();
        final NewMessageActivity menu = startNext(home, NewMessageActivity.class);
        // Only the task count is polled; the system count, texts and times are read straight after
        // it.
        waitUntil("menu", () -> "2".equals(text(menu.getWindow().getDecorView(), R.id.renwu_message_count)));
        View m = menu.getWindow().getDecorView();
        assertEquals("1", text(m, R.id.sys_message_count));
        assertEquals("欢迎使用监测助手，请及时完成分配的任务。", text(m, R.id.sys_first_text));
        // Times go through the app's no-year formatter, so the expected strings are built with it
        // from the same milliseconds.
        assertEquals(Util.getStringNoYearDate(1796259600000L), text(m, R.id.sys_time_text));
        assertEquals("陆家嘴环路大牌 上刊日景 被退回，请重拍。", text(m, R.id.renwu_first_text));
        assertEquals(Util.getStringNoYearDate(1796432400000L), text(m, R.id.renwu_time_text));

        // an unread task notice opens its task and is read: the counts drop on both badges
        HistoryNoticeActivity tasks = openNotices(menu, R.id.renwu_message_relayout, 2);
        assertEquals("任务审核通知", text(tasks.getWindow().getDecorView(), R.id.notice_title));
        // letCacheExpire with the current time comes before each step whose effect must show up in
        // later reloads of the counts and lists.
        letCacheExpire(System.currentTimeMillis());
        // The first task notice is unread; tapping it opens its task with taskId 103 and takes
        // both badges from 3 to 2.
        tapRow(tasks.findViewById(R.id.notice_recycleView), 0);
        Intent task = shadowOf(tasks).getNextStartedActivity();
        assertEquals(RenWuDetailActivity2.class.getName(), task.getComponent().getClassName());
        assertEquals("103", task.getStringExtra("taskId"));
        waitForUnread(wode, 2);

        // system notices: all read, a touch opens the home screen, then cleared; task notices stay
        HistoryNoticeActivity notices = openNotices(menu, R.id.sys_message_relayout, 1);
        letCacheExpire(System.currentTimeMillis());
        // Marking every system notice read leaves one unread task notice, so both badges fall to
        // 1.
        popup(notices, R.id.do_notice_layout, R.id.set_read_text);
        waitForUnread(wode, 1);
        // A read system notice opens the home screen.
        tapRow(notices.findViewById(R.id.notice_recycleView), 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
        popup(notices, R.id.do_notice_layout, R.id.set_clear_text);
        waitUntil("cleared", () -> ((RecyclerView) notices.findViewById(R.id.notice_recycleView)).getAdapter().getItemCount() == 0);
        // Clearing the system notices leaves the badge at 1, since the remaining unread notice is
        // a task notice.
        assertEquals(1, badge(wode.findViewById(R.id.rb_message)));

        // from the menu: all read, then all cleared
        letCacheExpire(System.currentTimeMillis());
        popup(menu, R.id.do_message_layout, R.id.set_read_text);
        // After the menu's mark-all-read both badges hold -1, and the menu's task count is hidden
        // once it reloads.
        waitForUnread(wode, -1);
        waitUntil("menu reload", () -> m.findViewById(R.id.renwu_message_count).getVisibility() == View.GONE);
        popup(menu, R.id.do_message_layout, R.id.set_clear_text);
        // After the menu's clear, the task notice list opens with zero rows.
        openNotices(menu, R.id.renwu_message_relayout, 0);
    }

    @Test
    public void anExpiredSessionOnTheMessageScreenLeadsToLogin() throws Exception {
        View wode = this.<Fragment>openTab("13800000002", "pass456", R.id.home_rb_wode, "woDeFragment").getView();
        // With the stored token replaced, the message screen's load must end with the
        // expired-session toast, the screen finishing and the login screen started.
        PreferencesUtils.putString(app, "token", "expired");
        wode.findViewById(R.id.rb_message).performClick();
        final NewMessageActivity menu = startNext(home, NewMessageActivity.class);
        // isFinishing is polled because the screen finishes only after its load has answered.
        waitUntil("login", menu::isFinishing);
        assertEquals("登录已过期，请重新登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The platform geocoder of a phone with a network: it knows the address of the place the test stands at. */
    @Implements(Geocoder.class)
    public static class ShadowNetworkGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present lets the app ask it for addresses.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            // Only the exact coordinates of the fix set later get the known address, and any other
            // point gets the unknown-place line, so the screen's address tells which position was
            // looked up; exact double comparison holds because the same literals are used.
            address.setAddressLine(0, latitude == 31.2397 && longitude == 121.4998 ? "上海市浦东新区陆家嘴环路1000号" : "未知地点");
            address.setLocality("上海市");
            // One address is returned whatever max asks for, always with the same locality.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowNetworkGeocoder.class)
    public void gpsShowsSavedAddressReadsANewOneOrTimesOut() throws Exception {
        View wode = this.<Fragment>openTab("13800000002", "pass456", R.id.home_rb_wode, "woDeFragment").getView();
        wode.findViewById(R.id.gps).performClick();
        GpsActivity gps = startNext(home, GpsActivity.class);
        TextView addr = gps.findViewById(R.id.addr);
        // Before any read the screen shows the address held by Local's single instance.
        assertEquals(Local.getInstance().getAddr(), addr.getText().toString());

        String saved = addr.getText().toString();
        // the client already runs for the task list (HomeActivity started it): its next report comes 3 s later
        gps.findViewById(R.id.readgps).performClick();
        // Moving the looper clock 3 seconds brings the location client's next report; with no fix
        // it fails, toasts, and leaves the shown address as it was.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("定位失败", lastToast());
        assertEquals(saved, addr.getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        fix.setTime(System.currentTimeMillis());
        // A last known GPS fix at the geocoder's coordinates makes the next report succeed: the
        // address is shown, toasted and stored under "addr".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps.findViewById(R.id.readgps).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("上海市浦东新区陆家嘴环路1000号", addr.getText().toString());
        assertEquals("gps定位成功", lastToast());
        assertEquals("上海市浦东新区陆家嘴环路1000号", PreferencesUtils.getString(app, "addr"));

        // no report comes while the phone's clock stands still: the 10 s guard gives up
        gps.findViewById(R.id.readgps).performClick();
        // Here the clock is not moved by 3 seconds as in the other reads; the toast is polled
        // until the guard's failure message appears.
        waitUntil("timeout", () -> "由于网络原因，发送未成功，请稍后再试".equals(lastToast()));
        // read again after the timeout: the fix reaches the screen
        gps.findViewById(R.id.readgps).performClick();
        // A read started after the timeout gets the fix again and reports success.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("gps定位成功", lastToast());
    }

    @Test
    public void clearCacheKeepsTheFilesOfCapturesWaitingToBeSent() throws Exception {
        View wode = this.<Fragment>openTab("13800000002", "pass456", R.id.home_rb_wode, "woDeFragment").getView();
        // Three files are written, two in the app's image folder and one in its cache dir; only
        // the one a waiting capture points at must survive.
        String dir = CleanMessageUtil.imageFilePath(app);
        File waiting = new File(dir, "clean-waiting.jpg"), sent = new File(dir, "clean-sent.jpg"), cached = new File(app.getCacheDir(), "page.tmp");
        for (File f : new File[]{waiting, sent, cached}) {
            Files.write(f.toPath(), new byte[]{1, 2, 3});
        }
        ListCacheBean2 capture = new ListCacheBean2();
        capture.setUsername("clean-cache");
        capture.setTaskId("107");
        capture.setGridPosition(1);
        capture.setGridFormat(1);
        capture.setShootingTime(System.currentTimeMillis());
        capture.setDistance(35.0);
        // The capture's resourcePath ties the waiting file to a database row, which is what keeps
        // it from being cleared.
        capture.setResourcePath(waiting.getPath());
        MyDbSqLiteService db = MyDbSqLiteService.getInstance(app);
        db.saveWillSend(capture);
        try {
            wode.findViewById(R.id.cache_relayout).performClick();
            // The latest dialog is the clear confirmation the cache row opened.
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("清除缓存", ((TextView) sheet.findViewById(R.id.clear_title)).getText().toString());
            sheet.findViewById(R.id.clear_true_tv).performClick();
            waitUntil("清除成功", () -> "清除成功".equals(lastToast()));
            assertTrue(waiting.exists());
            assertFalse(sent.exists());
            assertFalse(cached.exists());
        } finally {
            // Deleting the row in finally keeps this capture out of other tests that share the
            // database, even when an assertion fails.
            db.deleteByTaskIdAndUsernameAndPosition("107", "clean-cache", 1);
        }
    }

    @Test
    public void runLogIsCopiedAndSentWithTheCacheDatabase() throws Exception {
        // the app's process is this JVM: its log lines go where the logcat stand-in (stubs/bin) reads them
        int pid = (int) ProcessHandle.current().pid();
        // Robolectric's process id is set to the JVM's, so the pid in the log lines matches the
        // one the regex below expects.
        ShadowProcess.setPid(pid);
        // The log source is logcat.<pid> in TMPDIR, or /tmp when unset; its .cleared sibling
        // appears once the log has been cleared.
        File source = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "logcat." + pid);
        final File cleared = new File(source.getPath() + ".cleared");
        // Both files are deleted first, so files left by an earlier run cannot satisfy the waits
        // below.
        source.delete();
        cleared.delete();
        // Robolectric writes android.util.Log calls to ShadowLog.stream; appending with autoflush
        // puts each line in the file as it is logged.
        ShadowLog.stream = new PrintStream(new FileOutputStream(source, true), true, "UTF-8");
        // Robolectric gives each test new app folders but keeps the database handle opened by an earlier test
        MyDbSqLiteService.setDb(new MySQLiteOpenHelper(new DatabaseContext(app)).getWritableDatabase());
        try {
            // Called before the login so the requests it makes reach the server and get logged.
            letCacheExpire(System.currentTimeMillis());
            home = login("13800000002", "pass456");
            // The login starts MyLogcatService; Robolectric only records started services, so the
            // service is created by hand from that intent.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(MyLogcatService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(MyLogcatService.class, service).create();
            // The service's clearing step creates the .cleared file, which is polled.
            waitUntil("logcat -c", cleared::exists);
            home.findViewById(R.id.home_rb_wode).performClick();
            final File log = new File(CleanMessageUtil.imageFilePath(app), "myLog.txt");
            // The run log is copied into the image folder; the wait ends once it holds a line
            // naming the Authorization header.
            waitUntil("run log", () -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Authorization"));

            View wode = ReflectionHelpers.<Fragment>getField(home, "woDeFragment").getView();
            wode.findViewById(R.id.show_log_relayout).performClick();
            waitUntil("日志提交成功", () -> "日志提交成功".equals(lastToast()));
            List<Map<String, Object>> logs = server.appLogs();
            // appLogs lists every upload the server received; the last one is the log just sent.
            Map<String, Object> sent = logs.get(logs.size() - 1);
            assertEquals("运行日志", sent.get("flagType"));
            assertEquals("13800000002", sent.get("phoneNumber"));
            // phoneType must end with the app's version label, 2.1.0.
            assertTrue(sent.get("phoneType").toString().endsWith("上了么版本号：2.1.0"));
            @SuppressWarnings("unchecked")
            Map<String, byte[]> files = (Map<String, byte[]>) sent.get("files");
            String lines = new String(files.get("willSend_myLog.txt"), "UTF-8");
            assertTrue(lines.contains("Authorization"));
            // The header's name may appear in the sent lines but the stored token value must not.
            assertFalse(lines, lines.contains(PreferencesUtils.getString(app, "token")));
            // Each line must look like "MM-dd HH:mm:ss.SSS E/monitor (pid): OkHttp", with the pid
            // padded by spaces.
            assertTrue(lines, Pattern.compile("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} E/monitor +\\( *" + pid + "\\): OkHttp").matcher(lines).find());
            // The database file is read as ISO-8859-1 so each byte maps to one character before
            // the SQLite header string is checked.
            assertTrue(new String(files.get("listCacheBean.db"), "ISO-8859-1").startsWith("SQLite format 3"));
        } finally {
            ShadowLog.stream.close();
            // Nulling the stream after closing it sends later log calls back to Robolectric's
            // default.
            ShadowLog.stream = null;
            source.delete();
            cleared.delete();
        }
    }

    @Test
    public void aboutVersionAndNoticeOpenAndGoBack() throws Exception {
        View v = this.<Fragment>openTab("13800000002", "pass456", R.id.home_rb_wode, "woDeFragment").getView();
        // The three arrays are parallel: index i pairs a row, the screen it opens and that
        // screen's title.
        int[] rows = {R.id.about_me, R.id.about_version, R.id.zscq};
        Class<?>[] screens = {AboutMeActivity.class, VersionActivity.class, ZscqActivity.class};
        String[] titles = {"关于我们", "版本号", "知识产权"};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            @SuppressWarnings("unchecked")
            BaseActivity screen = startNext(home, (Class<BaseActivity>) screens[i]);
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.title_content_text));
            if (screen instanceof VersionActivity) {
                // Only the version screen has a version text to check.
                assertEquals("Version 2.1.0", text(screen.getWindow().getDecorView(), R.id.version_text));
            }
            screen.findViewById(R.id.title_back_button).performClick();
            // The back button must finish the screen before the next row is tapped.
            assertTrue(screen.isFinishing());
        }
    }
}
