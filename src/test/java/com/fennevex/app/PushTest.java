/*
 * Runs the push path for one signed-up, signed-in account that has agreed to the privacy terms.
 * The registration id from JPushInterface must match the one the cloud stores for that user. Two
 * broadcasts built by JPushMessageReceiver.delivery then check the badge reset and the receiver's
 * log line. Finally, launching OpenJpushClickActivity with a notification extra checks the open
 * report.
 */
package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.fennevex.app.jpush.OpenJpushClickActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;
import standin.cloud.AccountRoutes;

/** Push: the registration id reaches the cloud, delivered pushes reach LjpushReceiver, a vendor-channel tap is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void registrationIdIsSentAndPushesReachTheReceiver() throws Exception {
        // Created inside the test rather than in a @Before method; tearDown stops it.
        run = new AppRun();
        String[] user = IotAccounts.signUp(run, "user@example.com");
        IotAccounts.signIn(user);
        IotAccounts.consent();
        AccountRoutes.User cloudUser = run.accounts.users.get(user[0]);
        // Polls until the id is non-empty and equal to the cloud user's id, so an empty id on both
        // sides can't pass.
        assertTrue(AppRun.until(() -> !JPushInterface.getRegistrationID(app).isEmpty()
                && JPushInterface.getRegistrationID(app).equals(cloudUser.registrationId), 5000));

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.example";
        launcher.activityInfo.name = "launcher.example.BadgeReceiver";
        // Registers a receiver for the badge intent so that the package manager resolves it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        app.sendBroadcast(JPushMessageReceiver.delivery(app, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED));
        app.sendBroadcast(JPushMessageReceiver.delivery(app, JPushMessageReceiver.KIND_MESSAGE));
        AppRun.until(() -> false, 0);
        Intent badge = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last badge intent that was sent; the later sends replace earlier ones.
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge;
        }
        // The badge is reset to 0 for this package.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("LjpushReceiver-onMessage")));

        // msg_id 5880 and rom_type 2 in the extra are expected back as msgId=5880 sdk=2 in the
        // JPushInterface log.
        run.launch(OpenJpushClickActivity.class, new Intent(app, OpenJpushClickActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"5880\",\"rom_type\":2,\"n_title\":\"Robot\",\"n_content\":\"Cleaning done\"}"));
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream()
                .anyMatch(log -> log.msg.equals("notification opened: msgId=5880 sdk=2")));
    }
}
