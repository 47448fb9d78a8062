/*
 * Takes one user from the privacy dialog through the main screen to a live IoT session. It then
 * makes the cloud refuse every session and checks that a pause and resume of the main screen ends
 * with a different session.
 */
package com.fennevex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.fennevex.app.activity.NoLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The IoT session: the privacy consent starts the SDK, the main screen's resume logs in through oauthCode and renews it. */
@RunWith(RobolectricTestRunner.class)
public class AliIotLoginTest {
    private AppRun run;
    private String[] user;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        user = IotAccounts.signUp(run, "user@example.com");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void consentAndMainScreenLogTheUserInAndAnExpiredSessionIsRenewed() throws Throwable {
        run.launch(NoLoginActivity.class);
        // Confirming the dialog that NoLoginActivity leaves showing comes before signIn, so the
        // SDK is up before the main screen reads the stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        IotAccounts.signIn(user);
        ActivityController<MainActivity> main = IotAccounts.launchMain();
        assertTrue(AppRun.until(LoginBusiness::isLogin, 10000));
        // Kept so that the renewal check compares against this first session.
        String session = LoginBusiness.session();

        run.iot.iot.expireSessions();
        // The resume is what meets the refused session and logs in again; the bridge call
        // afterwards only has to get an answer within 10 s.
        main.pause().resume();
        assertTrue(AppRun.until(() -> !session.equals(LoginBusiness.session()), 10000));
        assertNotNull(IotAccounts.bridge("shareDevice", "{\"shareType\":\"7\"}"));
    }
}
