/*
 * Drives the forgotten-password flow through Robolectric, starting from the splash via SignSteps.
 * The account is typed on the sign-in screen, a code is requested and typed on the forget screen,
 * and a new password is set on ResetPasswordActivity. The run then logs in again until
 * MainActivity opens with a stored session. forgot must run before resetAndLogIn, because the
 * second takes the reset screen the first returns. Each test gets its own AppRun, whose account
 * store is where the codes and passwords are checked.
 */
package com.fennevex.app.activity;

import static com.fennevex.app.AppRun.*;
import static com.fennevex.app.activity.SignSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.fennevex.app.AppRun;
import com.fennevex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A forgotten password reset by e-mail and by phone, then a login with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A fresh AppRun per test, so accounts and codes added in one test are never seen by
        // another.
        run = new AppRun();
    }

    @After
    public void tearDown() {
        // Runs after a failing test too, as JUnit calls @After methods regardless of the outcome.
        run.stop();
    }

    /** From the sign-in screen: the forgotten-password link, the code sent to the account, and the reset screen. */
    private Activity forgot(Activity login, String account) {
        // The account is typed only on the sign-in screen; the forget screen's field is never
        // filled here. So the code request below succeeding shows the account was carried over.
        type(login, R.id.PhoneEditText, account);
        tap(login.findViewById(R.id.forgetPasswordBtn));
        Activity forget = run.follow(10000);
        tap(forget.findViewById(R.id.countDonwBtn));
        // Waits up to 10000 ms until the account store has recorded a code for this account; the
        // same code is read again and typed on the next line.
        assertTrue(AppRun.until(() -> run.accounts.lastCode(account) != null, 10000));
        type(forget, R.id.CodeEditText, run.accounts.lastCode(account));
        tap(forget.findViewById(R.id.forget_next_btn));
        // followLater rather than follow, because the reset screen starts only after the reply and
        // a delay on the main looper.
        Activity reset = followLater(run);
        assertTrue(reset instanceof ResetPasswordActivity);
        return reset;
    }

    /** A new password, back to NoLoginActivity, and a login with it on the sign-in screen. */
    private void resetAndLogIn(Activity reset, String account) {
        // Both fields get the same letters-and-digits password. It passes the checks passwordRules
        // exercises: the two must be equal and of the allowed form.
        type(reset, R.id.PasswordEditText1, "newpass34");
        type(reset, R.id.PasswordEditText2, "newpass34");
        tap(reset.findViewById(R.id.resetPasswordSure));
        // After the reset the app goes back to NoLoginActivity, not to the sign-in screen, so
        // sign-in is reopened from its button.
        Activity noLogin = run.follow(10000);
        assertTrue(noLogin instanceof NoLoginActivity);
        tap(noLogin.findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        type(login, R.id.PhoneEditText, account);
        type(login, R.id.PasswordEditText, "newpass34");
        tap(login.findViewById(R.id.loginBtn));
        reachesMain(run);
    }

    @Test
    public void forgottenByEmail() throws Exception {
        // The second argument is "2" for this e-mail account and "1" for the phone account below,
        // the same value the last test puts in "type" of the params JSON.
        run.accounts.add("ann@example.com", "2", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        resetAndLogIn(forgot(run.follow(10000), "ann@example.com"), "ann@example.com");
    }

    /**
     * Under zh-rCN the login button leads to the phone screens, as SignInTest.phoneCode asserts
     * with PhoneLoginActivity. The same helpers then run with a phone number.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void forgottenByPhone() throws Exception {
        run.accounts.add("13800138000", "1", "secret12");
        tap(start(run).findViewById(R.id.loginBtn));
        resetAndLogIn(forgot(run.follow(10000), "13800138000"), "13800138000");
    }

    /** No code for an unknown account; the new password must be twice the same and of the allowed form. */
    @Test
    public void resetChecksAndRefusals() throws Exception {
        tap(start(run).findViewById(R.id.loginBtn));
        Activity login = run.follow(10000);
        type(login, R.id.PhoneEditText, "nobody@example.com");
        tap(login.findViewById(R.id.forgetPasswordBtn));
        Activity forget = run.follow(10000);
        tap(forget.findViewById(R.id.countDonwBtn));
        assertTrue(toast("this account is not registered"));
        // The send button stays enabled after the refusal, meaning no countdown began; enterCode
        // treats a disabled button as the sign that a reply came.
        assertTrue(forget.findViewById(R.id.countDonwBtn).isEnabled());

        run.accounts.add("ann@example.com", "2", "secret12");
        // Launched directly with the params the flow would pass (account and type as JSON in the
        // "params" extra), so the rules can be checked without a code.
        Activity reset = run.launch(ResetPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("params", "{\"param\":\"ann@example.com\",\"type\":\"2\"}"));
        passwordRules(reset, R.id.resetPasswordSure, "12345678");
        // None of the refused attempts may reach the account store: the password is still the one
        // added above.
        assertEquals("secret12", run.accounts.find("ann@example.com").password);
    }
}
