/*
 * Shared base for the app's native screens. On create it builds a loading dialog, styles the
 * system bars, locks portrait orientation, registers the activity with FinishActivity and parses
 * the "params" intent extra into paramsJson for subclasses. Resources are forced to a 1.0 font
 * scale and to any language chosen in app settings, while onResume compares the system locale with
 * a stored value and restarts every activity when it has changed. A touch outside the focused text
 * field hides the soft keyboard. The rest are helpers for Wi-Fi names, permissions, popups, dp
 * conversion and reading code and message fields from JSON server responses.
 */
package com.fennevex.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.fennevex.base.R;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LHotUtil;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToastUtils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

public abstract class BaseActivity extends com.king.base.BaseActivity {
    public TitleBar titleBar;
    /**
     * Key in the default shared preferences that holds the last seen system locale string;
     * BaseReactActivity uses the same key value.
     */
    public static final String LAST_LANGUAGE = "lastLanguage";
    /**
     * Stays null in SplashActivity, because initMiniLoadingDialog skips that class.
     */
    public MiniLoadingDialog mMiniLoadingDialog;
    /**
     * Untyped list left for subclasses to fill; nothing in this class reads it.
     */
    public List dataList = new ArrayList();
    /**
     * onCreate overwrites this with the "params" extra, which is null when the intent carries no
     * such extra.
     */
    public String paramsStr = "";
    /**
     * Starts as an empty object and stays empty when the extra is missing or is not valid JSON, so
     * subclasses can read keys without a null check.
     */
    public JSONObject paramsJson = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the rest of setup so subclasses can call showLoading from their own
        // onCreate; its message text comes through getResources, so the app language override
        // already applies.
        initMiniLoadingDialog();
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true) //设置状态栏字体深色和图标
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        //设置屏幕不能旋转(竖屏)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //添加当前Activity，便于销毁
        FinishActivity.activityList.add(this);
        // A plain string that is not JSON, such as a bare URL, leaves paramsJson empty but remains
        // available in paramsStr; BaseWebActivity relies on that fallback.
        paramsStr = getIntent().getStringExtra("params");
        if (!StringUtils.isEmpty(paramsStr)) {
            Log.i("BaseActivity", "paramsStr=" + paramsStr);
            try {
                paramsJson = new JSONObject(paramsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Resources getResources() {
        // Called for every resource lookup, so both overrides below are reapplied each time rather
        // than once per activity.
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            // reset font size to default value
            float defaultFontSize = 1.0f;
            // Pins text scaling to 1.0 so a larger system font setting does not enlarge layouts; a
            // fontScale of 1.3 differs, is reset to 1.0 and the configuration is pushed back.
            if (config.fontScale != defaultFontSize) {
                config.fontScale = defaultFontSize;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
            // reset language
            String languageSetting = SharedPreferencesUtils.getString(XUI.getContext(), "languageSetting", "");
            // An empty or unrecognized setting matches no case and leaves the system locale in
            // effect; each of the four recognized tags maps to one fixed Locale.
            switch (languageSetting) {
                case "zh-Hans":
                    config.setLocale(Locale.CHINA);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                    break;
                case "zh-Hant":
                    config.setLocale(Locale.TAIWAN);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                    break;
                case "en":
                    config.setLocale(Locale.ENGLISH);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                    break;
                case "ko":
                    config.setLocale(Locale.KOREA);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                    break;
            }
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from the removal is swallowed so onDestroy completes.
            FinishActivity.activityList.remove(this);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LLogUtils.writerLog("BaseActivity：", "onResume-ActivityName=" + getClass().getSimpleName());
        // Runs on every resume, so returning to any screen after a system language change triggers
        // the restart; the boolean result is ignored here.
        isLanguageChanged(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only logs the state of the React screen named MainActivity each time this window gains
        // focus; no state is changed.
        if (hasFocus) {
            LLogUtils.writerLog("BaseActivity：", "onWindowFocusChanged-ActivityName=" + getClass().getSimpleName());
            Activity mainActivity = FinishActivity.getRnActivityWithName("MainActivity");
            if (mainActivity == null) {
                LLogUtils.writerLog("BaseActivity：", "onWindowFocusChanged-MainActivity=null");
            } else {
                if (mainActivity.isFinishing()) {
                    LLogUtils.writerLog("BaseActivity：", "onWindowFocusChanged-MainActivity=isFinishing");
                }
                if (mainActivity.isDestroyed()) {
                    LLogUtils.writerLog("BaseActivity：", "onWindowFocusChanged-MainActivity=isDestroyed");
                }
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    LLogUtils.writerLog("BaseActivity：", "onWindowFocusChanged-MainActivity=isActivitying");
                }
            }
        }
    }

    public void initMiniLoadingDialog() {
        // SplashActivity gets no dialog, so showLoading and mMinLoadingDimiss both check for null
        // before use.
        if (!this.getClass().getSimpleName().equals("SplashActivity")) {
            mMiniLoadingDialog = WidgetUtils.getMiniLoadingDialog(getContext());
            mMiniLoadingDialog.updateMessage(getResources().getString(R.string.mminiLoading_dialog_loading));
            // Cancelable, so the back key can close the dialog.
            mMiniLoadingDialog.setCancelable(true);
        }

    }

    public void showLoading() {
        // Skipping when already showing keeps repeated calls from showing the dialog again.
        if (mMiniLoadingDialog != null && !mMiniLoadingDialog.isShowing()) {
            mMiniLoadingDialog.show();
        }
    }

    public void mMinLoadingDimiss() {
        // Any exception from dismiss is swallowed, so callers can invoke this at any point without
        // guarding.
        try {
            if (mMiniLoadingDialog != null && mMiniLoadingDialog.isShowing()) {
                mMiniLoadingDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void addListeners() {

    }

    //点击输入框以外的区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN and before the normal dispatch, so the keyboard closes at the
        // start of a tap outside the field while the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // v cannot be null here, because isShouldHideKeyboard returns false for a null
                // view.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // When the focus is not an EditText, or nothing has focus, the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            // Window-relative position of the field, compared with the event coordinates; a field
            // at (100,200) sized 300x50 spans x 100 to 400 and y 200 to 250, so a tap at (150,220)
            // keeps the keyboard and a tap at (150,300) hides it.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a tap exactly on the field's border counts as
            // outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null window token is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 自定义弹窗
     */
    public BasePopupView initCustomPopViewAndShow(BasePopupView basePopupView, boolean hasNavBar, boolean isDismissonTouchOutside) {
        // The single isDismissonTouchOutside flag controls both outside-tap and back-key
        // dismissal; the popup is shown at once and the shown instance is returned.
        BasePopupView mPopupView = new XPopup.Builder(getContext())
                .hasNavigationBar(hasNavBar)
                .dismissOnTouchOutside(isDismissonTouchOutside)
                .dismissOnBackPressed(isDismissonTouchOutside)
                .asCustom(basePopupView)
                .show();
        return mPopupView;
    }

    /*
    获取当前是否在WiFi网络下，并获取当前的SSID
     */
    public String getCurrentSSID() {
        // Stays empty when there is no connection info or the SSID is blank.
        String currentSSIDStr = "";
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null && !StringUtils.isBlank(wifiInfo.getSSID())) {
            currentSSIDStr = wifiInfo.getSSID();
            // Android reports a named SSID wrapped in double quotes, so "Lab" with its quotes
            // becomes Lab; a value without quotes passes through unchanged.
            if (currentSSIDStr.startsWith("\"") && currentSSIDStr.endsWith("\"")) { //若有双引号，去掉
                currentSSIDStr = currentSSIDStr.substring(1, currentSSIDStr.length() - 1);
            }
        }

        return currentSSIDStr;
    }

    /*
    获取当前是否在WiFi网络下，并获取当前WIFI的BSSID
     */
    public String getCurrentBSSID(String currentSSIDStr) {
        String bssid = "";
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        // The BSSID is returned only when the current SSID, read again through getCurrentSSID,
        // matches the expected one; any other network yields an empty string.
        if (getCurrentSSID().equals(currentSSIDStr)) {
            if (wifiInfo != null && !StringUtils.isBlank(wifiInfo.getBSSID())) {
                bssid = wifiInfo.getBSSID();
            }
        }
        return bssid;
    }

    /*
       检查权限
       return 如果权限都有，则返回true,否则返回false
       */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        return EasyPermissions.hasPermissions(activity, permissions);
    }

    /**
     * 请求权限
     *
     * @param activity    请求权限的Activity
     * @param rationale   给用户的解释,可以给空字符串""
     * @param requestCode 请求权限的请求码
     * @param permissions 需要请求的权限
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        // TextUtils.isEmpty treats null as empty, so a null rationale also takes the direct branch
        // below.
        if (!TextUtils.isEmpty(rationale)) {
            EasyPermissions.requestPermissions(
                    activity,
                    rationale,
                    requestCode,
                    permissions);
        } else {
            //没有解释时不弹确认对话框，直接请求
            PermissionRequest permissionRequest = new PermissionRequest
                    .Builder(activity, requestCode, permissions)
                    .build();
            PermissionHelper permissionHelper = permissionRequest.getHelper();
            permissionHelper.directRequestPermissions(requestCode, permissions);
        }
    }

    /**
     * Parses a raw server response; text that is not valid JSON yields an empty object and no
     * toast. The message field is toasted on code 200 only when showSuccessToast is set, and on
     * any other code only when showFailedToast is set.
     */
    public JSONObject responseStrToJson(String resultStr, boolean showSuccessToast, boolean showFailedToast) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(resultStr);
            if (showSuccessToast && isSuccess200(jsonObject)) {
                LToastUtils.toast(JsonOptKey.getStrKey(jsonObject, "message"));
            } else if (showFailedToast && !isSuccess200(jsonObject)) {
                LToastUtils.toast(JsonOptKey.getStrKey(jsonObject, "message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A missing key or a value that is not an object yields a new empty object instead of an
     * exception.
     */
    public JSONObject responseJsonFromJson(JSONObject jsonObject, String key) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * A missing key or a value that is not an array yields a new empty array instead of an
     * exception.
     */
    public JSONArray responseJsonArrFromJson(JSONObject jsonObject, String key) {
        JSONArray jsonResult = new JSONArray();
        try {
            jsonResult = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * True only when the code field, read as a string, is exactly "200"; for example "201" returns
     * false.
     */
    public boolean isSuccess200(JSONObject jsonObject) {
        String codeStr = JsonOptKey.getStrKey(jsonObject, "code");
        if (codeStr.equals("200")) {
            return true;
        }
        return false;
    }

    public String responseWithCode(JSONObject jsonObject) {
        String codeStr = JsonOptKey.getStrKey(jsonObject, "code");
        return codeStr;
    }

    /**
     * Delegates to LHotUtil with the current SSID, which is empty when Wi-Fi reports none.
     */
    public boolean isConnectRobotHot() {
        if (LHotUtil.isRobotHot(getCurrentSSID())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cast truncates toward zero: 16dp at density 2.75 gives 44, while 3dp at density 1.5
     * gives 4.5 and returns 4.
     */
    protected int dpToPx(Float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * 检测系统语言是否有变化，有变化时重启应用
     */
    public static boolean isLanguageChanged(Activity mContext) {
        //已手动设置应用语言时不检测
        String localeStr = SharedPreferencesUtils.getString(XUI.getContext(), "languageSetting", "");
        if (!TextUtils.isEmpty(localeStr)) {
            return false;
        }
        Locale currentLocale = Locale.getDefault();
        //保存系统语言
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String lastLanguage = sp.getString(LAST_LANGUAGE, "");
        // Locale.toString includes the country, so a switch from en_US to en_GB also counts as a
        // change.
        String currentLanguage = Locale.getDefault().toString();
        // The first run only records the locale and reports no change. Later, for example with
        // en_US stored and zh_CN current, the new value is committed synchronously before the
        // restart, so the relaunched app finds the two equal and does not restart again.
        if (TextUtils.isEmpty(lastLanguage)) {
            sp.edit().putString(LAST_LANGUAGE, currentLanguage).commit();
            return false;
        } else if (lastLanguage.equals(currentLanguage)) {
            return false;
        } else {
            //语言发生变化了
            sp.edit().putString(LAST_LANGUAGE, currentLanguage).commit();
            //刷新全部Activity
            restartApp(mContext);
            return true;
        }

    }

    /**
     * 关闭全部Activity并重启app
     */
    public static void restartApp(Activity mActivity) {
        FinishActivity.finishAllActivityRestart(mActivity);
    }
}
