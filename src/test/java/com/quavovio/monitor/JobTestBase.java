package com.quavovio.monitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.LoginActivity;
import com.quavovio.monitor.stub.StubServer;
import com.quavovio.monitor.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would, against the server stand-in of stubs/server: one server for the whole run, its
 * address written into the app's "server_url" setting before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static StubServer server;
    protected Application app;

    @Before
    public void pointAppAtStubServer() throws Exception {
        // The server is static, so every test shares it. It starts on first use and is never
        // stopped here.
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front, so no permission request holds up a screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO);
        // This is set before every test, because each test starts from fresh app state.
        PreferencesUtils.putString(app, "server_url", server.url());
    }

    /** Runs the main looper until the condition holds, while the app's io threads answer. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // After 15 s it gives up, with an error naming what it waited for.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs work posted to the main thread, such as the replies handed back by io
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives the io threads time to progress between checks.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Logs in through LoginActivity as a user would and returns the HomeActivity it opens. */
    protected HomeActivity login(String user, String password) throws Exception {
        // let an earlier user's replies expire
        letCacheExpire(System.currentTimeMillis());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((Button) login.findViewById(R.id.button_login)).performClick();
        waitUntil("login", () -> login.isFinishing());
        return startNext(login, HomeActivity.class);
    }

    /** ApiManage keeps GET replies for a second, keyed by their address only: waits until those made since then expire. */
    protected static void letCacheExpire(final long since) throws Exception {
        // 1100 ms leaves a 100 ms margin past the one-second cache.
        waitUntil("the app's one-second reply cache to expire", () -> System.currentTimeMillis() > since + 1100);
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) across the view, as a pull to refresh or load more. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts from the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves of a quarter each, 20 ms apart. For example, dy 400 moves to y+100,
            // y+200, y+300 and y+400, then the finger lifts at 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Builds the activity that the given one started last, with the intent it was given. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        // Fails, and shows the intent found, when nothing was started or the started intent
        // targets another class.
        assertTrue("expected " + type.getSimpleName() + " but was " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
