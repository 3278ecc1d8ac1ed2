/*
 * Covers the list tab's waiting captures, kept in the local database, and its sent resources
 * fetched from the server. Before each test every waiting row of the test user is deleted;
 * capture() then writes a small JPEG, and a clip for a video, into the app's image folder and
 * saves a waiting row that points at it. openList logs in, taps the tab and polls the fragment
 * manager until the top fragment is a QingDanFragment, keeping its view in tab for v() and the
 * other helpers. The tests drive paging, the grid and list views, detail screens, selection,
 * delete and resend, and the review states of sent resources.
 */
package com.quavovio.monitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.PlayVideoActivity;
import com.quavovio.monitor.activity.QingDanDetailActivity;
import com.quavovio.monitor.activity.QingDanDetailFinishActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.activity.ViewPicActivity;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.fragment.QingDanFragment;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.CleanMessageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 22: the 清单 tab's waiting and sent captures, their detail screens, delete and resend. */
public class ResourceListJobsTest extends JobTestBase {

    /**
     * Every capture and login uses this account, and setup clears only its rows.
     */
    private static final String USER = "13800000001";
    private MyDbSqLiteService db;
    private HomeActivity home;
    private View tab;

    @Before
    public void noUnsentCapturesLeft() {
        db = MyDbSqLiteService.getInstance(app);
        // With false, as in getCount for the waiting rows, this takes up to 1000 rows from offset
        // 0; each is deleted by its key so counts start from zero.
        for (ListCacheBean2 bean : db.queryByPage(USER, false, 0, 1000)) {
            db.deleteByKey(bean.getId());
        }
    }

    /** A capture cached as the task detail screen does after the camera returns: a small JPEG (and a clip for a video). */
    private ListCacheBean2 capture(String taskId, int position, int format, long time) throws Exception {
        String dir = CleanMessageUtil.imageFilePath(app);
        // The files are named after the shooting time, so each capture in a test needs a different
        // time or it overwrites an earlier file.
        File jpg = new File(dir, time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A 16 by 12 bitmap compressed at quality 90 gives a small but real JPEG.
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ListCacheBean2 bean = new ListCacheBean2();
        bean.setUsername(USER);
        bean.setTaskId(taskId);
        bean.setGridPosition(position);
        bean.setGridFormat(format);
        bean.setFileNameValue(format == 2 ? "视频" : "下刊远景");
        bean.setState("2001-0001");
        bean.setMediaName("地铁灯箱");
        bean.setStartDateStr("2026-05-01");
        bean.setEndDateStr("2026-05-31");
        bean.setAddress("上海市长宁区长宁路1018号中山公园站");
        bean.setDistance(230.0);
        bean.setLongitude(121.4172);
        bean.setLatitude(31.2197);
        bean.setShootingAddr("上海市长宁区长宁路1018号附近");
        bean.setShootingTime(time);
        bean.setDeviceParam("Robolectric");
        // A video, format 2, gets a 2048 byte clip as its resource and the JPEG as its thumbnail;
        // any other format uses the JPEG itself.
        if (format == 2) {
            File mp4 = new File(dir, time + ".mp4");
            try (FileOutputStream out = new FileOutputStream(mp4)) {
                out.write(new byte[2048]);
            }
            bean.setResourcePath(mp4.getPath());
            bean.setThumbnailPath(jpg.getPath());
        } else {
            bean.setResourcePath(jpg.getPath());
        }
        // saveWillSend must report success, or the test stops here.
        assertTrue(db.saveWillSend(bean));
        return bean;
    }

    /** Logs in and opens the 清单 tab of the home screen. */
    private QingDanFragment openList() throws Exception {
        home = login(USER, "abc123");
        home.findViewById(R.id.home_rb_qingdan).performClick();
        // The last fragment the manager holds is taken as the shown tab; the same Callable serves
        // the poll and the fetch after it.
        java.util.concurrent.Callable<Object> shown = () -> {
            java.util.List<android.support.v4.app.Fragment> tabs = home.getSupportFragmentManager().getFragments();
            return tabs.isEmpty() ? null : tabs.get(tabs.size() - 1);
        };
        waitUntil("list tab", () -> shown.call() instanceof QingDanFragment);
        QingDanFragment list = (QingDanFragment) shown.call();
        tab = list.getView();
        return list;
    }

    private View v(int id) {
        return tab.findViewById(id);
    }

    private ListView listView(int id) {
        return (ListView) v(id);
    }

    private void tap(ListView list, int position) {
        // Clicks through the list's item listener with a freshly built row, the position and id 0,
        // so no layout is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void waitingCapturesListTenAtATimeAndOpenTheirDetail() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten photos: i 0 to 5 go to task 103 at positions 1 to 6, and i 6 to 9 to task 105 at
            // positions 1 to 4, since i-5 gives 1 to 4.
            capture(i < 6 ? "103" : "105", i < 6 ? i + 1 : i - 5, 1, 1790000000000L + i);
        }
        ListCacheBean2 video = capture("108", 3, 2, 1790000000100L);
        openList();
        ListView waiting = listView(R.id.shLv1);
        // A page holds ten captures, so the video, saved last, is not yet listed.
        assertEquals(10, waiting.getAdapter().getCount());
        // Selecting the last row and idling brings the list to its bottom, so the upward drag
        // loads the next page with the video, making 11.
        waiting.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(v(R.id.swipeRefreshLayout1), -600);
        assertEquals(11, waiting.getAdapter().getCount());

        // the grid shows the same captures two to a row; touching one opens its detail
        v(R.id.btn_change).performClick();
        RecyclerView grid = (RecyclerView) v(R.id.recyclerView12);
        assertEquals(View.VISIBLE, v(R.id.swipeRefreshLayout12).getVisibility());
        assertEquals(11, grid.getAdapter().getItemCount());
        // The grid creates cells only during layout; 720 by 2000 pixels is room for the first
        // cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        // The first cell's capture belongs to task 103, as the task link checked below shows.
        grid.getChildAt(0).performClick();
        QingDanDetailActivity detail = startNext(home, QingDanDetailActivity.class);
        assertEquals("待发送", text(detail, R.id.qingdan_status_text));
        assertEquals("上海市长宁区长宁路1018号附近", text(detail, R.id.psdd));
        // The coordinates shown are the longitude and latitude set in capture().
        assertEquals("经度：121.4172 纬度：31.2197", text(detail, R.id.psddjwd));
        assertEquals("图片", text(detail, R.id.wjlx));
        // The file size ends with a byte unit; the message shows the actual text on failure.
        assertTrue(text(detail, R.id.wjdx), text(detail, R.id.wjdx).endsWith("B"));
        assertFalse(text(detail, R.id.pssj).isEmpty());
        detail.findViewById(R.id.img_field).performClick();
        Intent pic = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture screen gets a local path, and that file exists.
        assertTrue(new File(pic.getStringExtra("addr")).exists());
        detail.findViewById(R.id.qingdan_goto_renwu_text).performClick();
        Intent task = shadowOf(detail).getNextStartedActivity();
        assertEquals(RenWuDetailActivity2.class.getName(), task.getComponent().getClassName());
        assertEquals("103", task.getStringExtra("taskId"));

        // a video's image opens the player on the clip
        v(R.id.btn_change).performClick();
        // btn_change switched back to the list; row 10 is the video loaded with the second page.
        tap(waiting, 10);
        QingDanDetailActivity videoDetail = startNext(home, QingDanDetailActivity.class);
        assertEquals("视频", text(videoDetail, R.id.wjlx));
        videoDetail.findViewById(R.id.img_field).performClick();
        Intent play = shadowOf(videoDetail).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the clip's path, not its thumbnail.
        assertEquals(video.getResourcePath(), play.getStringExtra("addr"));
    }

