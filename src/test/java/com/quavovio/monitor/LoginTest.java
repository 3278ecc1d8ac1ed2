/*
 * Checks the login screen: it opens with its login button and the other entry shown, and a right
 * phone number and password reach the home screen, leaving the token, the user name and the parent
 * flag in preferences while no password is stored.
 */
package com.quavovio.monitor;

import com.quavovio.monitor.activity.HomeActivity;
import com.quavovio.monitor.activity.LoginActivity;
import com.quavovio.monitor.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends JobTestBase {

    @Test
    public void launcherOpensWithItsLoginForm() {
        // setup() runs the activity through create, start and resume, so its views are attached
        // and isShown can return true.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.button_login).isShown());
        assertTrue(login.findViewById(R.id.tourists_tv).isShown());
    }

    @Test
    public void rightPasswordReachesHome() throws Exception {
        HomeActivity home = login("13800000001", "abc123");
        assertNotNull(home);
        assertEquals("登录成功", lastToast());
        assertNotNull(PreferencesUtils.getString(app, "token"));
        assertEquals("13800000001", PreferencesUtils.getString(app, "username"));
        assertNull(PreferencesUtils.getString(app, "userpassword")); // the save-password box was left unchecked
        // The parent flag is polled rather than read once, because the test only knows it appears
        // some time after the home screen is returned.
        waitUntil("parent flag", () -> PreferencesUtils.getBoolean(app, "isParent", false));
    }
}
