/*
 * Covers the start of MainApplication and the screens before sign-in. Tests read and write
 * SharedPreferencesUtils keys, change the default Locale and call app.setServerRegion, which sets
 * LApiConfig.base_url from the env key, the locale, a stored region and the package name. areaData
 * is set to null before each call so that the region is chosen again. tearDown restores the US
 * locale and points XUtil back at the real application, since the tests change both.
 */
package com.fennevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fennevex.app.activity.DebugConfigSelectActivity;
import com.fennevex.app.activity.EmailLoginActivity;
import com.fennevex.app.activity.NoLoginActivity;
import com.fennevex.app.activity.SplashActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.config.LApiConfig;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xutil.XUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The app start, the privacy consent, the debug environment, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun run;
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        run.stop();
        // Tests change the default locale, so US is restored for the next test.
        Locale.setDefault(Locale.US);
        // Undoes the XUtil.init with a wrapped application done in the region test.
        XUtil.init(app);
    }

    @Test
    public void startStoresAppInfoAndSplashMovesOnToLoginOnAnErrorReply() throws Exception {
        // AppInfo is already written when the application has started, before any screen opens.
        JSONObject appInfo = new JSONObject(SharedPreferencesUtils.getString(app, "AppInfo"));
        assertEquals("1.2.7", appInfo.getString("version"));
        assertEquals("127", appInfo.getString("buildNum"));
        assertEquals("com.fennevex.app", appInfo.getString("bundleId"));
        assertEquals("US", appInfo.getString("area"));

        // No token: the config is asked of the fixed regional hosts, which don't answer here.
        SplashActivity splash = run.launch(SplashActivity.class);
        assertTrue(splash.findViewById(R.id.splash_tips) instanceof TextView);
        // Waits up to 15 s because the config requests must fail before the splash moves on to
        // sign-in.
        assertTrue(run.follow(15000) instanceof NoLoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyConsentIsAskedFirstItsLinksOpenPagesAndAgreeingGoesOn() {
        NoLoginActivity noLogin = run.launch(NoLoginActivity.class);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView content = popup.findViewById(com.fennevex.common.R.id.content);
        // The click handlers take the place of the HTML's href spans.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // There are two links; the second opens the privacy policy page.
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The page gets its URL inside the params extra.
        assertTrue(page.getStringExtra("params").contains(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy()));

        // Sign in asks again until the user agrees; agreeing starts the SDKs and goes on to sign in.
        popup.dismiss();
        noLogin.findViewById(R.id.loginBtn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The flag stays false while the user hasn't agreed, and the confirm click sets it to
        // true.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "needStartAppShowPrivacyDialog"));
        again.findViewById(com.fennevex.common.R.id.confirm).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(app, "needStartAppShowPrivacyDialog"));
        // Agreeing goes straight on to email sign-in.
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugEnvironmentStoresTheChosenRowAndTheTestUrl() {
        // With areaData null, setServerRegion chooses the region again, here from the China
        // locale.
        app.areaData = null;
        Locale.setDefault(Locale.CHINA);
        app.setServerRegion();
        NoLoginActivity noLogin = run.launch(NoLoginActivity.class);
        TextView envLabel = noLogin.findViewById(R.id.base_url);
        // Under the China locale the environment label is shown, holding the test environment's
        // name.
        assertEquals(View.VISIBLE, envLabel.getVisibility());
        assertEquals("测试版", envLabel.getText().toString());

        envLabel.performClick();
        Activity debug = run.follow(10000);
        assertTrue(debug instanceof DebugConfigSelectActivity);
        assertEquals(View.VISIBLE, debug.findViewById(R.id.iv_test).getVisibility());
        debug.findViewById(R.id.ll_stable).performClick();
        // Each row stores its env value and shows only its own check mark: the stable row stores
        // old and the test row stores test.
        assertEquals("old", SharedPreferencesUtils.getString(app, "env"));
        assertEquals(View.VISIBLE, debug.findViewById(R.id.iv_stable).getVisibility());
        assertEquals(View.GONE, debug.findViewById(R.id.iv_test).getVisibility());
        assertEquals(View.GONE, debug.findViewById(R.id.iv_latest).getVisibility());
        debug.findViewById(R.id.ll_test).performClick();
        assertEquals("test", SharedPreferencesUtils.getString(app, "env"));

        ((TextView) debug.findViewById(R.id.et_input)).setText(run.cloud.url() + "/");
        ((TitleBar) debug.findViewById(R.id.title_bar)).getLeftView().performClick();
        // Leaving through the title bar's left button saves the typed URL as the test base URL and
        // finishes the screen.
        assertEquals(run.cloud.url() + "/", LApiConfig.base_url_test);
        assertTrue(debug.isFinishing());
        // Back on the login screen the new environment applies at once.
        shadowOf(noLogin).receiveResult(new Intent(noLogin, DebugConfigSelectActivity.class), Activity.RESULT_CANCELED, null);
        // Even a canceled result is enough for the login screen to apply the test URL to base_url.
        assertEquals(noLogin, run.front());
        assertEquals(run.cloud.url() + "/", LApiConfig.base_url);
    }

    @Test
    public void setServerRegionPicksTheServerByEnvironmentAndRegion() {
        // Each row holds the device country, the env value and the expected base_url; DE and AU
        // get the hk host, and FR gets the cn host.
        String[][] cases = {
                // device country, env, expected base_url
                {"US", "new", "https://prod-api-sweeping-zuul-us.robot-cloud.example"},
                {"KR", "new", "https://prod-api-sweeping-zuul-kr.robot-cloud.example"},
                {"DE", "new", "https://prod-api-sweeping-zuul-hk.robot-cloud.example"},
                {"AU", "new", "https://prod-api-sweeping-zuul-hk.robot-cloud.example"},
                {"CN", "new", "https://prod-api-sweeping-zuul-cn.robot-cloud.example"},
                {"US", "old", "https://www.robot-cloud.example"},
                {"US", "test", run.cloud.url()},
                {"FR", "new", "https://prod-api-sweeping-zuul-cn.robot-cloud.example"},
        };
        for (String[] c : cases) {
            app.areaData = null;
            // The country of the default locale serves as the device country.
            Locale.setDefault(new Locale("en", c[0]));
            SharedPreferencesUtils.put(app, "env", c[1]);
            app.setServerRegion();
            assertEquals(c[0] + " " + c[1], c[2], LApiConfig.base_url);
        }
        // An unknown country keeps the CN area.
        assertEquals("86", app.areaData.getCode());

        // After login the stored region wins over the device country.
        app.areaData = null;
        SharedPreferencesUtils.put(app, "userToken", "t");
        SharedPreferencesUtils.put(app, "regionABBR", "KR");
        app.setServerRegion();
        // With a token stored, regionABBR KR sets the area even though the locale is still FR from
        // the last row.
        assertEquals("KR", app.areaData.getSe());

        // The two Korean packages start from Korea whatever the device says.
        for (String packageName : new String[]{"com.lbsoundpanda.app", "com.lbiclebo.app"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            // XUtil gets an application with the same base context but the Korean package name, so
            // setServerRegion sees that name.
            XUtil.init(new Application() {
                {
                    attachBaseContext(app);
                }

                @Override
                public String getPackageName() {
                    return packageName;
                }
            });
            app.areaData = null;
            Locale.setDefault(Locale.US);
            SharedPreferencesUtils.put(app, "env", "new");
            app.setServerRegion();
            assertEquals("82", app.areaData.getCode());
            assertEquals("https://prod-api-sweeping-zuul-kr.robot-cloud.example", LApiConfig.base_url);
        }
    }

    @Test
    public void languageSettingOverridesTheDeviceLocale() {
        // Each row holds a languageSetting value and the locale the resources then use; en has no
        // country part.
        String[][] cases = {{"zh-Hans", "zh_CN"}, {"zh-Hant", "zh_TW"}, {"en", "en"}, {"ko", "ko_KR"}};
        for (String[] c : cases) {
            SharedPreferencesUtils.put(app, "languageSetting", c[0]);
            // Read straight after the write, so the resources' configuration must reflect the
            // setting at once.
            assertEquals(c[1], app.getResources().getConfiguration().getLocales().get(0).toString());
        }
    }
}
