/*
 * Shared app helpers. goToMainActivity binds the push registration ID, starts MainActivity, clears
 * the other activities through FinishActivity, and then tags crash reports with the stored user ID
 * and app version.
 */
package com.fennevex.app.utils;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.app.MainActivity;
import com.fennevex.app.jpush.LjpushUtil;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.LStringUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

public class LAppCommonUtil {

    public static void goToMainActivity(){
        LjpushUtil.BindRegId();
        ActivityUtils.startActivity(MainActivity.class);
        FinishActivity.finishAllActivity();
        setBuglyCrashReport();
    }


    public static void setBuglyCrashReport(){
        try {
            // Any exception from Bugly or from the preference read is only printed and not
            // rethrown, so crash tagging cannot interrupt the navigation that precedes it.
            CrashReport.setUserId(StringUtils.getString(SharedPreferencesUtils.getString(XUI.getContext(),"userId")));//userId
            CrashReport.putUserData(XUI.getContext(), "versionName", LStringUtils.getVersionName());//APP的版本号
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
