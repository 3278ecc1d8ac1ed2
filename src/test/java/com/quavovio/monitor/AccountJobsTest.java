/*
 * Drives the account screens end to end with Robolectric against the server that JobTestBase
 * points the app at. It checks toasts, saved preferences and which activity each screen starts
 * next. startNext builds every following screen from the intent the previous one started, so each
 * flow goes through the same path a user takes. The server lasts for the whole run, so each new
 * account uses freshPhone. waitUntil polls the main looper while the app's replies arrive.
 */
package com.quavovio.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.monitor.activity.ChangePassWordActivity;
import com.quavovio.monitor.activity.ChangePhoneActivity;
import com.quavovio.monitor.activity.FirstRegisterActivity;
import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.LoginActivity;
import com.quavovio.monitor.activity.RegisterActivity;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.TaskBean;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, tourist browsing, register, log out, change password, change phone. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Bumped on every freshPhone call, so two calls in the same microsecond still give different
     * numbers.
     */
    private static int phoneSeq;

    /** A phone number no one has used in this run. */
    private static String freshPhone() {
        // Adds the counter to the current microseconds, keeps the last seven digits and zero-pads
        // them. A sum ending in 0042517 gives 13970042517, which is always 11 digits.
        return "1397" + String.format("%07d", (System.nanoTime() / 1000 + ++phoneSeq) % 10000000);
    }

    /**
     * Sets the text directly; there are no key events and no focus change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast it shows at once. */
    private static String click(Activity a, int id) {
        // performClick runs the listener at once, so a toast it shows is the latest one. If the
        // click shows no toast, this returns an older toast or null.
        a.findViewById(id).performClick();
        return lastToast();
    }

    /**
     * The Me tab is opened and the looper idled first, so its rows exist before the row is
     * clicked.
     */
    private static void tapWoDeRow(HomeActivity home, int row) {
        home.findViewById(R.id.home_rb_wode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(row).performClick();
    }

    /** Registers a new user through LoginActivity's invitation link and returns the HomeActivity reached. */
    private HomeActivity register(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The invitation link on the login screen is the way into RegisterActivity; startNext
        // picks up the intent it starts.
        login.findViewById(R.id.inviteCode_tv).performClick();
        final RegisterActivity reg = startNext(login, RegisterActivity.class);
        type(reg, R.id.phone_et, phone);
        // Asking for a code makes the server record one for this phone. The test polls for it
        // because the request is answered off the main looper.
        reg.findViewById(R.id.testcode_btn).performClick();
        waitUntil("sms code", () -> server.smsCode(phone) != null);
        type(reg, R.id.nickname_et, "新人");
        type(reg, R.id.testcode_et, server.smsCode(phone));
        type(reg, R.id.inivate_et, "QV8K2M7A");
        type(reg, R.id.password_et, password);
        // A successful registration finishes RegisterActivity, and the HomeActivity intent it
        // started is built next.
        reg.findViewById(R.id.register_button).performClick();
        waitUntil("register", reg::isFinishing);
        return startNext(reg, HomeActivity.class);
    }

    /** Logs in with a wrong name or password: the server's refusal shows and the screen stays. */
    private static void loginRefused(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, user);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.button_login).performClick();
        // The refusal comes from the server, so the test polls for its toast instead of reading it
        // right after the click.
        waitUntil("login refused", () -> "用户名或密码错误".equals(lastToast()));
        // A refused login must leave the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksStayOnTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Blank fields are rejected on the click itself, before any request, so click's immediate
        // toast is the result.
        type(login, R.id.et_username, "");
        type(login, R.id.et_pwd, "abc123");
        assertEquals("用户名不能为空", click(login, R.id.button_login));
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_pwd, "");
        assertEquals("密码不能为空", click(login, R.id.button_login));
        // A wrong password for an existing user reaches the server and is refused. Afterwards no
        // token has been stored.
        loginRefused("13800000001", "wrong1");
        assertEquals(null, PreferencesUtils.getString(app, "token"));
    }

    @Test
    public void touristSeesPublicTasksNearTheSavedPlaceAndIsAskedToRegister() throws Exception {
        // Sets the saved place the task list is ordered from; the counts and the first address
        // below depend on these coordinates.
        Local.getInstance().setInfo("上海", 121.435451, 31.23458, "示例市示例区示例路1号");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tourists_tv).performClick();
        HomeActivity home = startNext(login, HomeActivity.class);
        // Tourists get no bottom tab bar.
        assertEquals(View.GONE, home.findViewById(R.id.home_radio_group).getVisibility());
        final ListView list = (ListView) home.findViewById(R.id.renwu_shLv);
        waitUntil("public tasks", () -> list.getAdapter().getCount() > 0);
        assertEquals(7, list.getAdapter().getCount()); // the public tasks of the seed, nearest first
        assertEquals("上海市普陀区长寿路588号", ((TaskBean) list.getAdapter().getItem(0)).getAddress());
        // The two counters, 2 and 5, add up to the 7 rows listed.
        assertEquals("2个订单", text(home, R.id.renwu_top_left_near_tv));
        assertEquals("5个订单", text(home, R.id.renwu_top_right_city_tv));

        // A tourist tapping a task, or the top bar, is sent to FirstRegisterActivity instead of a
        // task screen.
        list.performItemClick(null, 0, 0);
        startNext(home, FirstRegisterActivity.class);
        home.findViewById(R.id.renwu_top_linlayout).performClick();
        FirstRegisterActivity first = startNext(home, FirstRegisterActivity.class);
        // Its login button opens a login screen that shows the login button but not the tourist
        // link.
        first.findViewById(R.id.first_login_button).performClick();
        LoginActivity touristLogin = startNext(first, LoginActivity.class);
        assertTrue(touristLogin.findViewById(R.id.button_login).isShown());
        assertFalse(touristLogin.findViewById(R.id.tourists_tv).isShown());
        // A new FirstRegisterActivity is built to check the other button; it opens
        // RegisterActivity and finishes itself.
        first = Robolectric.buildActivity(FirstRegisterActivity.class).setup().get();
        first.findViewById(R.id.first_register_button).performClick();
        startNext(first, RegisterActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void registerWithSmsAndInvitationCodeLogsIn() throws Exception {
        String phone = freshPhone();
        register(phone, "reg123");
        // Registering also logs in: the phone is saved as the username and a non-empty token is
        // stored.
        assertEquals(phone, PreferencesUtils.getString(app, "username"));
        assertTrue(PreferencesUtils.getString(app, "token").length() > 0);
        // the password went to the server as the password
        login(phone, "reg123");
    }

    @Test
    public void registerOffersTheClipboardCodeAndCountsDown() throws Exception {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code goes on the clipboard before RegisterActivity starts, so the offer dialog is
        // already up after setup.
        clip.setPrimaryClip(ClipData.newPlainText(null, "QV8K2M7A"));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Accepting the offer fills the invitation field and leaves the clipboard holding "".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QV8K2M7A", text(reg, R.id.inivate_et));
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        String phone = freshPhone();
        type(reg, R.id.phone_et, phone);
        reg.findViewById(R.id.testcode_btn).performClick();
        waitUntil("sms code", () -> server.smsCode(phone) != null);
        // The button label counts down once a second; 2.5 seconds of idling on the main looper
        // after the code request leaves it at 58S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("58S", text(reg, R.id.testcode_btn));
    }

    @Test
    public void registerChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each click returns the toast for the first field that fails, in this order: phone empty,
        // phone format, code, invitation code, password empty, password rule.
        assertEquals("电话号码不能为空", click(reg, R.id.register_button));
        type(reg, R.id.phone_et, "2345678901");
        assertEquals("您输入的不是电话号码", click(reg, R.id.register_button));
        String phone = freshPhone();
        type(reg, R.id.phone_et, phone);
        assertEquals("验证码不能为空", click(reg, R.id.register_button));
        type(reg, R.id.testcode_et, "000000");
        assertEquals("邀请码不能为空", click(reg, R.id.register_button));
        type(reg, R.id.inivate_et, "QV8K2M7A");
        assertEquals("密码不能为空", click(reg, R.id.register_button));
        // "ab_12" breaks the rule stated in the toast twice: it has five characters and an
        // underscore.
        type(reg, R.id.password_et, "ab_12");
        assertEquals("您输入的密码不符合规则，密码包含6-12位,只能为字母或数字", click(reg, R.id.register_button));

        type(reg, R.id.password_et, "abc123");
        reg.findViewById(R.id.testcode_btn).performClick();
        waitUntil("sms code", () -> server.smsCode(phone) != null);
        // Types a code that is sure to differ from the one the server sent, so the server refuses
        // it and the screen stays.
        type(reg, R.id.testcode_et, server.smsCode(phone).equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.register_button).performClick();
        waitUntil("code refused", () -> "验证码错误或已过期".equals(lastToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void logoutDropsTheTokenAndKeepsCapturesThenTouristBrowses() throws Exception {
        // the home screen the login opened, run by a controller that can destroy it as the system does after finish()
        ActivityController<HomeActivity> run = Robolectric.buildActivity(HomeActivity.class,
                login("13800000002", "pass456").getIntent()).setup();
        HomeActivity home = run.get();
        // A capture still waiting to be sent for this user; logging out must leave it in the
        // database.
        ListCacheBean2 capture = new ListCacheBean2();
        capture.setUsername("13800000002");
        capture.setTaskId("logout-kept");
        capture.setGridPosition(1);
        capture.setShootingTime(1000L);
        capture.setDistance(120.0);
        MyDbSqLiteService db = MyDbSqLiteService.getInstance(app);
        db.saveWillSend(capture);
        // The count taken before logout, compared with the count after it.
        long before = db.getCount("13800000002", false);
        assertTrue(before > 0);

        tapWoDeRow(home, R.id.logout);
        // Confirms logout in the dialog it shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_true_tv).performClick();
        LoginActivity login = startNext(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // Logout removes the token, so it reads null. A password change, by contrast, leaves "".
        assertEquals(null, PreferencesUtils.getString(app, "token"));
        assertEquals(before, db.getCount("13800000002", false));

        // Destroys the old HomeActivity as the system would after finish(), before tourist
        // browsing starts in a new one.
        run.destroy();
        login.findViewById(R.id.tourists_tv).performClick();
        final ListView list = (ListView) startNext(login, HomeActivity.class).findViewById(R.id.renwu_shLv);
        waitUntil("public tasks", () -> list.getAdapter().getCount() > 0);
        Thread.sleep(500); // the stale Me tab's reply, had it asked
        shadowOf(Looper.getMainLooper()).idle();
        // Any failure while the stale screen shut down would show up as a crash.txt in the app's
        // external files.
        assertFalse(new File(app.getExternalFilesDir(null), "crash.txt").exists());
    }

    @Test
    public void changedPasswordIsTheNextLogin() throws Exception {
        String phone = freshPhone();
        HomeActivity home = register(phone, "old123");
        tapWoDeRow(home, R.id.change_pwd_relayout);
        final ChangePassWordActivity change = startNext(home, ChangePassWordActivity.class);
        type(change, R.id.input_oldpsw_edit, "old123");
        type(change, R.id.input_newpsw_edit, "new456");
        type(change, R.id.input_newpsw_again_edit, "new457");
        // A mismatched confirmation is caught on the click, before any request.
        assertEquals("确认的密码不一致", click(change, R.id.change_psw_button));
        type(change, R.id.input_newpsw_again_edit, "new456");
        change.findViewById(R.id.change_psw_button).performClick();
        waitUntil("password changed", change::isFinishing);
        assertEquals("修改密码成功", lastToast());
        // After the change the token reads "", both screens finish, and the login screen comes
        // next.
        assertEquals("", PreferencesUtils.getString(app, "token"));
        assertTrue(home.isFinishing());
        startNext(change, LoginActivity.class);

        // The old password is now refused and the new one logs in.
        loginRefused(phone, "old123");
        login(phone, "new456");
    }

    @Test
    public void changedPhoneIsTheNextLoginName() throws Exception {
        // Both numbers come from freshPhone, and the counter keeps them apart.
        String oldPhone = freshPhone(), newPhone = freshPhone();
        HomeActivity home = register(oldPhone, "pho123");
        tapWoDeRow(home, R.id.number_relayout);
        final ChangePhoneActivity change = startNext(home, ChangePhoneActivity.class);
        // Both buttons check the phone field before doing anything else.
        assertEquals("电话号码不能为空", click(change, R.id.get_code_text));
        type(change, R.id.phone_et, "12345");
        assertEquals("您输入的不是电话号码", click(change, R.id.get_code_text));
        assertEquals("您输入的不是电话号码", click(change, R.id.change_phone_btn));
        type(change, R.id.phone_et, newPhone);
        assertEquals("验证码不能为空", click(change, R.id.change_phone_btn));
        change.findViewById(R.id.get_code_text).performClick();
        waitUntil("sms code", () -> server.smsCode(newPhone) != null);
        type(change, R.id.code_et, server.smsCode(newPhone));
        change.findViewById(R.id.change_phone_btn).performClick();
        waitUntil("phone changed", change::isFinishing);
        assertEquals("号码修改成功", lastToast());
        // The new phone replaces the saved username, and both screens finish.
        assertEquals(newPhone, PreferencesUtils.getString(app, "username"));
        assertTrue(home.isFinishing());
        startNext(change, LoginActivity.class);

        // Only the new phone works as the login name; the password is unchanged.
        loginRefused(oldPhone, "pho123");
        login(newPhone, "pho123");
    }
}