    private boolean checked(int position) {
        // The choice lives on the adapter's ListCacheBean2 items, so it is read from the items,
        // not from row views.
        return ((ListCacheBean2) listView(R.id.shLv1).getAdapter().getItem(position)).isCheck();
    }

    @Test
    public void actionButtonCyclesSelectionAndDeleteRemovesTheChosenCaptures() throws Exception {
        ListCacheBean2 kept = capture("103", 1, 1, 1790000001000L);
        ListCacheBean2 gone = capture("105", 2, 1, 1790000002000L);
        openList();
        // The action button enters choosing mode and shows the action bar.
        v(R.id.qingdan_action).performClick();
        assertEquals(View.VISIBLE, v(R.id.action_field).getVisibility());
        v(R.id.right_title).performClick(); // the sent tab stays shut while choosing
        // While choosing, a tap on the sent tab is ignored and its list stays hidden.
        assertEquals(View.GONE, v(R.id.swipeRefreshLayout).getVisibility());
        v(R.id.delete_qingdan).performClick();
        assertEquals("请选择要删除的数据", lastToast());
        // A second press of the action button chooses every row, a third clears them all.
        v(R.id.qingdan_action).performClick();
        assertTrue(checked(0) && checked(1));
        v(R.id.qingdan_action).performClick();
        assertFalse(checked(0) || checked(1));
        // the radio itself chooses and unchooses its capture, as its row does
        View radio = listView(R.id.shLv1).getAdapter().getView(0, null, listView(R.id.shLv1)).findViewById(R.id.radio);
        radio.performClick();
        assertTrue(checked(0));
        radio.performClick();
        assertFalse(checked(0));

        // In choosing mode a row tap chooses its capture; row 1 is the one to delete.
        tap(listView(R.id.shLv1), 1);
        v(R.id.delete_qingdan).performClick();
        assertEquals("删除成功！", lastToast());
        assertEquals(1, listView(R.id.shLv1).getAdapter().getCount());
        assertEquals(kept.getTaskId(), ((ListCacheBean2) listView(R.id.shLv1).getAdapter().getItem(0)).getTaskId());
        // The deleted capture's file goes with its row, while the kept one's stays.
        assertFalse(new File(gone.getResourcePath()).exists());
        assertTrue(new File(kept.getResourcePath()).exists());
        assertEquals(1, db.getCount(USER, false));
        // Deleting also leaves choosing mode.
        assertEquals(View.GONE, v(R.id.action_field).getVisibility());
    }

