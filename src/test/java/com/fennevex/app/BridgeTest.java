/*
 * Each test signs a user in through the preferences, opens SplashActivity and follows it to
 * MainActivity, then calls the bridge's rnConnet the way JS does, with a method name and a JSON
 * string. Every callback's arguments are added to replies, and reply() waits for and removes the
 * oldest entry, so answers are read in call order. The checks look at started intents, toasts,
 * preferences and the data the cloud routes stored. Several tests end by asserting that replies is
 * empty, which is how a call is shown to have answered nothing.
 */
package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.fennevex.app.activity.SplashActivity;
import com.king.base.util.SharedPreferencesUtils;
import com.mob.MobSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.Devices;

/** The JS side of the main screen, calling LBBridge as the JS bundle does, with the stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppRun run;
    private String userId;
    /**
     * A list that other threads may append to while until polls from the test thread.
     */
    private final List<Object[]> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        userId = run.signedIn("ann@example.com", "secret12");
        // The log upload test later finds the app log stored under this address.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "loginAccount", "ann@example.com");
        run.launch(SplashActivity.class);
        // Splash starts MainActivity itself; follow brings that intent up so the bridge calls
        // below have a main screen behind them.
        assertEquals(MainActivity.class, run.follow(10000).getClass());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void js(String method, String params) throws Throwable {
        // Each callback adds one entry even with no arguments, so a reply of length 0 still means
        // the app answered.
        MainActivityTest.bridge().rnConnet(method, params, args -> replies.add(args));
    }

    private Object[] reply() {
        // Fails the test after 10 s without an answer; removing index 0 keeps answers in the order
        // the calls made them.
        assertTrue(AppRun.until(() -> !replies.isEmpty(), 10000));
        return replies.remove(0);
    }

    private static Intent started() {
        // Each call takes the oldest intent the app started off the queue, or null when none is
        // left, so one call checks one navigation.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void navigateDialsMailsAndOpensScreensWithParams() throws Throwable {
        // Registers a robot for the user so that deviceControl can carry its JSON as params.
        Devices.Device robot = run.devices.add(userId, "A4:CF:12:00:00:01", "P1", "Kitchen");
        js("navigate", "{\"page\":\"tel\"}");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        js("navigate", "{\"page\":\"email\"}");
        assertEquals("mailto:service@robot-cloud.example", started().getDataString());
        js("navigate", "{\"page\":\"searchDevice\"}");
        assertEquals("com.fennevex.disnetwork.activity.ChooseRobotActivity", started().getComponent().getClassName());
        String device = robot.json(userId).toString();
        js("navigate", new JSONObject().put("page", "deviceControl").put("params", device).toString());
        Intent control = started();
        assertEquals("com.fennevex.robot.activity.RobotMainActivity", control.getComponent().getClassName());
        assertEquals(device, control.getStringExtra("params"));
        String page = new JSONObject().put("url", run.cloud.url() + "/views/mailHelp.html").toString();
        js("navigate", new JSONObject().put("page", "webView").put("params", page).toString());
        Intent web = started();
        assertEquals("com.fennevex.base.base.BaseWebActivity", web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("params"));
        // a page this app version does not have opens nothing, and JS is still answered
        js("navigate", "{\"page\":\"noSuchPage\"}");
        assertNull(started());
        assertEquals(6, replies.size());
    }

    @Test
    public void fetchPostsTheApiAndHandsTheReplyToJs() throws Throwable {
        js("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/getCurrentUser\"}");
        ReadableMap user = (ReadableMap) reply()[0];
        assertEquals("200", user.getString("code"));
        assertEquals("ann@example.com", user.getMap("data").getString("userEmail"));
        String cached = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "CacheUserInfo");
        // The getCurrentUser fetch also writes the user into the CacheUserInfo preference, beside
        // handing the reply to JS.
        assertEquals(userId, new JSONObject(cached).getString("userId"));
        js("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/updateNickName\",\"nickName\":\"Ann\"}");
        assertEquals("200", ((ReadableMap) reply()[0]).getString("code"));
        // The new nickname reaches the account store, not only the reply.
        assertEquals("Ann", run.accounts.users.get(userId).nickName);
    }

    @Test
    public void nonOkReplyToastsTheServerMessage() throws Throwable {
        js("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/updateNickName\",\"nickName\":\"\"}");
        // An empty nickname answers with no arguments and toasts the server's message text.
        assertEquals(0, reply().length);
        assertEquals("nickname is empty", ShadowToast.getTextOfLatestToast());
        js("fetch", "{\"apiName\":\"/sweeping-operation/app/userCenter/updatePassword\",\"oldPassword\":\"nope\",\"newPassword\":\"secret34\"}");
        // The toast is awaited because it comes later; afterwards replies is still empty, so this
        // failure calls JS back with nothing and leaves the screen open.
        assertTrue(AppRun.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(replies.isEmpty());
        assertFalse(run.front().isFinishing());
    }

    @Test
    public void toastCacheInfoValidateAndLanguage() throws Throwable {
        js("toast", "{\"content\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A toast also answers, with an empty argument list.
        assertEquals(0, reply().length);
        js("cacheInfo", "{\"dataType\":\"AppInfo\"}");
        ReadableMap info = (ReadableMap) reply()[0];
        assertEquals("127", info.getString("buildNum"));
        assertEquals("com.fennevex.app", info.getString("bundleId"));
        // An unknown dataType gets no reply; if it did, the next reply() would hand that answer to
        // the validate check and break it.
        js("cacheInfo", "{\"dataType\":\"nothingStored\"}");
        js("validate", "{\"validType\":\"password\",\"password\":\"abc123\"}");
        assertTrue(((ReadableMap) reply()[0]).getBoolean("validate"));
        // The two inputs differ only in their digits: abc123 passes and abcdef fails.
        js("validate", "{\"validType\":\"password\",\"password\":\"abcdef\"}");
        assertFalse(((ReadableMap) reply()[0]).getBoolean("validate"));
        // Sets the language without a callback; the AppLanguage call with empty params then
        // answers it as a bare string, not a map.
        MainActivityTest.bridge().rnConnetWithOutCallBack("AppLanguage", "{\"language\":\"ko\"}");
        js("AppLanguage", "{}");
        assertEquals("ko", reply()[0]);
        assertTrue(replies.isEmpty());
    }

    @Test
    public void uploadSendsTheAvatarAndTheAppLog() throws Throwable {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these bytes for the picked URI, so the app can read the
        // image it was handed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("JPEG avatar".getBytes()));
        js("upload", "{\"apiName\":\"/sweeping-operation/app/userCenter/uploadIcon\",\"uri\":\"" + picked + "\"}");
        // The reply's data is the icon URL built from the user id, and the bytes sent are what the
        // icon store holds.
        assertEquals(run.cloud.url() + "/icons/" + userId + ".jpg", ((ReadableMap) reply()[0]).getString("data"));
        assertEquals("JPEG avatar", new String(run.session.icons.get(userId)));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "camera shot".getBytes());
        // Without an apiName the file still lands as the user's icon and replaces the earlier
        // bytes.
        js("upload", "{\"uri\":\"" + Uri.fromFile(photo) + "\"}");
        reply();
        assertEquals("camera shot", new String(run.session.icons.get(userId)));
        js("upload", "{\"apiName\":\"/sweeping-operation/app/appLog/uploadAppLog\"}");
        // The log upload is checked only by its effects, the log stored under the account address
        // and a toast; JS gets no reply.
        assertTrue(AppRun.until(() -> run.session.appLogs.containsKey("ann@example.com"), 10000));
        assertTrue(AppRun.until(() -> "Robot log sent.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void appUpdateAnswersWhetherANewerVersionIsOut() throws Throwable {
        AppRun.until(() -> false, 2500); // the main screen's own check, 2 s after it opened, goes first
        js("appUpdate", "{\"checkType\":\"showBadge\"}");
        assertFalse(((ReadableMap) reply()[0]).getBoolean("showBadge"));
        // Publishes build 128 against the 127 that AppInfo reported, so showBadge turns true.
        run.session.release("com.fennevex.app", 128, "1.2.8", 1, "Faster maps");
        js("appUpdate", "{\"checkType\":\"showBadge\"}");
        assertTrue(((ReadableMap) reply()[0]).getBoolean("showBadge"));
        // showBadge only reports and opens no dialog, while checkUpdate shows the release notes in
        // one, which texts finds.
        assertNull(ShadowDialog.getLatestDialog());
        js("appUpdate", "{\"checkType\":\"checkUpdate\"}");
        assertTrue(((ReadableMap) reply()[0]).getBoolean("checkUpdate"));
        assertTrue(AppRun.texts(run.front()).contains("Faster maps"));
    }

    @Test
    public void bindWechatGivesJsTheOpenid() throws Throwable {
        MobSDK.init(RuntimeEnvironment.getApplication()); // as MainApplication does once the privacy policy is accepted
        js("bindThirdPart", "{\"bindType\":\"wechat\"}");
        String tid = ((ReadableMap) reply()[0]).getString("tid");
        assertTrue(tid.startsWith("o"));
    }

    @Test
    public void unknownMethodAndBadParamsGetNoReply() throws Throwable {
        js("openCamera", "{}");
        js("cacheInfo", "not json");
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "CacheUserInfo", "");
        js("cacheInfo", "{\"dataType\":\"CacheUserInfo\"}");
        // navigate parses its params on the calling thread and lets the JSONException out, unlike
        // cacheInfo above, which gave no error on text that is not JSON.
        try {
            js("navigate", "page=tel");
            throw new AssertionError("navigate took bad params");
        } catch (JSONException expected) {
        }
        // Waits the full 500 ms; false means that none of the four calls got a callback.
        assertFalse(AppRun.until(() -> !replies.isEmpty(), 500));
        assertNull(started());
    }
}
