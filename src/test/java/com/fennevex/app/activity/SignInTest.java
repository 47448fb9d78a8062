/*
 * Sign-in tests run from the splash with Robolectric and cover consent on NoLoginActivity, code
 * login by e-mail and by phone, and a social login that binds a phone. They also cover the region
 * chosen from the title bar, the debug screen's server address, refusals, and a failing config.
 * Most follow the same path: start, the login screen, fields typed, the login tapped, then
 * reachesMain. reachesMain checks that the stored userToken maps to the stored userId in the
 * server's sessions. Several tests also read SharedPreferences keys the app writes on login
 * (loginAccount, userToken, regionABBR). Tests that stop at a started activity name it through
 * startedName instead of following it.
 */
package com.fennevex.app.activity;

import static com.fennevex.app.AppRun.*;
import static com.fennevex.app.activity.SignSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennevex.app.AppRun;
import com.fennevex.app.R;
import com.fennevex.base.bean.GlobalBaseBean;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.AccountRoutes;
import standin.cloud.CloudServer;

/** Jobs 1-4 and 8 of the sign-in screens, from the program's start, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row name two
     * different starts; with nothing started, getComponent is called on null and throws.
     */
    private static String startedName() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Login or register (area +1 here: e-mail screens); the phone screens for +86 open in the phone tests. */
    @Test
    public void choosesLoginOrRegisterAfterConsent() throws Exception {
        NoLoginActivity noLogin = open(run);
        // Disagree closes the popup without consent. The login button then starts nothing and
        // shows the popup again; Agree on it proceeds to the login screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disagree");
        tap(noLogin.findViewById(R.id.loginBtn));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        // Without the zh-rCN qualifier the default area leads to the e-mail screens for both
        // buttons.
        assertEquals(EmailLoginActivity.class.getName(), startedName());
        tap(noLogin.findViewById(R.id.regisBtn));
        assertEquals(EmailRegisteredActivity.class.getName(), startedName());
    }

    /** E-mail login with a code: send it, the button counts down, log in with the code the mail carried. */
    @Test
    public void emailCode() throws Exception {
        run.accounts.add("ann@example.com", "2", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        tap(login.findViewById(R.id.smsCodeBtn));
        type(login, R.id.PhoneEditText, "ann@example.com");
        TextView send = login.findViewById(R.id.countDonwBtn);
        tap(send);
        // Disabled with a text ending in "s" is taken as the running countdown, which also means
        // the reply for the code has come.
        assertTrue(AppRun.until(() -> !send.isEnabled() && send.getText().toString().endsWith("s"), 10000));
        type(login, R.id.CodeEditText, run.accounts.lastCode("ann@example.com"));
        tap(login.findViewById(R.id.loginBtn));
        reachesMain(run);
        // The app keeps the account it signed in with under loginAccount.
        assertEquals("ann@example.com", SharedPreferencesUtils.getString(login, "loginAccount"));
    }

    /** Phone login with an SMS code (phone and password: PasswordTest ends with it). */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneCode() throws Exception {
        run.accounts.add("13800138000", "1", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        assertTrue(login instanceof PhoneLoginActivity);
        tap(login.findViewById(R.id.smsCodeBtn));
        enterCode(run, login, "13800138000");
        tap(login.findViewById(R.id.loginBtn));
        reachesMain(run);
    }

    /** A new WeChat user binds a phone with an SMS code and is logged in; next time WeChat alone does it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void weChatBindsPhoneThenLogsIn() throws Exception {
        tap(start(run).findViewById(R.id.loginBtn));
        // From the phone login screen, the e-mail button opens the e-mail login, which holds the
        // social login button.
        tap(run.follow(10000).findViewById(R.id.emailLoginBtn));
        tap(run.follow(10000).findViewById(R.id.weixinLoginBtn));
        Activity bind = run.follow(10000);
        assertTrue(bind instanceof BindPhoneActivity);
        enterCode(run, bind, "13900139000");
        tap(bind.findViewById(R.id.sureBtn));
        reachesMain(run);
        // The phone bound during the social login becomes the stored loginAccount.
        assertEquals("13900139000", SharedPreferencesUtils.getString(bind, "loginAccount"));

        // Emptying the stored token undoes the session locally. A second social login on a fresh
        // EmailLoginActivity must then reach the main screen without the bind screen.
        SharedPreferencesUtils.put(bind, "userToken", "");
        tap(run.launch(EmailLoginActivity.class).findViewById(R.id.weixinLoginBtn));
        reachesMain(run);
    }

    /** The region from the title bar moves the app (area, offered log-ins, the region stored with the session). */
    @Test
    public void regionFromTitleBar() throws Exception {
        run.accounts.add("ann@example.com", "2", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        EmailLoginActivity login = (EmailLoginActivity) run.follow(10000);
        // The default area hides the other login types; picking China Mainland shows them and puts
        // the region with " >" in the title bar.
        assertEquals(View.GONE, login.findViewById(R.id.otherLoginTypeLayout).getVisibility());
        pickArea(run, login, login.titleBar.getRightView(), "China Mainland");
        assertEquals("China Mainland >", login.titleBar.getRightView().getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.otherLoginTypeLayout).getVisibility());
        type(login, R.id.PhoneEditText, "ann@example.com");
        type(login, R.id.PasswordEditText, "secret12");
        tap(login.findViewById(R.id.loginBtn));
        reachesMain(run);
        // The login stores the chosen region's abbreviation with the session.
        assertEquals("CN", SharedPreferencesUtils.getString(login, "regionABBR"));
    }

    /** The debug screen's environment: another test address typed, the config then comes from that server. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void debugEnvironmentTakesTheConfigOfTheChosenServer() throws Exception {
        // A second server carrying only the account routes; the app must take its config once its
        // address is chosen.
        CloudServer other = new CloudServer();
        new AccountRoutes(other);
        other.start();
        NoLoginActivity noLogin = start(run);
        tap(noLogin.findViewById(R.id.base_url));
        // Peeked before follow so the request intent is kept; Robolectric does not deliver the
        // result by itself, so receiveResult hands it over below.
        ShadowActivity.IntentForResult request = shadowOf(noLogin).peekNextStartedActivityForResult();
        Activity debug = run.follow(10000);
        type(debug, R.id.et_input, other.url());
        // Leaving by the title bar's left view makes the debug screen set the result read below.
        tap(((TitleBar) debug.findViewById(R.id.title_bar)).getLeftView());
        run.front();
        shadowOf(noLogin).receiveResult(request.intent, shadowOf(debug).getResultCode(), shadowOf(debug).getResultIntent());
        // The config is fetched again from the chosen server: its privacy URL must start with that
        // server's address followed by "/".
        assertTrue(AppRun.until(() -> GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy().startsWith(other.url() + "/"), 10000));
        other.stop();
    }

    /** A malformed e-mail keeps Sign in off; a wrong password or code gets the cloud's message and no session. */
    @Test
    public void loginChecksAndRefusals() throws Exception {
        run.accounts.add("ann@example.com", "2", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        type(login, R.id.PhoneEditText, "ann@example");
        type(login, R.id.PasswordEditText, "secret12");
        // With a malformed e-mail the login button stays disabled, so no request is made.
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        type(login, R.id.PhoneEditText, "ann@example.com");
        type(login, R.id.PasswordEditText, "secret13");
        tap(login.findViewById(R.id.loginBtn));
        assertTrue(toast("wrong account or password"));
        // The code button switches the same screen to code login; the typed account stays in its
        // field.
        tap(login.findViewById(R.id.smsCodeBtn));
        type(login, R.id.CodeEditText, "123456");
        tap(login.findViewById(R.id.loginBtn));
        assertTrue(toast("wrong verification code"));
        // Neither refusal stored a session, and the login screen stays open.
        assertEquals("", SharedPreferencesUtils.getString(login, "userToken"));
        assertFalse(login.isFinishing());
    }

    /** A good login reaches the main screen even when the config then answers non-200. */
    @Test
    public void loginGoesOnWhenConfigFails() throws Exception {
        run.accounts.add("ann@example.com", "2", "secret12");
        // Every config request is refused with "503", so the config answer fails after login;
        // MainActivity must still be reached.
        run.cloud.route("/sweeping-operation/app/appConfig/queryAppConfig", call -> {
            throw new CloudServer.Refusal("503", "config unavailable");
        });
        tap(start(run).findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        type(login, R.id.PhoneEditText, "ann@example.com");
        type(login, R.id.PasswordEditText, "secret12");
        tap(login.findViewById(R.id.loginBtn));
        reachesMain(run);
    }
}
