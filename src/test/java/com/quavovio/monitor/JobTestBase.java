package com.quavovio.monitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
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
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO);
        PreferencesUtils.putString(app, "server_url", server.url());
    }

    /** Runs the main looper until the condition holds, while the app's io threads answer. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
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
        // ApiManage keeps GET replies for a second, keyed by their address only: let an earlier user's replies expire
        final long until = System.currentTimeMillis() + 1100;
        waitUntil("the app's reply cache to expire", () -> System.currentTimeMillis() > until);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((Button) login.findViewById(R.id.button_login)).performClick();
        waitUntil("login", () -> login.isFinishing());
        return startNext(login, HomeActivity.class);
    }

    /** Builds the activity that the given one started last, with the intent it was given. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but was " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
