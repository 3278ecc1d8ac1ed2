package com.quavovio.monitor;

import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    private static ListCacheBean2 capture(String user, String taskId, int position, long time) {
        ListCacheBean2 bean = new ListCacheBean2();
        bean.setUsername(user);
        bean.setTaskId(taskId);
        bean.setGridPosition(position);
        bean.setGridFormat(1);
        bean.setAddress("上海市静安区");
        bean.setLongitude(121.43);
        bean.setLatitude(31.23);
        bean.setDistance(120.0);
        bean.setShootingTime(time);
        bean.setResourcePath("/sdcard/" + time + ".jpg");
        return bean;
    }

    @Test
    public void unsentCapturesComeBackByUserCountAndPage() {
        MyDbSqLiteService db = MyDbSqLiteService.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            db.saveWillSend(capture("cache-a", "t" + i, 1, 1000 + i));
        }
        db.saveWillSend(capture("cache-b", "t0", 1, 5000));
        // the same slot again replaces the unsent capture instead of adding one
        db.saveWillSend(capture("cache-a", "t0", 1, 2000));

        assertEquals(12, db.getCount("cache-a", false));
        assertEquals(1, db.getCount("cache-b", false));
        assertEquals(0, db.getCount("cache-a", true));

        List<ListCacheBean2> first = db.queryByPage("cache-a", false, 0, 10);
        List<ListCacheBean2> second = db.queryByPage("cache-a", false, 1, 10);
        assertEquals(10, first.size());
        assertEquals(2, second.size());
        assertEquals(Long.valueOf(1001), first.get(0).getShootingTime());
        assertEquals(Long.valueOf(2000), second.get(1).getShootingTime());
        for (ListCacheBean2 bean : second) {
            assertEquals("cache-a", bean.getUsername());
        }
    }
}
