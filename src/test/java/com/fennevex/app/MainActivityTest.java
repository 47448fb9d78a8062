/*
 * Drives the app under Robolectric through AppRun. Each test starts from a signed-in account,
 * launches SplashActivity, follows the screens as they come to the front and calls the LBBridge
 * module as JS would. The static helpers click, bridge and events are also used by MqttTest.
 * bridge and events read the current React context of MainApplication, so that context must
 * already exist when they are called.
 */
package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fennevex.app.activity.NoLoginActivity;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.king.base.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built in setUp and stopped in tearDown for each test; it gives access to the cloud, the
     * session and the screen-following calls.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Every test starts with a stored token for this account; the logout test signs in again
        // after each of its cases.
        run.signedIn("ann@example.com", "secret12");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Clicks the view under root that shows text. */
    static boolean click(View root, String text) {
        // Depth-first search in which a TextView matches only when its text equals text exactly.
        // Its performClick result is returned, so a false result lets the search go on to later
        // siblings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The LBBridge module JS calls. */
    static AppIntentModule bridge() {
        // The context is looked up on each call, so the module belongs to whichever React instance
        // is current.
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        return (AppIntentModule) context.getNativeModule("LBBridge");
    }

    /** The events sent to JS. */
    static List<DeviceEventManagerModule.Event> events() {
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        // The emitter returned here keeps the sent events in a list that the tests search by name.
        return context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).events;
    }

    @Test
    public void storedTokenOpensMainScreenThatRefreshesAndOffersUpdate() {
        // Offers version 1.2.8, build 128, above the 1.2.7 build 127 that StartTest shows the app
        // reporting, so the main screen must offer an update.
        run.session.release("com.fennevex.app", 128, "1.2.8", 1, "Faster maps");
        run.launch(SplashActivity.class);
        Activity main = run.follow(10000);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(events().stream().anyMatch(e -> e.name.equals("refreshDeviceList")));
        assertTrue(events().stream().anyMatch(e -> e.name.equals("refreshNotifyInfoList")));
        // The update dialog can appear after the refresh events, so it is polled for.
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertTrue(AppRun.texts(main).contains("1.2.8"));
    }

    /** Starts the program, which opens the main screen, and on top of it a native screen (a web page JS opened). */
    private Activity[] mainWithPageOnTop() throws Throwable {
        run.launch(SplashActivity.class);
        Activity main = run.follow(10000);
        assertEquals(MainActivity.class, main.getClass());
        // The page URL points at the cloud that AppRun runs, and params is a JSON string nested
        // inside the navigate JSON.
        String page = new JSONObject().put("url", run.cloud.url() + "/views/mailHelp.html").toString();
        bridge().rnConnet("navigate", new JSONObject().put("page", "webView").put("params", page).toString(), args -> { });
        // Index 0 is the main screen and index 1 is the web page opened over it.
        return new Activity[]{main, run.follow(10000)};
    }

    @Test
    public void logoutPasswordChangeAndDeletionCloseEveryScreenForLogin() throws Throwable {
        // Each row holds the API path, the extra JSON fields appended to the fetch request, and
        // the toast expected afterwards.
        String[][] cases = {
                {"/sweeping-operation/app/gate/logout", "", "logged out"},
                {"/sweeping-operation/app/userCenter/updatePassword", ",\"oldPassword\":\"secret12\",\"newPassword\":\"secret34\"", "Changed. Please sign in again."},
                {"/sweeping-operation/app/userCenter/delAccount", "", "account deleted"}};
        for (String[] c : cases) {
            // Read before the call so the test can check that the cloud dropped this exact
            // session.
            String token = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userToken");
            // Set for each case to show which calls clear the cached user info: only delAccount
            // empties it, and the other two keep it.
            SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "CacheUserInfo", "{\"nickName\":\"Ann\"}");
            Activity[] screens = mainWithPageOnTop();
            // The callback throws if it is ever invoked, because these calls are expected to end
            // the session rather than answer JS.
            bridge().rnConnet("fetch", "{\"apiName\":\"" + c[0] + "\"" + c[1] + "}", args -> { throw new AssertionError(); });
            // Both screens must finish, not just the top one.
            assertTrue(c[0], AppRun.until(() -> screens[0].isFinishing() && screens[1].isFinishing(), 10000));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(run.front()); // every screen closed
            assertEquals(NoLoginActivity.class, run.follow(10000).getClass());
            assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userToken"));
            assertFalse(run.cloud.sessions.containsKey(token));
            assertEquals(c[0].endsWith("delAccount") ? "" : "{\"nickName\":\"Ann\"}",
                    SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "CacheUserInfo"));
            // Signs in again for the next row, using the new password secret34 after
            // updatePassword has replaced secret12.
            run.signedIn("ann@example.com", c[0].endsWith("updatePassword") ? "secret34" : "secret12");
        }
    }

    @Test
    public void expiredTokenShowsOneDialogThatLeadsToLogin() throws Throwable {
        Activity[] screens = mainWithPageOnTop();
        // Dropping all sessions makes the stored token invalid without the app being told.
        run.cloud.sessions.clear(); // the cloud ended the session
        // Two failing calls in a row check that the app shows one expiry dialog rather than one
        // per reply.
        for (int i = 0; i < 2; i++) {
            bridge().rnConnet("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/getCurrentUser\"}", args -> { });
        }
        assertTrue(AppRun.until(() -> ShadowDialog.getShownDialogs().size() > 0, 10000));
        // A condition that never holds makes this wait the full second, which gives a second
        // dialog time to appear.
        AppRun.until(() -> false, 1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The dialog shows on the top screen, the web page, and not on the main screen.
        assertTrue(AppRun.texts(screens[1]).contains("Your sign-in has expired. Please sign in again."));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in again"));
        assertNull(run.front()); // every screen closed
        assertEquals(NoLoginActivity.class, run.follow(10000).getClass());
        assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userToken"));
    }

    @Test
    public void aLoginOnAnotherPhoneEndsThisSession() throws Throwable {
        Activity[] screens = mainWithPageOnTop();
        // A new sign-in to the same account elsewhere ends this session, and the next call reports
        // it.
        IotAccounts.gate(run, "login", "ann@example.com", "secret12");
        bridge().rnConnet("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/getCurrentUser\"}", args -> { });
        assertTrue(AppRun.until(() -> AppRun.texts(screens[1]).contains("Your account signed in on another device."), 10000));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in again"));
        assertEquals(NoLoginActivity.class, run.follow(10000).getClass());
    }

    @Test
    public void expiredTokenOnTheMainScreenLeadsToLoginWithoutDialog() throws Throwable {
        run.launch(SplashActivity.class);
        Activity main = run.follow(10000);
        run.cloud.sessions.clear();
        bridge().rnConnet("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/getCurrentUser\"}", args -> { });
        // With no screen above MainActivity, the expired token simply finishes the main screen.
        assertTrue(AppRun.until(main::isFinishing, 10000));
        // Unlike the case with a page on top, no dialog is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(NoLoginActivity.class, run.follow(10000).getClass());
    }
}
