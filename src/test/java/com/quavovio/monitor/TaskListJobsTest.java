/*
 * Robolectric tests that drive the home screen's task tab through its real views, using clicks,
 * key events, drags, popup grids, date dialogs and the map. Then they wait for the list or the map
 * to show the expected task ids, labels and markers. Loading is asynchronous, so every check on
 * list contents goes through waitUntil with a condition rather than a fixed delay. openTaskTab
 * sets the current location before logging in, and most tests start from it. The ids helper reads
 * rows back in adapter order, so the assertions check ordering as well as membership.
 */
package com.quavovio.monitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.bean.TaskBean;
import com.quavovio.monitor.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TaskListJobsTest extends JobTestBase {

    /** Logs in as user 1 standing at task 102 (静安寺) and waits for the first page of the task tab. */
    private HomeActivity openTaskTab() throws Exception {
        // The location is set before login, so the first page the task tab loads is already
        // measured from this point.
        Local.getInstance().setInfo("上海", 121.4456, 31.2237, "上海市静安区南京西路1686号");
        final HomeActivity home = login("13800000001", "abc123");
        // A first page holds ten rows here; the paging test later reaches 12 after one more page.
        waitUntil("first page", () -> list(home).getCount() == 10);
        return home;
    }

    private static ListView list(HomeActivity home) {
        return (ListView) home.findViewById(R.id.renwu_shLv);
    }

    /**
     * Ids are taken in adapter position order, so comparing the list with an expected list checks
     * both content and order.
     */
    private static List<String> ids(HomeActivity home) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list(home).getCount(); i++) {
            ids.add(((TaskBean) list(home).getItemAtPosition(i)).getId());
        }
        return ids;
    }

    private static void waitForTasks(final HomeActivity home, String... expected) throws Exception {
        // List.equals compares order and size, so calling this with no expected ids waits until
        // the list is empty.
        waitUntil("tasks " + Arrays.toString(expected), () -> ids(home).equals(Arrays.asList(expected)));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Draws the screen frame by frame for a second, as the display would, so the drawer slides to its end. */
    private static void settle(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already be
        // laid out when this runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each come to about 960 ms, and every frame is drawn so that
        // animations advanced during drawing keep moving.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static List<View> markers(MapView map) {
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only ImageView children count as markers, and any other child of the map view is
            // skipped.
            if (map.getChildAt(i) instanceof ImageView) {
                markers.add(map.getChildAt(i));
            }
        }
        return markers;
    }

    /** Opens a filter-bar popup, taps the given grid positions and submits. */
    private void pickInPopup(HomeActivity home, int bar, int grid, int submit, int... positions) {
        home.findViewById(bar).performClick();
        // The bar click must open a popup, or getLatestPopupWindow returns an older one or none.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // Positions are tapped in the given order, each with a null view and an id equal to the
        // position, so repeated or multiple picks reach the grid as separate taps.
        for (int p : positions) {
            ((AdapterView<?>) pop.findViewById(grid)).performItemClick(null, p, p);
        }
        pop.findViewById(submit).performClick();
    }

    /** Opens a drawer date dialog, turns its picker to the date and confirms; returns the dialog's title. */
    private static CharSequence pickDate(HomeActivity home, int field, int year, int month, int day) {
        home.findViewById(field).performClick();
        // The picker takes a zero-based month, hence month - 1, so a month argument of 11 is
        // passed on as 10.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the confirm button before the caller reads the field's text.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dialog).getTitle();
    }

    /**
     * Covers nearest-first ordering, row contents, paging, pull-down refresh and search, all on
     * one activity in sequence.
     */
    @Test
    public void taskListShowsNearestFirstPagesRefreshesAndSearches() throws Exception {
        final HomeActivity home = openTaskTab();
        final ListView list = list(home);
        // The ten ids are in ascending distance from the location set in openTaskTab, so task 102
        // comes first.
        waitForTasks(home, "102", "107", "105", "106", "104", "101", "103", "109", "108", "203");

        // Passing a null convertView makes the adapter build a fresh row, so its fields are
        // checked apart from whatever is currently on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晨光牛奶 | 静安寺地铁灯箱", text(row, R.id.renwu_title));
        assertEquals("2026.10.01至2026.12.31", text(row, R.id.renwu_date));
        assertEquals("上海市静安区南京西路1686号静安寺站", text(row, R.id.renwu_addr));
        assertEquals("地铁灯箱", text(row, R.id.renwu_mediaName));
        assertEquals("100m以内", text(row, R.id.renwu_dis));
        assertEquals("上/2 已完成", text(row, R.id.up_info));
        assertEquals("下/2 已完成", text(row, R.id.down_info));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lock).getVisibility());
        row = list.getAdapter().getView(3, null, list);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.renwu_title)).getText();
        assertEquals("清泉矿泉水 | 人民广场户外大牌-", title.toString());
        // Exactly one ImageSpan sits on the last character, so the trailing dash in the title text
        // is drawn as an image.
        assertEquals(1, title.getSpans(title.length() - 1, title.length(), ImageSpan.class).length);
        assertEquals("2.9公里", text(row, R.id.renwu_dis));
        assertEquals(View.GONE, row.findViewById(R.id.lock).getVisibility());

        // pull up at the end of the list: page 1 is appended; again: nothing more; pull down: page 0 again
        View swipe = home.findViewById(R.id.swipeRefreshLayout);
        // Multiplying by density turns 300 dp into pixels, so the drag is the same physical length
        // on any screen.
        float d = home.getResources().getDisplayMetrics().density;
        pullUpAtEnd(list, swipe, -300 * d);
        // The second page adds two rows: 10 + 2 = 12.
        waitUntil("second page", () -> list.getCount() == 12);
        pullUpAtEnd(list, swipe, -300 * d);
        // A third pull finds nothing to load, and the footer inside the swipe layout reports it.
        assertEquals("没有更多数据", text(swipe, R.id.title));
        list.setSelection(0);
        // The list must be at its top before the downward drag, or the drag would scroll the list
        // instead of refreshing.
        waitUntil("list at its top", () -> !list.canScrollVertically(-1));
        drag(swipe, 300 * d);
        // The refresh replaces the appended rows with page 0, so the count drops from 12 back to
        // 10.
        waitUntil("page 0 again", () -> list.getCount() == 10);
        pullUpAtEnd(list, swipe, -300 * d);
        // Paging works again after the refresh: 10 + 2 = 12 once more.
        waitUntil("second page", () -> list.getCount() == 12);

        // search with Enter after paging: page 0 of the matches replaces the list
        home.findViewById(R.id.search_renwu_img).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.renwu_search_layout).getVisibility());
        EditText search = (EditText) home.findViewById(R.id.renwu_search_edit);
        search.requestFocus();
        shadowOf(home).setCurrentFocus(search);
        search.setText("南京");
        // Only the ACTION_DOWN of Enter is dispatched, and that alone starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The 12 paged rows are replaced by the matches' first page, in distance order.
        waitForTasks(home, "102", "101");
        search.setText("无此地址");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // With no expected ids this waits for an empty list, after which the no-data view is
        // shown.
        waitForTasks(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata).getVisibility());
    }

    /**
     * Scrolls to the last row and waits until the list cannot scroll further down, so a negative
     * dy drags upward as a load-more gesture instead of scrolling.
     */
    private static void pullUpAtEnd(final ListView list, View swipe, float dy) throws Exception {
        list.setSelection(list.getCount() - 1);
        waitUntil("list at its end", () -> !list.canScrollVertically(1));
        drag(swipe, dy);
    }

    @Test
    public void filterPopupsAndDrawerNarrowTheList() throws Exception {
        HomeActivity home = openTaskTab();

        pickInPopup(home, R.id.hdmc_select, R.id.hdmc_gridviews, R.id.submit_hdmc, 1);
        // Filtering asks for fresh data, so ids outside the first page, such as 202, can appear.
        waitForTasks(home, "105", "103", "109", "108", "203", "202");
        assertEquals("夏日饮品季", text(home.getWindow().getDecorView(), R.id.hdmc_select_value));
        pickInPopup(home, R.id.mtgg_select, R.id.mtgg_gridviews, R.id.submit_mtgg, 1);
        waitForTasks(home, "105", "109", "203");
        assertEquals("地铁灯箱", text(home.getWindow().getDecorView(), R.id.mtgg_select_value));
        pickInPopup(home, R.id.city_select, R.id.city_gridviews, R.id.submit_city, 0);
        waitForTasks(home, "105", "109");
        assertEquals("上海", text(home.getWindow().getDecorView(), R.id.city_select_value));
        // The distance popup uses the same grid and submit ids as the campaign popup, each found
        // inside its own content view.
        pickInPopup(home, R.id.distence_select, R.id.hdmc_gridviews, R.id.submit_hdmc, 3);
        // Position 3 narrows the range until nothing matches, while the campaign label stays
        // unchanged, so the bar filters combine.
        waitForTasks(home);
        assertEquals("1公里", text(home.getWindow().getDecorView(), R.id.distence_select_value));
        assertEquals("夏日饮品季", text(home.getWindow().getDecorView(), R.id.hdmc_select_value));
        // Position 0 widens the range again, and the two tasks that also pass the other filters
        // return.
        pickInPopup(home, R.id.distence_select, R.id.hdmc_gridviews, R.id.submit_hdmc, 0);
        waitForTasks(home, "105", "109");
        assertEquals("附近（智能范围）", text(home.getWindow().getDecorView(), R.id.distence_select_value));

        // the drawer: reset, then media, city and campaign grids, dates and address
        home.findViewById(R.id.shaixuan).performClick();
        // Settling lets the drawer finish opening before its views are clicked.
        settle(home);
        // Reset clears the earlier bar picks so the drawer's choices start from nothing.
        home.findViewById(R.id.reset_filter).performClick();
        // campaign 2 taken off again leaves campaign 12 whole, and so does 12 in turn
        for (int p : new int[]{2, 1, 1, 2}) {
            ((AdapterView<?>) home.findViewById(R.id.filter_grid_hdmc)).performItemClick(null, p, p);
        }
        // Taps the first item of each of the three grids.
        for (int grid : new int[]{R.id.filter_grid_mtgg, R.id.filter_grid_city, R.id.filter_grid_hdmc}) {
            ((AdapterView<?>) home.findViewById(grid)).performItemClick(null, 0, 0);
        }
        // The returned dialog title tells the start-date and end-date dialogs apart.
        assertEquals("设置开始时间", pickDate(home, R.id.filter_start_date, 2026, 11, 5));
        assertEquals("设置结束时间", pickDate(home, R.id.filter_end_date, 2026, 11, 10));
        assertEquals("2026-11-05", text(home.getWindow().getDecorView(), R.id.filter_start_date));
        assertEquals("2026-11-10", text(home.getWindow().getDecorView(), R.id.filter_end_date));
        ((EditText) home.findViewById(R.id.filter_rwAddr)).setText("南京东路");
        home.findViewById(R.id.submit_filter).performClick();
        // Settling again lets the drawer close after submit.
        settle(home);
        // Only task 101 passes every drawer condition at once.
        waitForTasks(home, "101");
        // The bar labels follow the drawer's picks, so the two filter surfaces stay in step.
        assertEquals("户外大牌", text(home.getWindow().getDecorView(), R.id.mtgg_select_value));
        assertEquals("上海", text(home.getWindow().getDecorView(), R.id.city_select_value));
        assertEquals("春季新品推广", text(home.getWindow().getDecorView(), R.id.hdmc_select_value));
    }

    @Test
    public void pullingUpAfterTheFirstPageWasRefusedAsksForNoPage() throws Exception {
        // a session that has expired: the server refuses the first page
        letCacheExpire(System.currentTimeMillis());
        // The token is stored before the activity is built, so the first page request already
        // carries it.
        PreferencesUtils.putString(app, "token", "expired");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The loading dialog is read through reflection, from the private renWuFragment field and
        // then its dialog field, and its hiding marks the end of the refused request.
        final Dialog loading = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "renWuFragment"), "dialog");
        waitUntil("refused", () -> !loading.isShowing());
        View swipe = home.findViewById(R.id.swipeRefreshLayout);
        // An upward drag with no page loaded still ends with the footer reporting that there is no
        // more data.
        drag(swipe, -300 * home.getResources().getDisplayMetrics().density);
        assertEquals("没有更多数据", text(swipe, R.id.title));
    }

    @Test
    public void mapShowsTaskMarkersWithDetailAndRouteButtons() throws Exception {
        HomeActivity home = openTaskTab();
        // The same button switches between the list and the map, and its label shows which view is
        // active.
        home.findViewById(R.id.change).performClick();
        MapView map = (MapView) home.findViewById(R.id.bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals("地图展示", text(home.getWindow().getDecorView(), R.id.change_text));

        List<View> markers = markers(map);
        // One marker appears for each of the ten first-page tasks.
        assertEquals(10, markers.size());
        // zoomed to the box of the ten tasks (Shanghai to Beijing), centred on its middle
        MapStatus status = map.getMap().getMapStatus();
        // The centre is the midpoint of the tasks' bounding box: (39.908 + 31.194) / 2 = 35.551
        // for latitude and (121.515 + 116.46) / 2 = 118.9875 for longitude.
        assertEquals((39.908 + 31.194) / 2, status.target.latitude, 1e-9);
        assertEquals((121.515 + 116.46) / 2, status.target.longitude, 1e-9);
        assertEquals(6f, status.zoom, 0f);

        // marker of task 107 (second nearest): info window with its two buttons
        markers.get(1).performClick();
        View goTask = map.findViewById(R.id.badu_map_go_renwu);
        goTask.performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // only once.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(RenWuDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("taskId"));
        assertEquals("2026-12-01", detail.getStringExtra("startDateStr"));

        View goRoute = map.findViewById(R.id.badu_map_go_guide);
        // Each call removes one intent, so the loop ends once the queue is empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what the route button starts is looked at
        }
        goRoute.performClick();
        // With no Baidu map package installed, the route button starts nothing.
        assertNull("no Baidu map app, no route", shadowOf(home).getNextStartedActivity());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Installing a package under that name in the shadow package manager is enough for the
        // route button to go ahead.
        shadowOf(app.getPackageManager()).installPackage(baiduMap);
        goRoute.performClick();
        // The origin is the location set in openTaskTab, written as latitude then longitude, and
        // the destination is task 107's position, with walking mode.
        assertEquals("baidumap://map/direction?region=0&origin=31.2237,121.4456&destination=31.241,121.439&mode=walking",
                shadowOf(home).getNextStartedActivity().getDataString());

        // filters chosen on the map: the three Shanghai metro boxes, some 13 km across, fill the map
        pickInPopup(home, R.id.mtgg_select, R.id.mtgg_gridviews, R.id.submit_mtgg, 1);
        pickInPopup(home, R.id.city_select, R.id.city_gridviews, R.id.submit_city, 0);
        // The filters chosen from the map bar reload the markers, and three remain.
        waitUntil("three markers", () -> markers(map).size() == 3);
        // The tighter box of three markers gives a closer zoom than the ten-task box, 13 against
        // 6.
        assertEquals(13f, map.getMap().getMapStatus().zoom, 0f);

        // back to the list, which shows the filtered rows
        home.findViewById(R.id.change).performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals("列表展示", text(home.getWindow().getDecorView(), R.id.change_text));
        // Idling lets the list lay out its rows again after it is shown, so getChildAt returns
        // real child views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市长宁区长宁路1018号中山公园站", text(list(home).getChildAt(1), R.id.renwu_addr));
    }
}