    @Test
    public void resendUploadsTheChosenCapturesOfSeveralTasksAndCommitsThem() throws Exception {
        capture("103", 5, 1, 1790000003000L);
        capture("105", 3, 1, 1790000004000L);
        capture("101", 1, 1, 1790000005000L); // already passed review: the server takes no new capture for it
        capture("108", 1, 1, 1790000006000L);
        QingDanFragment list = openList();
        // stsJson holds the upload credentials; submitting before they arrive would have nothing
        // to upload with.
        waitUntil("upload credentials", () -> ReflectionHelpers.getField(list, "stsJson") != null);
        v(R.id.qingdan_action).performClick();
        v(R.id.submit_qingdan).performClick();
        assertEquals("请选择要提交的数据", lastToast());
        // The first three rows are chosen, the 101 capture among them; the toast counts two
        // committed, so 101 stays waiting beside the unchosen 108.
        for (int i = 0; i < 3; i++) {
            tap(listView(R.id.shLv1), i);
        }
        v(R.id.submit_qingdan).performClick();
        waitUntil("commit", () -> "提交成功2个".equals(lastToast()));
        ListView waiting = listView(R.id.shLv1);
        assertEquals(2, waiting.getAdapter().getCount());
        assertEquals("101", ((ListCacheBean2) waiting.getAdapter().getItem(0)).getTaskId());
        assertEquals("108", ((ListCacheBean2) waiting.getAdapter().getItem(1)).getTaskId());
        assertEquals(2, db.getCount(USER, false));

        // the sent tab fetches again and shows both, waiting for review, with the uploaded files' sizes
        v(R.id.right_title).performClick();
        ListView sent = listView(R.id.shLv);
        waitUntil("sent list", () -> sent.getAdapter().getCount() > 0);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both shooting times are formatted in the device's default zone and joined, so contains
        // matches either one.
        String times = f.format(new java.util.Date(1790000003000L)) + f.format(new java.util.Date(1790000004000L));
        int found = 0;
        for (int i = 0; i < sent.getAdapter().getCount(); i++) {
            ListCacheBean2 bean = (ListCacheBean2) sent.getAdapter().getItem(i);
            // Only rows whose shooting time matches one of the two uploads are counted; other sent
            // rows come from the server's own data.
            if (times.contains(bean.getShootingTimeStr())) {
                // Both new rows carry the status code for awaiting review.
                assertEquals("2001-0002", bean.getResourceStatus());
                assertTrue(bean.getFileSize() > 0);
                found++;
            }
        }
        assertEquals(2, found);
    }

    @Test
    public void sentResourcesShowTheirReviewAndOpenTheirDetail() throws Exception {
        openList();
        v(R.id.right_title).performClick();
        ListView sent = listView(R.id.shLv);
        // The sent list comes from the server, so it is polled until rows arrive.
        waitUntil("sent list", () -> sent.getAdapter().getCount() > 0);
        int back = -1;
        StringBuilder badges = new StringBuilder();
        for (int i = 0; i < sent.getAdapter().getCount(); i++) {
            View row = sent.getAdapter().getView(i, null, sent);
            badges.append(((TextView) row.findViewById(R.id.resourceStatus_text)).getText());
            // The row whose other reason is the night-box one is the resource sent back for a
            // retake.
            if ("夜景灯箱未亮".equals(((ListCacheBean2) sent.getAdapter().getItem(i)).getOtherReason())) {
                back = i;
            }
        }
        // The badge texts together must hold the marks of all three states: waiting, passed and
        // sent back.
        assertTrue(badges.toString(), badges.toString().contains("待") && badges.toString().contains("过") && badges.toString().contains("退"));
        tap(sent, back);
        QingDanDetailFinishActivity detail = startNext(home, QingDanDetailFinishActivity.class);
        assertEquals("待重拍", text(detail, R.id.qingdan_status_text));
        android.view.ViewGroup reasons = (android.view.ViewGroup) detail.findViewById(R.id.qingdan_renwu_pic_reason_layout);
        StringBuilder shown = new StringBuilder();
        // Only the TextView children of the reason layout are collected, each followed by a bar,
        // so the order of the reasons is checked too.
        for (int i = 0; i < reasons.getChildCount(); i++) {
            if (reasons.getChildAt(i) instanceof TextView) {
                shown.append(((TextView) reasons.getChildAt(i)).getText()).append('|');
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("画面模糊|画面有遮挡|夜景灯箱未亮|"));
        // The size shown is the byte length of the seeded object on the server.
        assertEquals(String.valueOf(server.object("seed/night.jpg").length), text(detail, R.id.wjdx));
        assertEquals("图片", text(detail, R.id.wjlx));
        detail.findViewById(R.id.img_field).performClick();
        Intent pic = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture screen gets the server URL of the object, not a local path.
        assertTrue(pic.getStringExtra("addr"), pic.getStringExtra("addr").startsWith(server.url()) && pic.getStringExtra("addr").endsWith("seed/night.jpg"));
        detail.findViewById(R.id.qingdan_goto_renwu_text).performClick();
        // The task link opens task 101.
        assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("taskId"));
    }
}
