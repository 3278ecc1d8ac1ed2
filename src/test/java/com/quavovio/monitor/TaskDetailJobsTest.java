/*
 * Exercises the task detail screen end to end. Each test logs in and opens a task from the home
 * list, then acts for the phone: location fixes with a geocoder shadow that returns a chosen
 * address, camera and recorder results, permission answers and popup taps. It checks both the
 * views and the local SQLite cache of captures. The geocoder address, the `Local` place, the
 * SQLite rows, FileProvider's folder map and the HTTP cache all survive between tests, so @Before
 * and @After reset them; every detail screen goes through `open` so it can be destroyed
 * afterwards. The helpers at the end find rows and slot cells by packed position and rely on the
 * tall h2000dp screen keeping every row laid out.
 */
package com.quavovio.monitor;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.JudgeActivity;
import com.quavovio.monitor.activity.MyCameraActivity;
import com.quavovio.monitor.activity.PlayVideoActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.activity.ViewRenWuPicActivity;
import com.quavovio.monitor.api.ApiManage;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.PictureBean;
import com.quavovio.monitor.bean.TaskBean;
import com.quavovio.monitor.bean.UpdateFinishEvent;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.PreferencesUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.Cache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 19: the task detail screen, opened from the task list after logging in. */
@Config(qualifiers = "h2000dp", shadows = TaskDetailJobsTest.PlaceGeocoder.class)
public class TaskDetailJobsTest extends JobTestBase {
    private static final String USER1 = "13800000001", USER2 = "13800000002";
    /**
     * The camera-denied toast, which both the detail screen and the video player show.
     */
    private static final String CAMERA_DENIED = "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。";

