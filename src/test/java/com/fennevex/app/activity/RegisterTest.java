/*
 * Registration tests on Robolectric cover e-mail with a code then a password, a one-step screen,
 * and phone with an SMS code. They also cover the agreement and privacy pages and the checks each
 * register screen makes. Each test starts from the splash with consent given via SignSteps.start,
 * then works the register screen's fields and its privacy text. It ends either with reachesMain
 * and a look into the account store, or with a toast and no further screen started. page and
 * webView find an opened page's WebView by a depth-first walk of its view tree and read the URL it
 * last loaded.
 */
package com.fennevex.app.activity;

import static com.fennevex.app.AppRun.*;
import static com.fennevex.app.activity.SignSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennevex.app.AppRun;
import com.fennevex.app.R;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 5, 6 and 9: registration by e-mail and by phone, and the agreement pages, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The toast text expected whenever next is tapped before the consent span has been ticked; it
     * must equal ShadowToast's latest text exactly.
     */
    private static final String TICK = "Please tick: I have read and agree to the User Agreement and Privacy Policy";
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
     * Shared ending of the code flows: waits for SetPasswordActivity, sets an allowed password,
     * and checks both the session and the stored password.
     */
    private void setPassword(String account) {
        // followLater advances the clock in 100 ms steps, since the password screen is started
        // only after a reply and a delay.
        Activity password = followLater(run);
        assertTrue(password instanceof SetPasswordActivity);
        type(password, R.id.PasswordEditText1, "secret12");
        type(password, R.id.PasswordEditText2, "secret12");
        tap(password.findViewById(R.id.setPasswordBtn));
        reachesMain(run);
        // Proves the account was created with the password typed here, not only that MainActivity
        // opened.
        assertEquals("secret12", run.accounts.find(account).password);
    }

    /** E-mail, the code sent to it, consent, then the password: registered and logged in. */
    @Test
    public void emailWithCodeThenPassword() throws Exception {
        tap(start(run).findViewById(R.id.regisBtn));
        Activity register = run.follow(10000);
        enterCode(run, register, "bob@example.com");
        // The countdown that enterCode started keeps the send button disabled after the code is
        // typed.
        assertFalse(register.findViewById(R.id.countDonwBtn).isEnabled()); // its countdown still runs
        // Ticks consent; without it the next tap only raises the TICK toast, as
        // emailChecksAndRefusals shows.
        tapSpan(register, "\uFFFC");
        tap(register.findViewById(R.id.regis_next_btn));
        setPassword("bob@example.com");
    }

    /** One step (the screen NoLoginActivity opens for a Shinil package): e-mail and a valid password. */
    @Test
    public void shinilOneStep() throws Exception {
        start(run);
        // Launched directly once start has run, since NoLoginActivity opens this screen only for a
        // Shinil package; here the code field takes the password.
        Activity register = run.launch(EmailRegisteredShinilActivity.class);
        type(register, R.id.PhoneEditText, "kim@example.com");
        // Six letters with no digit: consent is checked first, then this form is refused, while
        // "secret12" below is accepted.
        type(register, R.id.CodeEditText, "secret");
        tap(register.findViewById(R.id.regis_next_btn));
        assertTrue(toast(TICK));
        tapSpan(register, "\uFFFC");
        tap(register.findViewById(R.id.regis_next_btn));
        assertTrue(toast("Use 6 to 16 letters and digits."));
        type(register, R.id.CodeEditText, "secret12");
        tap(register.findViewById(R.id.regis_next_btn));
        reachesMain(run);
        assertEquals("secret12", run.accounts.find("kim@example.com").password);
    }

    /** Phone (area +86), SMS code, consent, then the password. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneWithCodeThenPassword() throws Exception {
        tap(start(run).findViewById(R.id.regisBtn));
        Activity register = run.follow(10000);
        assertTrue(register instanceof PhoneRegisteredActivity);
        // The help link opens a BaseWebActivity showing the no-receive text; it is finished so the
        // register screen is in front again before the code is entered.
        tap(register.findViewById(R.id.codeNotRecieveBtn));
        Activity help = run.follow(10000);
        assertTrue(help instanceof BaseWebActivity);
        assertTrue(AppRun.texts(help).contains(help.getString(R.string.no_receive_btn_text)));
        help.finish();
        enterCode(run, register, "13700137000");
        tapSpan(register, "\uFFFC");
        tap(register.findViewById(R.id.regis_next_btn));
        setPassword("13700137000");
    }

    /** The agreement and privacy links open their pages from the configuration. */
    @Test
    public void agreementAndPrivacyPages() throws Exception {
        tap(start(run).findViewById(R.id.regisBtn));
        Activity register = run.follow(10000);
        tapSpan(register, "User Agreement");
        // The URL the page loaded must be exactly the agreement URL from the app's config bean.
        assertEquals(GlobalBaseBean.getLAppConfigBean().getUserAgreement(), page(run.follow(10000)));
        // The agreement page is finished first, so the register screen is in front again for the
        // second link.
        run.front().finish();
        tapSpan(register, "Privacy Policy");
        assertEquals(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy(), page(run.follow(10000)));
    }

    private static String page(Activity web) {
        assertTrue(web instanceof BaseWebActivity);
        // The WebView is found by walking the window's decor view, so no id for it is needed.
        WebView view = webView(web.getWindow().getDecorView());
        // Robolectric's WebView shadow records loadUrl; a view never told to load gives null here
        // and fails the comparison.
        return shadowOf(view).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first in child order; for a view that is not a ViewGroup the loop ends at once and
        // null is returned. Example: decor view, content frame, layout, WebView returns at the
        // first WebView reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** E-mail registration checks, in the code's order, then the cloud's refusals (taken account, wrong code). */
    @Test
    public void emailChecksAndRefusals() throws Exception {
        // An existing account lets the send button be refused as already registered, while bob
        // stays unregistered for the wrong-code case.
        run.accounts.add("ann@example.com", "2", "secret12");
        tap(start(run).findViewById(R.id.regisBtn));
        Activity register = run.follow(10000);
        View next = register.findViewById(R.id.regis_next_btn);
        tap(next);
        assertTrue(toast(TICK));
        tapSpan(register, "\uFFFC");
        tap(next);
        assertTrue(toast("Enter your account."));
        type(register, R.id.PhoneEditText, "bob@example");
        // The send button stays off while the account is not a well-formed e-mail, yet the next
        // tap still runs the checks and reports it.
        assertFalse(register.findViewById(R.id.countDonwBtn).isEnabled());
        tap(next);
        assertTrue(toast("Enter a valid account."));
        type(register, R.id.PhoneEditText, "ann@example.com");
        tap(next);
        assertTrue(toast("Enter the verification code."));
        // A code is requested for the taken account; the refusal is the toast, and no code is
        // sent.
        tap(register.findViewById(R.id.countDonwBtn));
        assertTrue(toast("this account is already registered"));
        type(register, R.id.PhoneEditText, "bob@example.com");
        // No send was made for bob, so the account store holds no code for him and this one is
        // rejected as wrong.
        type(register, R.id.CodeEditText, "123456");
        tap(next);
        assertTrue(toast("wrong verification code"));
        // Moves the clock one second so that a delayed start of the password screen, like the one
        // followLater waits for, would have happened; none may be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Phone registration checks, in the code's order; a region without SMS offers e-mail registration. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneChecksAndRegionWithoutSms() throws Exception {
        tap(start(run).findViewById(R.id.regisBtn));
        Activity register = run.follow(10000);
        View next = register.findViewById(R.id.regis_next_btn);
        // The phone screen checks in another order than e-mail: account, valid number, code, and
        // consent last.
        tap(next);
        assertTrue(toast("Enter your account."));
        // Ten digits fail the validity check; the eleven-digit number below passes it.
        type(register, R.id.PhoneEditText, "1370013700");
        tap(next);
        assertTrue(toast("Enter a valid account."));
        type(register, R.id.PhoneEditText, "13700137000");
        tap(next);
        assertTrue(toast("Enter the verification code."));
        type(register, R.id.CodeEditText, "123456");
        tap(next);
        assertTrue(toast(TICK));
        // Every refusal here came before any request, so no SMS code was ever recorded for the
        // number.
        assertNull(run.accounts.lastCode("13700137000"));

        // pickArea selects the list entry whose text starts with the name followed by a space; OK
        // in the dialog then starts EmailRegisteredActivity.
        pickArea(run, register, register.findViewById(R.id.textArea), "美国");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals(EmailRegisteredActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The password to finish a registration: both at least 6 characters, equal, and of the allowed form. */
    @Test
    public void setPasswordRules() throws Exception {
        start(run);
        // params name an e-mail account of type "2" that is not in the account store.
        Activity password = run.launch(SetPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("params", "{\"param\":\"bob@example.com\",\"type\":\"2\"}"));
        // Letters only, so the form check fails; the account must still be absent afterwards.
        passwordRules(password, R.id.setPasswordBtn, "secretab");
        assertNull(run.accounts.find("bob@example.com"));
    }
}
