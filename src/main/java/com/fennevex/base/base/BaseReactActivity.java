/*
 * Base for React Native screens. It applies the same status-bar styling and portrait lock as
 * BaseActivity, adds each instance to FinishActivity's React list on create and removes it on
 * destroy. It rechecks the system language on every resume. The static language check and restart
 * match those in BaseActivity and use the same preference key, so whichever screen resumes first
 * after a system language switch records the new value and triggers the restart.
 */
package com.fennevex.base.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.king.base.BaseInterface;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.R;
import com.fennevex.base.utils.FinishActivity;
import com.xuexiang.xui.XUI;

import java.util.Locale;

public class BaseReactActivity extends ReactActivity implements BaseInterface {
    /**
     * Same value as BaseActivity.LAST_LANGUAGE, so both base classes read and write one stored
     * locale.
     */
    private static final String LAST_LANGUAGE = "lastLanguage";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true) //设置状态栏字体深色和图标
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        //设置屏幕不能旋转(竖屏)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //添加当前Activity,便于销毁
        FinishActivity.RnActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            FinishActivity.RnActivityList.remove(this);
        } catch (Exception ex) {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; the result is ignored and a detected change restarts the app.
        isLanguageChanged(this);
    }

    /**
     * 检测系统语言是否有变化，有变化时重启应用
     */
    public static boolean isLanguageChanged(Activity mContext) {
        //已手动设置应用语言时不检测
        String localeStr=SharedPreferencesUtils.getString(XUI.getContext(),"languageSetting","");
        if (!TextUtils.isEmpty(localeStr)){
            return false;
        }
        Locale currentLocale = Locale.getDefault();
        //保存系统语言
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String lastLanguage = sp.getString(LAST_LANGUAGE, "");
        String currentLanguage = Locale.getDefault().toString();
        // The first run only records the locale; a differing value is committed before the
        // restart, so the next launch sees no change.
        if (TextUtils.isEmpty(lastLanguage)) {
            sp.edit().putString(LAST_LANGUAGE, currentLanguage).commit();
            return false;
        } else if (lastLanguage.equals(currentLanguage)) {
            return false;
        } else{
            //语言发生变化了
            sp.edit().putString(LAST_LANGUAGE, currentLanguage).commit();
            //刷新全部Activity
            restartApp(mContext);
            return true;
        }

    }
    /**
     * Returns only the language part, or an empty string for null, whereas the check above
     * compares full Locale.toString values.
     */
    private static String getLocaleString(Locale currentLocale) {
        if (currentLocale == null) {
            return "";
        }
        return currentLocale.getLanguage();
    }
    /**
     * 关闭全部Activity并重启app
     */
    public static void restartApp(Activity mActivity) {
        FinishActivity.finishAllActivityRestart(mActivity);
    }

    /**
     * Empty implementations satisfy BaseInterface, since ReactActivity renders the screen content.
     */
    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }
}
