package com.fennevex.app.activity;

import static com.fennevex.app.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.app.R;
import com.king.base.util.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The steps a user takes on the sign-in screens, shared by the sign-in, registration and password tests. */
final class SignSteps {
    private SignSteps() {
    }

    /** From the program's start to NoLoginActivity, its privacy popup still open. */
    static NoLoginActivity open(AppRun run) throws Exception {
        run.launch(SplashActivity.class);
        return (NoLoginActivity) run.follow(10000);
    }

    /** From the program's start to NoLoginActivity with the privacy policy accepted. */
    static NoLoginActivity start(AppRun run) throws Exception {
        NoLoginActivity noLogin = open(run);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        return noLogin;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the link on the part of a SpanTextView's text ("\uFFFC" is the consent image in front). */
    static void tapSpan(Activity screen, String part) {
        TextView view = screen.findViewById(R.id.privacyTextView);
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(part);
        ClickableSpan[] spans = text.getSpans(at, at + part.length(), ClickableSpan.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        spans[0].onClick(view);
        AppRun.until(() -> true, 0);
    }

    /** The account typed, a code sent to it, and the code it received typed in. */
    static void enterCode(AppRun run, Activity screen, String account) {
        type(screen, R.id.PhoneEditText, account);
        tap(screen.findViewById(R.id.countDonwBtn));
        // the app has the cloud's answer once its countdown runs
        assertTrue(AppRun.until(() -> !screen.findViewById(R.id.countDonwBtn).isEnabled(), 10000));
        assertTrue(AppRun.until(() -> run.accounts.lastCode(account) != null, 10000));
        type(screen, R.id.CodeEditText, run.accounts.lastCode(account));
    }

    /** A new password typed twice: the button waits for both, then unequal ones and one of a form not allowed are told. */
    static void passwordRules(Activity screen, int button, String notAllowed) {
        View sure = screen.findViewById(button);
        type(screen, R.id.PasswordEditText1, "secret12");
        type(screen, R.id.PasswordEditText2, "secre");
        assertFalse(sure.isEnabled());
        type(screen, R.id.PasswordEditText2, "secret13");
        tap(sure);
        assertTrue(toast("The passwords do not match."));
        type(screen, R.id.PasswordEditText1, notAllowed);
        type(screen, R.id.PasswordEditText2, notAllowed);
        tap(sure);
        assertTrue(toast("Use 6 to 16 letters and digits."));
    }

    /** Waits for a reply: true once the latest toast shows the text. */
    static boolean toast(String text) {
        return AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The next screen, started after a reply and a delay on the main looper (the clock runs on meanwhile). */
    static Activity followLater(AppRun run) {
        AppRun.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 10000);
        return run.follow(0);
    }

    /** Waits until the app starts MainActivity with a session of the cloud stored, as after a login. */
    static void reachesMain(AppRun run) {
        assertTrue("MainActivity started", AppRun.until(() -> {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, 10000));
        String token = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userToken");
        assertEquals(run.cloud.sessions.get(token), SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userId"));
    }

    /** Opens the region list from the tapped view, picks the region and returns to the caller with the result. */
    static void pickArea(AppRun run, Activity caller, View opener, String name) {
        tap(opener);
        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        AreaSelectActivity picker = (AreaSelectActivity) run.follow(10000);
        ListView list = picker.findViewById(R.id.areaListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).startsWith(name + " ")) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        run.front();
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.until(() -> true, 0);
    }
}