    /** The phone's geocoder: every position gets the address the test set. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so tests can set it without a shadow instance. While it is null every lookup
         * returns an empty list.
         */
        static String address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The limit `max` is ignored: the list holds at most one address.
            List<Address> found = new ArrayList<>();
            if (address != null) {
                Address a = new Address(Locale.CHINA);
                a.setAddressLine(0, address);
                a.setLocality("上海市");
                found.add(a);
            }
            return found;
        }
    }

    private final List<ActivityController<RenWuDetailActivity2>> details = new ArrayList<>();
    /**
     * Filled by onFinished only while this test object is registered on the EventBus, which only
     * the submit test does; elsewhere it stays null.
     */
    private UpdateFinishEvent finished;

    @Subscribe
    public void onFinished(UpdateFinishEvent event) {
        finished = event;
    }

    /**
     * A fresh app: each test has its own files folder, while FileProvider keeps the folders it met first, and the
     * HTTP cache (1 s, keyed by address only, so one user could get another's answer) lives for the whole run.
     */
    @Before
    public void freshFoldersAndHttpCache() throws Exception {
        // Reaches private static fields by name. If a field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test in this class fails here.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        Field http = ApiManage.class.getDeclaredField("cache");
        http.setAccessible(true);
        ((Cache) http.get(null)).evictAll();
    }

    /** The cache, the last place and the event bus outlive a test: close the screens, restore the place, drop the captures. */
    @After
    public void closeScreensAndForgetCaptures() {
        for (ActivityController<RenWuDetailActivity2> detail : details) {
            // The controller is taken through pause, stop and then destroy, in lifecycle order.
            detail.pause().stop().destroy();
        }
        PlaceGeocoder.address = null;
        // Puts back the place the tests start from, overwriting whatever a fix stored.
        Local.getInstance().setInfo("上海", 121.435451, 31.23458, "示例市示例区示例路1号");
        MyDbSqLiteService db = MyDbSqLiteService.getInstance(app);
        // These are the task and user pairs the tests write captures for. Positions 1 to 6 cover
        // two rows of three slots; row 1, slot 1 of task 101 is position 5.
        for (String[] own : new String[][]{{"101", USER1}, {"101", USER2}, {"103", USER2}}) {
            for (int position = 1; position <= 6; position++) {
                db.deleteByTaskIdAndUsernameAndPosition(own[0], own[1], position);
            }
        }
    }

    @Test
    public void openTaskShowsHeaderBannersAndSlotStates() throws Exception {
        RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        assertEquals("上海市黄浦区南京东路300号", text(d, R.id.renwu_detail_address));
        assertEquals("2026.11.01至2027.01.31", text(d, R.id.renwu_detail_time));
        assertEquals("户外大牌", text(d, R.id.renwu_detail_media_type));
        assertEquals(Arrays.asList("任务名称: ", "南京东路步行街大牌", "品牌: ", "清泉矿泉水", "广告主: ", "清泉饮品有限公司"),
                texts(d.findViewById(R.id.renwu_detail_left_listview)));
        assertEquals(Arrays.asList("画面信息", "媒体: ", "户外大牌", "城市: ", "上海"), texts(d.findViewById(R.id.renwu_detail_right_listview)));
        // Task 101 has exactly one item in the image strip.
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.image_recycleView)).getAdapter().getItemCount());
        // Only the first two texts of the group row are compared; later views in the row are left
        // out.
        assertEquals(Arrays.asList("上刊", "未完成"), texts(group(d, 0)).subList(0, 2));
        // Slot captions of row 0 in cell order, then of row 1 below. They are read from the
        // laid-out cells.
        assertEquals(Arrays.asList("已完成", "待重拍", "待拍摄"), states(d, 0));
        assertEquals(Arrays.asList("待审核", "待拍照", "待拍摄"), states(d, 1));

        // a video without a thumbnail, bound to the cell of a shown picture, shows the add image instead
        GridView grid = grid(d, 0);
        ImageView cell = grid.getChildAt(0).findViewById(R.id.renwu_detail_gridview_imgview);
        // ConstantState identifies the resource a drawable came from, so a loaded picture can be
        // told apart from the add image.
        Drawable.ConstantState add = app.getResources().getDrawable(R.mipmap.renwu_add_img).getConstantState();
        waitUntil("picture", () -> cell.getDrawable() != null && cell.getDrawable().getConstantState() != add);
        // Binds position 2, a video with no thumbnail, into cell 0's view the way a recycled
        // convertView is reused. The picture still shown there must be replaced.
        grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        waitUntil("add image", () -> cell.getDrawable().getConstantState() == add);
    }

    @Test
    public void rowWithoutSlotsLeavesTheNextRowItsOwnSlots() throws Exception {
        RenWuDetailActivity2 d = openTask(USER1, "abc123", "104");
        // Row 1's grid has no cells, yet row 2 must still show its own two slots rather than ones
        // shifted from row 1.
        assertEquals(0, grid(d, 1).getChildCount());
        assertEquals(Arrays.asList("待拍照", "待拍照"), states(d, 2));
    }

    @Test
    public void taskOfAnotherUserIsRefused() throws Exception {
        login(USER2, "pass456");
        // Opened straight from an intent, not through the home list.
        final RenWuDetailActivity2 d = open(new Intent(app, RenWuDetailActivity2.class).putExtra("taskId", "102").putExtra("distance", 0.0));
        waitUntil("refusal", () -> ShadowToast.showedToast("浏览该任务权限不足"));
        // After the refusal the header stays empty and no groups are bound.
        assertEquals("", text(d, R.id.renwu_detail_address));
        assertEquals(0, ((ExpandableListView) d.findViewById(R.id.renwu_detail_expandListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void locationFixUpdatesPlaceAndDistance() throws Exception {
        // The fix is set up before the screen opens, so the screen's first location request finds
        // it.
        fix(31.2365, 121.4785, "上海市黄浦区南京东路318号");
        final RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        waitUntil("first fix", () -> ShadowToast.showedToast("gps定位成功"));
        // The fix lies 0.0005° north and east of 31.236, 121.478, the destination the navigation
        // test sees. That is ≈55.6 m north and ≈47.6 m east at this latitude, and √(55.6²+47.6²) ≈
        // 73 m, shown in metres.
        assertEquals("73米", text(d, R.id.renwu_detail_distence));
        assertEquals("上海市黄浦区南京东路318号", PreferencesUtils.getString(app, "addr"));

        fix(31.30, 121.52, "上海市杨浦区邯郸路");
        d.findViewById(R.id.renwu_detail_gps).performClick();
        // 0.064° north is ≈7.1 km and 0.042° east is ≈4.0 km at this latitude, about 8.16 km in
        // all, shown in kilometres with one decimal. The gps button asks for the new fix.
        waitUntil("new fix", () -> text(d, R.id.renwu_detail_distence).equals("8.2公里"));
        assertEquals("上海市杨浦区邯郸路", Local.getInstance().getAddr());
        // The stored latitude is the number's string form, so 31.30 is saved as "31.3".
        assertEquals("31.3", PreferencesUtils.getString(app, "latitude"));
    }

    @Test
    public void locationWithoutFixOrPermissionSaysWhy() throws Exception {
        final RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        // No fix was simulated in this test, so the screen reports failure and opens its GPS
        // popup.
        waitUntil("no fix", () -> ShadowToast.showedToast("定位失败"));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.custom_gps_time_view));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        d.findViewById(R.id.renwu_detail_gps).performClick();
        assertTrue(ShadowToast.showedToast("没有权限,请手动开启定位权限"));
        // the permission dialog is dismissed: no answer comes back
        d.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[0]);
        assertEquals("获取位置权限失败，请手动开启", lastToast());
        // 111 is the location request code. An explicit denial gives the same toast as the
        // dismissed dialog above.
        answerPermission(d, 111, false);
        assertEquals("获取位置权限失败，请手动开启", lastToast());
    }

    @Test
    public void photoForEmptySlotIsKeptWithTimePlaceAndDevice() throws Exception {
        fix(31.2365, 121.4785, "上海市黄浦区南京东路318号");
        RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        waitUntil("fix", () -> ShadowToast.showedToast("gps定位成功"));
        // Taken before the tap so the stored shooting time has a lower bound.
        long before = System.currentTimeMillis();
        // Taps row 1, slot 1 of task 101. With three slots per row this is position 5 (3 + 1 + 1),
        // the position queried below.
        tap(d, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(d).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 123 is the request code the detail screen uses for the system camera; takePhoto answers
        // that request.
        assertEquals(123, camera.requestCode);
        // The camera is told to write to a content URI from the app's FileProvider rather than to
        // a raw file path.
        assertEquals("com.quavovio.monitor.activity", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        File photo = takePhoto(d, 1, 1);

        ListCacheBean2 row = cached("101", 5, USER1, false);
        assertEquals(photo.getPath(), row.getResourcePath());
        assertTrue(photo.length() > 0 && photo.length() <= 1024 * 1024);
        assertEquals("下刊夜景", row.getFileNameValue());
        assertEquals("上海市黄浦区南京东路318号", row.getShootingAddr());
        // Latitude and longitude come from the fix itself; only the address comes from the
        // geocoder.
        assertEquals(31.2365, row.getLatitude(), 1e-9);
        assertEquals(121.4785, row.getLongitude(), 1e-9);
        assertTrue(row.getShootingTime() >= before);
        assertTrue(row.getDeviceParam().contains("Android"));
        // Saving the capture also sends the WILL_SEND_COUNT broadcast.
        assertTrue(sentCountBroadcast());
    }

    @Test
    public void photoRefusedOrCancelledLeavesSlotEmpty() throws Exception {
        final RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        // With the camera denied, the tap asks for the permission with code 222, and the denial
        // shows the camera-denied toast.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tap(d, 1, 1);
        answerPermission(d, 222, false);
        assertEquals(CAMERA_DENIED, lastToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(d, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
        // A cancelled camera result must leave the slot waiting and add no unsent row at position
        // 5.
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("待拍照", states(d, 1).get(1));
        assertTrue(MyDbSqLiteService.getInstance(app).queryListByPositionAndUsername("101", 5, USER1, false).isEmpty());
    }

    @Test
    public void videoIsRecordedCachedWithItsFirstFrameAndReplayed() throws Exception {
        final RenWuDetailActivity2 d = openTask(USER2, "pass456", "101");
        // too short: started and stopped at once
        MyCameraActivity recorder = recordVideo(d, 0, 2, null);
        // With stopAt null, recording was stopped right after it began, and confirming it is
        // rejected as too short.
        recorder.findViewById(R.id.back_queren).performClick();
        waitUntil("too short", () -> ShadowToast.showedToast("视频拍摄时间过短,请重新拍摄"));
        // Row 0, slot 2 is the video slot, and it keeps its waiting caption.
        assertEquals("待拍摄", states(d, 0).get(2));

        // Records until the countdown shows 12s, three seconds under the 15 s limit.
        recorder = recordVideo(d, 0, 2, "12s");
        // retaken, then sent to the background and back: the countdown starts again from the limit, on a camera
        // released with the surface and opened again on the new one
        recorder.findViewById(R.id.re_paizhao).performClick();
        // Retaking puts the countdown back at the 15 s limit.
        assertEquals("15s", text(recorder, R.id.second_tv));
        // The recorder's private camera field is read by name, before the pause and after the
        // resume, to tell the two camera objects apart.
        Camera first = ReflectionHelpers.getField(recorder, "myCamera");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.capture_surfaceview)).getFakeSurfaceHolder();
        // The loop runs over a copy, so a callback that changes the holder's callback list cannot
        // disturb it.
        new ArrayList<>(holder.getCallbacks()).forEach(callback -> callback.surfaceDestroyed(holder));
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(recorder);
        phone.callActivityOnStop(recorder);
        // The camera must already be released once the recorder has stopped.
        assertTrue(shadowOf(first).isReleased());
        phone.callActivityOnRestart(recorder);
        phone.callActivityOnStart(recorder);
        phone.callActivityOnResume(recorder);
        // The surface is recreated only after resume, the order in which an activity returns to
        // the foreground.
        new ArrayList<>(holder.getCallbacks()).forEach(callback -> callback.surfaceCreated(holder));
        Camera again = ReflectionHelpers.getField(recorder, "myCamera");
        // The new camera is previewing on the same holder, which shows the surface was bound
        // again.
        assertTrue(shadowOf(again).isPreviewing() && shadowOf(again).getPreviewDisplay() == holder);
        recorder.findViewById(R.id.ib_stop).performClick();
        final MyCameraActivity retaken = recorder;
        waitUntil("recording again", () -> text(retaken, R.id.second_tv).equals("12s"));
        recorder.findViewById(R.id.ib_stop).performClick();
        Intent asked = recorder.getIntent();
        // The detail screen asks for a 15 s limit and names the output folder and file name.
        assertEquals(15, asked.getIntExtra("maxVideoShootingSeconds", 0));
        // The same path recordVideo wrote content to.
        File video = new File(asked.getStringExtra("path"), asked.getStringExtra("currentName"));
        recorder.findViewById(R.id.back_queren).performClick();
        assertTrue(recorder.isFinishing());
        waitUntil("video kept", () -> "未发送".equals(states(d, 0).get(2)));
        ListCacheBean2 row = cached("101", 3, USER2, false);
        assertEquals(video.getPath(), row.getResourcePath());
        assertEquals(2, row.getGridFormat());
        // The first frame is stored beside the video under the same name ending in .jpg; for
        // example, x.mp4 gives x.jpg.
        assertEquals(video.getPath().replace(".mp4", ".jpg"), row.getThumbnailPath());
        assertTrue(new File(row.getThumbnailPath()).length() > 0);

        // replay and retake
        tap(d, 0, 2);
        // Tapping an unsent video opens the player instead of the recorder.
        PlayVideoActivity player = startNext(d, PlayVideoActivity.class);
        assertEquals(View.GONE, player.findViewById(R.id.renwu_video_reason_layout).getVisibility());
        // the camera permission dialog is dismissed: no answer comes back
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        player.findViewById(R.id.rePaiZhao).performClick();
        // 333 is the player's camera request code.
        player.onRequestPermissionsResult(333, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertEquals(CAMERA_DENIED, lastToast());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        player.findViewById(R.id.rePaiZhao).performClick();
        // Once the camera is granted, a retake starts the recorder again.
        assertEquals(MyCameraActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void capturesAreViewedWithTheirTimeAndPlaceAndRetaken() throws Exception {
        RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        // Slot 0 of row 0 is a finished server capture, so the viewer shows its stored time, place
        // and coordinates.
        tap(d, 0, 0);
        ViewRenWuPicActivity viewer = startNext(d, ViewRenWuPicActivity.class);
        assertEquals("拍摄时间：" + time(1796177700000L), text(viewer, R.id.renwu_pic_time));
        assertEquals("拍摄地点：上海市黄浦区南京东路300号附近", text(viewer, R.id.renwu_pic_addr));
        assertEquals("经纬度：121.4778，31.2361", text(viewer, R.id.renwu_pic_location));
        // A finished capture offers no retake.
        assertEquals(View.GONE, viewer.findViewById(R.id.renwu_pic_repaizhao).getVisibility());

        tap(d, 0, 1);
        viewer = startNext(d, ViewRenWuPicActivity.class);
        // Slot 1 was sent back. The viewer lists its return reasons, and the retake button leads
        // to the camera answered below.
        assertEquals(Arrays.asList("退回理由", "画面模糊", "画面有遮挡", "夜景灯箱未亮"), texts(viewer.findViewById(R.id.renwu_pic_reason_layout)));
        viewer.findViewById(R.id.renwu_pic_repaizhao).performClick();
        takePhoto(d, 0, 1);

        // A new fix, so the local capture at position 5 records a different place from the server
        // captures.
        fix(31.2370, 121.4790, "上海市黄浦区南京东路330号");
        d.findViewById(R.id.renwu_detail_gps).performClick();
        waitUntil("fix", () -> ShadowToast.showedToast("gps定位成功"));
        tap(d, 1, 1);
        takePhoto(d, 1, 1);
        // There must be exactly one unsent row at position 5; it holds the local shooting time the
        // viewer must show.
        ListCacheBean2 row = cached("101", 5, USER1, false);
        tap(d, 1, 1);
        viewer = startNext(d, ViewRenWuPicActivity.class);
        assertEquals("拍摄时间：" + time(row.getShootingTime()), text(viewer, R.id.renwu_pic_time));
        assertEquals("拍摄地点：上海市黄浦区南京东路330号", text(viewer, R.id.renwu_pic_addr));
        // Longitude comes first, without trailing zeros: 121.4790 and 31.2370 appear as 121.479
        // and 31.237.
        assertEquals("经纬度：121.479，31.237", text(viewer, R.id.renwu_pic_location));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.renwu_pic_repaizhao).getVisibility());
        // retaken before it is sent: the new capture replaces the unsent one
        viewer.findViewById(R.id.renwu_pic_repaizhao).performClick();
        takePhoto(d, 1, 1);
        waitUntil("the retake alone kept", () -> {
            List<ListCacheBean2> rows = MyDbSqLiteService.getInstance(app).queryListByPositionAndUsername("101", 5, USER1, false);
            // Only one row is left and its id is new, so the earlier unsent capture was replaced,
            // not kept beside the retake.
            return rows.size() == 1 && !rows.get(0).getId().equals(row.getId());
        });
    }

    @Test
    public void submittingARowUploadsItsCapturesAndCommitsThem() throws Exception {
        final RenWuDetailActivity2 d = openTask(USER2, "pass456", "101");
        // The time the screen loaded, used by letCacheExpire below.
        final long opened = System.currentTimeMillis();
        // Row 1 has no new capture, so submitting it uploads nothing.
        group(d, 1).findViewById(R.id.renwu_detail_group_text3).performClick();
        assertEquals("暂无文件需要提交", lastToast());

        tap(d, 0, 0);
        File photo = takePhoto(d, 0, 0);
        // every upload of the row fails: the screen says so
        server.unreachable = true;
        // unreachable is reset in finally so that a failed wait cannot leave the server
        // unreachable for the rest of the test.
        try {
            group(d, 0).findViewById(R.id.renwu_detail_group_text3).performClick();
            waitUntil("upload failure", () -> ShadowToast.showedToast("阿里云图片上传失败"));
        } finally {
            server.unreachable = false;
        }
        // Waits out the HTTP cache, which @Before describes as lasting 1 s, counted from when the
        // screen opened. The reload after commit then fetches the new states.
        letCacheExpire(opened);
        // Registered only around the commit, so onFinished records the event from this submission
        // alone.
        EventBus.getDefault().register(this);
        try {
            group(d, 0).findViewById(R.id.renwu_detail_group_text3).performClick();
            waitUntil("commit", () -> ShadowToast.showedToast("此次拍摄全部提交成功"));
            waitUntil("reload", () -> "待审核".equals(states(d, 0).get(0)));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(finished);
        // After the commit, the row at position 1 is marked as sent.
        assertTrue(cached("101", 1, USER2, true).isHasSend());
        String url = ((PictureBean) grid(d, 0).getAdapter().getItem(0)).getUrl();
        // The object key is the part of the URL after "/monitor/", which is 9 characters long. The
        // server's copy must be byte-identical to the photo the camera wrote.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.object(url.substring(url.indexOf("/monitor/") + 9)));
        assertTrue(sentCountBroadcast());
    }

    @Test
    public void appraisalIsAskedBeforeShootingAndSaved() throws Exception {
        // Task 103 needs an appraisal before shooting, so tapping a slot shows a popup instead of
        // opening the camera.
        final RenWuDetailActivity2 d = openTask(USER2, "pass456", "103");
        tap(d, 0, 1);
        assertEquals("拍摄前请先完成任务评定", ((TextView) popup(R.id.custom_gps_message)).getText().toString());
        popup(R.id.custom_gps_single).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
        // 444 is the appraisal request code; the result is handed back below through
        // receiveResult.
        assertEquals(444, asked.requestCode);
        assertEquals("上海市浦东新区陆家嘴环路1000号", asked.intent.getStringExtra("address"));
        // Built from the requested intent, so it carries the task's address.
        final JudgeActivity judge = Robolectric.buildActivity(JudgeActivity.class, asked.intent).setup().get();
        final ListView questions = judge.findViewById(R.id.judge_listview);
        // All four question rows must be laid out before they can be answered.
        waitUntil("questions", () -> questions.getChildCount() == 4);
        // The load time, used to wait out the HTTP cache before the saved answers are read.
        final long loaded = System.currentTimeMillis();
        assertEquals("广告画面是否完整", text(questions.getChildAt(0), R.id.item_task_judge_text));
        answer(questions, 0, R.id.item_task_judge_radiotrue_layout, R.id.item_task_judge_radiotrue);
        answer(questions, 1, R.id.item_task_judge_radiotrue_layout, R.id.item_task_judge_radiotrue);
        // Questions 0 and 1 are answered yes and question 2 no; question 3 is left unanswered.
        answer(questions, 2, R.id.item_task_judge_radiofalse_layout, R.id.item_task_judge_radiofalse);
        judge.findViewById(R.id.judge_submit_text).performClick();
        waitUntil("saved", judge::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        // The judge activity's result code and data are handed to the detail screen by hand, as
        // the system does when that activity finishes.
        shadowOf(d).receiveResult(asked.intent, shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());

        tap(d, 0, 1);
        // Now that the appraisal is saved, the same tap opens the camera.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(d).getNextStartedActivityForResult().intent.getAction());
        letCacheExpire(loaded);
        d.findViewById(R.id.renwu_detail_judge_text).performClick();
        JudgeActivity again = startNext(d, JudgeActivity.class);
        final ListView saved = again.findViewById(R.id.judge_listview);
        waitUntil("saved answers", () -> saved.getChildCount() == 4);
        // Reopened, the judge screen shows the saved yes and no marks.
        assertEquals(View.VISIBLE, saved.getChildAt(1).findViewById(R.id.item_task_judge_radiotrue).getVisibility());
        assertEquals(View.VISIBLE, saved.getChildAt(2).findViewById(R.id.item_task_judge_radiofalse).getVisibility());
    }

    @Test
    public void navigationOffersTheInstalledMapApps() throws Exception {
        RenWuDetailActivity2 d = openTask(USER1, "abc123", "101");
        // With no map app installed, both app entries are hidden and only the web entry is
        // offered.
        d.findViewById(R.id.baidu_guide_layout).performClick();
        assertEquals(View.GONE, popup(R.id.chose_map_gaodelayout).getVisibility());
        assertEquals(View.GONE, popup(R.id.chose_map_baidulayout).getVisibility());
        popup(R.id.chose_map_netlayout).performClick();
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:"));
        // The web route keeps the task's coordinates 31.236, 121.478 unchanged as its destination.
        assertTrue(web.getDataString().contains("&destination=latlng:31.236,121.478|"));

        // Registering both packages with the shadow package manager makes the app entries appear
        // and hides the web one.
        for (String mapApp : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = mapApp;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        d.findViewById(R.id.baidu_guide_layout).performClick();
        assertEquals(View.GONE, popup(R.id.chose_map_netlayout).getVisibility());
        popup(R.id.chose_map_gaode).performClick();
        Intent amap = shadowOf(d).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        double lat = Double.parseDouble(amap.getData().getQueryParameter("dlat"));
        double lng = Double.parseDouble(amap.getData().getQueryParameter("dlon"));
        // The first app's destination is shifted from 31.236, 121.478. Each coordinate must lie
        // between 0.001 and 0.02 degrees below it, a window rather than an exact value.
        assertTrue(lat < 31.236 - 0.001 && lat > 31.236 - 0.02 && lng < 121.478 - 0.001 && lng > 121.478 - 0.02);

        d.findViewById(R.id.baidu_guide_layout).performClick();
        popup(R.id.chose_map_baidu).performClick();
        Intent baidu = shadowOf(d).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The second app gets a direction URI in its own scheme.
        assertTrue(baidu.getDataString().startsWith("bdapp://map/direction?origin=latlng:"));
    }

    // ---------- the phone and the user ----------

    private RenWuDetailActivity2 openTask(String user, String password, String taskId) throws Exception {
        // Every task is opened through the real list after logging in, so the intent carries
        // whatever the list puts into it.
        HomeActivity home = login(user, password);
        final ListView list = home.findViewById(R.id.renwu_shLv);
        waitUntil("task list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks each item whose TaskBean id matches, passing a null view. The click is checked
        // through the started intent below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (taskId.equals(((TaskBean) list.getAdapter().getItem(i)).getId())) {
                list.performItemClick(null, i, i);
            }
        }
        // The recorded intent shows the click asked for the detail screen; that screen is then
        // built as its own controller.
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(RenWuDetailActivity2.class.getName(), asked.getComponent().getClassName());
        final RenWuDetailActivity2 detail = open(asked);
        final ExpandableListView rows = detail.findViewById(R.id.renwu_detail_expandListView);
        // The screen is ready once the expandable list has at least one group.
        waitUntil("task detail", () -> rows.getExpandableListAdapter().getGroupCount() > 0);
        return detail;
    }

    private RenWuDetailActivity2 open(Intent intent) {
        // Kept in `details` so @After can destroy it.
        details.add(Robolectric.buildActivity(RenWuDetailActivity2.class, intent).setup());
        return details.get(details.size() - 1).get();
    }

    private void fix(double lat, double lng, String address) {
        // The address is set first so the geocoder lookup this fix causes returns it.
        PlaceGeocoder.address = address;
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Marks GPS as an enabled provider before the location is delivered to it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The camera app: writes a JPEG where it was asked to and answers RESULT_OK. */
    private File takePhoto(final Activity d, final int group, final int child) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written in the external files folder under the URI's last path segment, the
        // file name the screen chose.
        File photo = new File(app.getExternalFilesDir(null), out.getLastPathSegment());
        try (OutputStream os = new FileOutputStream(photo)) {
            // A 640×480 JPEG at quality 100, so the file holds real image data.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        // RESULT_OK comes with no data, so the screen must read the image from the output URI it
        // passed.
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Returns only once the slot shows the unsent caption.
        waitUntil("photo kept", () -> "未发送".equals(states(d, group).get(child)));
        return photo;
    }

    /** Taps a video slot and records in MyCameraActivity until the countdown shows the given text (null: stops at once). */
    private MyCameraActivity recordVideo(Activity d, int group, int child, final String stopAt) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera with id 0 and a 480p profile for it, so the recorder can open a
        // camera and set up recording.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, 2, 2, 2, 2500000, 30, 720, 480, 3, 96000, 44100, 2));
        tap(d, group, child);
        final MyCameraActivity recorder = startNext(d, MyCameraActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.capture_surfaceview)).getFakeSurfaceHolder();
        // The fake holder has no real surface, so its callbacks are called by hand, over a copy of
        // the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The first click starts recording and changes the button text; the click after the
        // optional wait stops it.
        recorder.findViewById(R.id.ib_stop).performClick();
        assertEquals("结束", text(recorder, R.id.ib_stop));
        if (stopAt != null) {
            waitUntil("recording", () -> text(recorder, R.id.second_tv).equals(stopAt));
        }
        recorder.findViewById(R.id.ib_stop).performClick();
        // The confirm button shows only after a stop.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.back_queren).getVisibility());
        // what the recorder wrote, and the first frame the phone's retriever reads from it
        Intent asked = recorder.getIntent();
        File video = new File(asked.getStringExtra("path"), asked.getStringExtra("currentName"));
        // 4096 zero bytes give the video file content. The retriever gets a 72×48 frame at time 0
        // for this path so a first frame can be read.
        Files.write(video.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888));
        return recorder;
    }

    /** Taps yes or no on a question and waits until the screen shows the answer. */
    private static void answer(final ListView questions, final int i, int button, final int shown) throws Exception {
        questions.getChildAt(i).findViewById(button).performClick();
        // Waiting for the marker view to become visible covers any redraw that follows the click.
        waitUntil("answer " + i, () -> questions.getChildAt(i).findViewById(shown).getVisibility() == View.VISIBLE);
    }

    private static void answerPermission(Activity activity, int code, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        // One result per requested permission, all granted or all denied; for example, a single
        // denied permission gives {PERMISSION_DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(code, request.requestedPermissions, results);
    }

    private boolean sentCountBroadcast() {
        // True if any broadcast with the action WILL_SEND_COUNT was sent through the app.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("WILL_SEND_COUNT".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private ListCacheBean2 cached(String taskId, int position, String user, boolean sent) {
        List<ListCacheBean2> rows = MyDbSqLiteService.getInstance(app).queryListByPositionAndUsername(taskId, position, user, sent);
        // Exactly one row is required; no row or a duplicate fails here.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    // ---------- what the screen shows ----------

    private static String time(long millis) {
        // Two spaces between date and time, formatted in the default time zone, the same text the
        // viewer shows after its label.
        return new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(millis));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child order. A TextView adds its text and is not searched further, so nested
     * layouts flatten to their texts in order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The content of the newest window (a popup) that holds this id. */
    private static View popup(int id) {
        // WindowManagerGlobal lists root views in the order they were added, so scanning from the
        // end finds the newest window first. Returns null if no window holds the id.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View row(Activity detail, long packed) {
        ExpandableListView rows = detail.findViewById(R.id.renwu_detail_expandListView);
        // A packed position becomes its flat index among the expanded rows, then a child index by
        // subtracting the first visible position; flat 3 with first visible 0 is child 3. This
        // works only for laid-out rows, hence the tall h2000dp screen.
        return rows.getChildAt(rows.getFlatListPosition(packed) - rows.getFirstVisiblePosition());
    }

    private static View group(Activity detail, int group) {
        return row(detail, ExpandableListView.getPackedPositionForGroup(group));
    }

    private static GridView grid(Activity detail, int group) {
        // Each group's only child, at child position 0, is the GridView holding all its slots.
        return (GridView) row(detail, ExpandableListView.getPackedPositionForChild(group, 0));
    }

    private static void tap(Activity detail, int group, int child) {
        GridView grid = grid(detail, group);
        // Passes the slot index as both position and id; the cell must already be laid out.
        grid.performItemClick(grid.getChildAt(child), child, child);
    }

    private static List<String> states(Activity detail, int group) {
        GridView grid = grid(detail, group);
        List<String> out = new ArrayList<>();
        // Reads only laid-out cells; on the tall screen every slot of a group is laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(text(grid.getChildAt(i), R.id.renwu_detail_gridview_text));
        }
        return out;
    }
}
