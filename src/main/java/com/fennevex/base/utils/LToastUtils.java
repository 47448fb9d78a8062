/*
 * Wraps XUI's XToast so that normal, error, success, info, warning and grey custom toasts can be
 * shown from anywhere through the library's global context, and adds one plain Android Toast path.
 * The static block configures XToast once when the class loads, so every later call shares the
 * same alpha, typeface and no-queue setting. The normal toast overloads that take text skip empty
 * messages; the other styles pass their text through unchanged. filterToastWithActivity compares
 * the current activity's simple class name against a fixed list.
 */
package com.fennevex.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.Arrays;

/*
 * Toast utils
 */
public final class LToastUtils {
    /**
     * Holds the last Toast created by showToast; each call replaces it with a new instance.
     */
    private static Toast mToast;

    /**
     * 初始化ToastUtils
     */
    static {
        // Runs before any method of this class, so even the first toast uses these settings.
        // allowQueue(false) turns off XToast's queueing.
        XToast.Config.get()
                .setAlpha(200)
                .setToastTypeface(XUI.getDefaultTypeface())
                .allowQueue(false);
    }

    /**
     * Throwing here keeps the class static-only, even if it is instantiated through reflection.
     */
    private LToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void toast(CharSequence message) {
        // A null or empty message shows nothing; only non-empty text reaches XToast.
        if(TextUtils.isEmpty(message)){

        }else
        XToast.normal(XUI.getContext(), message).show();
    }

    /**
     * The int overloads pass message straight to XToast, which treats it as a string resource id;
     * there is no empty check on this path.
     */
    public static void toast(int message) {
        XToast.normal(XUI.getContext(), message).show();
    }

    public static void toast(CharSequence message, int duration) {
        if(TextUtils.isEmpty(message)){

        }else
        XToast.normal(XUI.getContext(), message, duration).show();
    }

    public static void toast(int message, int duration) {
        XToast.normal(XUI.getContext(), message, duration).show();
    }

    public static void error(CharSequence message) {
        XToast.error(XUI.getContext(), message).show();
    }

    public static void error(Exception e){
        // Shows the exception's own message text, passed on as is.
        XToast.error(XUI.getContext(), e.getMessage()).show();
    }

    public static void error(int message) {
        XToast.error(XUI.getContext(), message).show();
    }

    public static void error(CharSequence message, int duration) {
        XToast.error(XUI.getContext(), message, duration).show();
    }

    public static void error(int message, int duration) {
        XToast.error(XUI.getContext(), message, duration).show();
    }

    public static void success(CharSequence message) {
        XToast.success(XUI.getContext(), message).show();
    }

    public static void success(int message) {
        XToast.success(XUI.getContext(), message).show();
    }

    public static void success(CharSequence message, int duration) {
        XToast.success(XUI.getContext(), message, duration).show();
    }

    public static void success(int message, int duration) {
        XToast.success(XUI.getContext(), message, duration).show();
    }

    public static void info(CharSequence message) {
        XToast.info(XUI.getContext(), message).show();
    }

    public static void info(int message) {
        XToast.info(XUI.getContext(), message).show();
    }

    public static void info(CharSequence message, int duration) {
        XToast.info(XUI.getContext(), message, duration).show();
    }

    public static void info(int message, int duration) {
        XToast.info(XUI.getContext(), message, duration).show();
    }

    public static void warning(CharSequence message) {
        XToast.warning(XUI.getContext(), message).show();
    }

    public static void warning(int message) {
        XToast.warning(XUI.getContext(), message).show();
    }

    public static void warning(CharSequence message, int duration) {
        XToast.warning(XUI.getContext(), message, duration).show();
    }

    public static void warning(int message, int duration) {
        XToast.warning(XUI.getContext(), message, duration).show();
    }
    //低级提示
    public static void  lowLevelToast(CharSequence message){
        // Tint is #999999 and text is #ffffff. There is no icon drawable and icon display is off.
        // A duration of 0 equals Toast.LENGTH_SHORT.
        XToast.custom(XUI.getContext(), message,null, Color.parseColor("#999999"), Color.parseColor("#ffffff"),0,false,true).show();
    }


    /**
     * 设置过滤指定activity
     * @return
     */
    public static boolean filterToastWithActivity(){
        // Returns true when no current activity is known, or when the current activity's simple
        // class name appears in noToastActivityList. The match is on the simple name only, so the
        // package is ignored.
        Activity current = FinishActivity.getCurrentAllActivity();
        if (null!= current){
            String sName = current.getClass().getSimpleName();
            String[] sArr = noToastActivityList();
            return Arrays.asList(sArr).contains(sName);
        }else {
            return true;
        }
    }
    public static String[] noToastActivityList(){
        // Returns a new array on every call; add simple class names here to extend the filter.
        return new String[]{"BindRobotActivity"};
    }

    //弹框
    public static void showToast(String s) {
        // Only null is rejected; an empty string still shows an empty toast.
        if (s == null) return;
        mToast = Toast.makeText(XUI.getContext(), s, Toast.LENGTH_SHORT);
        mToast.setText(s);
        mToast.show();
    }
}
