/*
 * Drives app jobs that cross screens: a push notification opening a task detail, the first-visit
 * guide covers on the detail and home screens, the crash report path, the strategy pager and
 * full-screen video. Tests log in through the base class, then feed input the way the system
 * would, through broadcasts, touch events, looper time and shadow media info. They read results
 * from view trees, preferences, drawn pixels or the server's recorded logs. `settle` runs the main
 * looper so newly added views are laid out before any position is read.
 */
package com.quavovio.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.monitor.activity.CrashDialogActivity;
import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.activity.RenWuVideoActivity;
import com.quavovio.monitor.activity.StrategyActivity;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.view.GuideView;
import com.quavovio.monitor.view.TaskVideoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemJobsTest extends JobTestBase {

    /** The push service delivers an opened notification with these extras; returns what the app started. */
    private Intent openNotification(String extras) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Clearing first means the intent returned below can only come from this broadcast, not
        // from an earlier start.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(push);
        // The receiver runs on the main looper, and idling it lets the broadcast be handled before
        // the started-activity queue is read. The result is null when the receiver started
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String address(Activity detail) {
        return ((TextView) detail.findViewById(R.id.renwu_detail_address)).getText().toString();
    }

    /** The guide cover over the activity's window, or null. */
    private static GuideView guide(Activity activity) {
        // Guide covers are added as direct children of the decor view, so only that level is
        // scanned and the first GuideView found is returned.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger down and up on the view. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The coordinates are view-local (half width, half height) because the event goes
            // straight to the view, not through the window. Down and up share one timestamp, a
            // zero-length tap.
            MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Runs the main looper through the next frames, so what was just added is laid out. */
    private static void settle() {
        // idleFor runs every task due within the next 500 ms of Robolectric's clock, which
        // includes the frame and layout callbacks for views just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Centre of the view in window coordinates. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a 100×40 view whose window position is (20, 300) gives the centre (70, 320).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static RenWuDetailActivity2 openFirstTask(HomeActivity home) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.renwu_shLv);
        // Waits for more than one laid-out row before clicking the first.
        waitUntil("task list", () -> list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final RenWuDetailActivity2 detail = startNext(home, RenWuDetailActivity2.class);
        final ExpandableListView rows = (ExpandableListView) detail.findViewById(R.id.renwu_detail_expandListView);
        // The detail counts as ready once the address header is filled and the expandable list has
        // more than three rows. The guide test reads rows 1 and 2 of that list.
        waitUntil("task rows", () -> address(detail).length() > 0 && rows.getChildCount() > 3);
        settle();
        return detail;
    }

    private static Bitmap snapshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size, so it must run after layout; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void openedTaskNotificationOpensThatTasksDetail() throws Exception {
        login("13800000001", "abc123");

        Intent opened = openNotification("{\"taskId\":\"101\"}");
        // Built from the intent the notification started, so the extras the receiver put in reach
        // the detail screen.
        final ActivityController<RenWuDetailActivity2> detail = Robolectric.buildActivity(RenWuDetailActivity2.class, opened).setup();
        waitUntil("task 101", () -> address(detail.get()).equals("上海市黄浦区南京东路300号"));
        // the screen is open (singleTask): the next task's notification reaches it as a new intent
        detail.newIntent(openNotification("{\"taskId\":\"106\"}"));
        waitUntil("task 106", () -> address(detail.get()).equals("上海市黄浦区西藏中路268号"));
        // a notice without a task opens nothing
        assertNull(openNotification("{\"type\":\"system\"}"));
    }

    /** A phone tall enough that the detail list shows its header, a row and its slots at once, as the guide waits for. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstDetailVisitGuidesThenTaskListGuideShowsOnce() throws Exception {
        HomeActivity home = login("13800000001", "abc123");
        RenWuDetailActivity2 detail = openFirstTask(home);
        ExpandableListView rows = (ExpandableListView) detail.findViewById(R.id.renwu_detail_expandListView);
        // The dp offsets below are multiplied by this density to compare them with pixel
        // positions.
        float dp = detail.getResources().getDisplayMetrics().density;

        // step 1: guide3 above the first slot of the first row, in a 110dp square hole
        GuideView first = guide(detail);
        View hint = first.getChildAt(0);
        final ImageView guide3 = (ImageView) hint.findViewById(R.id.guide_imageview);
        waitUntil("guide3 image", () -> guide3.getDrawable() != null);
        // Row 2 of the list is the first row's slot grid (row 1 is the row itself, with its submit
        // text). The centre of its first cell is the hole's centre.
        float[] slot = centre(((GridView) rows.getChildAt(2)).getChildAt(0));
        // A 110dp square centred on the slot reaches 55dp each way. The hint's left edge lines up
        // with the hole's left edge and its bottom with the hole's top, so it sits just above the
        // hole. The tolerance of 1 px absorbs rounding.
        assertEquals(slot[0] - 55 * dp, hint.getLeft(), 1);
        assertEquals(slot[1] - 55 * dp, hint.getBottom(), 1);
        touch(first);
        // step 2: left of a round hole (radius 80) over the row's submit text
        GuideView second = guide(detail);
        // Each step is a new GuideView, not the first one reused.
        assertNotEquals(first, second);
        float[] submit = centre(((ViewGroup) rows.getChildAt(1)).getChildAt(3));
        // Unlike the 55dp above, 80 is compared unscaled, in pixels. The hint's right edge meets
        // the circle's leftmost x and its top meets the circle's top y.
        assertEquals(submit[0] - 80, second.getChildAt(0).getRight(), 1);
        assertEquals(submit[1] - 80, second.getChildAt(0).getTop(), 1);
        touch(second);
        assertNull(guide(detail));
        // This flag, set once the detail guides finish, is what lets the home screen show its list
        // guide.
        assertTrue(PreferencesUtils.getBoolean(app, "guide_qingdan", false));

        // the home screen it opens shows the task list's guide once, below the first task
        final HomeActivity home2 = startNext(detail, HomeActivity.class);
        waitUntil("task list guide", () -> guide(home2) != null);
        // Only the newly started home screen gets the guide; the one below it in the stack gets
        // none.
        assertNull(guide(home));
        GuideView listGuide = guide(home2);
        View firstTask = ((ListView) home2.findViewById(R.id.renwu_shLv)).getChildAt(0);
        float[] task = centre(firstTask);
        // Here the hint's top sits 41dp below the first task's centre.
        assertEquals(task[1] + 41 * dp, listGuide.getChildAt(0).getTop(), 1);
        Bitmap covered = snapshot(home2);
        touch(listGuide);
        assertNull(guide(home2));
        // Dismissing the list guide clears the flag again, which is why that guide appears only
        // once.
        assertFalse(PreferencesUtils.getBoolean(app, "guide_qingdan", true));
        Bitmap open = snapshot(home2);
        // At the task's centre the cover leaves a hole, so the pixel is the same with and without
        // it. At (2, 2) the cover's shade changes the pixel.
        assertEquals(open.getPixel((int) task[0], (int) task[1]), covered.getPixel((int) task[0], (int) task[1]));
        assertNotEquals(open.getPixel(2, 2), covered.getPixel(2, 2));

        // second visit: no guide
        assertNull(guide(openFirstTask(home2)));
    }

    @Test
    public void crashIsWrittenShownAndUploaded() throws Exception {
        // An uncaught exception on a plain thread goes to the default handler on that same thread.
        // join() returns only after the handler finishes, so the crash file can be read at once.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("slot 3 has no row");
        });
        worker.start();
        worker.join();
        File crash = new File(app.getExternalFilesDir(null), "crash.txt");
        String written = new String(Files.readAllBytes(crash.toPath()), "UTF-8");
        assertTrue(written.contains("IllegalStateException: slot 3 has no row"));

        // The crash handler started CrashDialogActivity. The test builds that activity itself from
        // the recorded intent.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashDialogActivity.class.getName(), shown.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(CrashDialogActivity.class, shown).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("crash!", shadowOf(dialog).getTitle().toString());
        // Counting the logs first lets the new upload be read at index `before`, whatever earlier
        // calls logged.
        int before = server.appLogs().size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("upload", () -> screen.isFinishing());
        assertEquals("异常提交成功", lastToast());
        Map<String, Object> log = server.appLogs().get(before);
        assertEquals("异常日志", log.get("flagType"));
        // The uploaded file's bytes, decoded as UTF-8, must equal exactly the text written to
        // crash.txt.
        assertEquals(written, new String((byte[]) ((Map<?, ?>) log.get("files")).get("crash.txt"), "UTF-8"));
    }

    @Test
    public void guidePagesShowAndButtonTurnsThePage() {
        StrategyActivity strategy = Robolectric.buildActivity(StrategyActivity.class).setup().get();
        ViewPager pager = (ViewPager) strategy.findViewById(R.id.stagtegy_viewpager);
        // The page text is the page index, three spaces, then a name. The button moves the pager
        // from item 0 to item 1.
        assertEquals("0   test", shownPage(pager));
        strategy.findViewById(R.id.test_btn).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("1   test", shownPage(pager));
    }

    /** The name on the StrategyFragment page the pager shows now. */
    private static String shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places page n at x = n × width when pages have no margin. The child whose
            // left equals currentItem × width is therefore the page on screen; for example, item 1
            // on a 1080-px pager is the child at left 1080.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) pager.getChildAt(i).findViewById(R.id.strategy_name_tv)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void videoPlaysFullScreen() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "task.mp4");
        // Four bytes are enough because the file only has to exist; what playback reports comes
        // from the MediaInfo registered below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // what the phone's decoder reports for this file: 5 s long, first frame drawn at once
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // Rendering start is reported 1 ms into playback, on top of a 5000 ms duration.
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The info is keyed by the file's path, the same data source the player is given through
        // the "filePath" extra.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), info);

        Intent intent = new Intent(app, RenWuVideoActivity.class);
        intent.putExtra("filePath", video.getPath());
        Activity screen = Robolectric.buildActivity(RenWuVideoActivity.class, intent).setup().get();
        final TaskVideoPlayerView player = (TaskVideoPlayerView) screen.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(JZVideoPlayer.FULLSCREEN_ORIENTATION, screen.getRequestedOrientation());
        assertEquals(video.getPath(), player.getCurrentUrl());
        // the display hands the player its surface
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        waitUntil("playing", () -> {
            // Each poll advances the looper 10 ms. This lets the shadow player move through
            // prepare and the 1 ms rendering event until the view reaches the playing state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING;
        });
    }
}
