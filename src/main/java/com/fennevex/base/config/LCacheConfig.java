/*
 * Defines string keys for cached values such as login, region, tokens and flags; the class is
 * final and holds only constants.
 */
package com.fennevex.base.config;

/**
 * 缓存配置
 */
public final class LCacheConfig {

    /**
     * The values of these constants are the keys data is stored under, so changing a value, not
     * the constant name, leaves data cached under the old key unreachable.
     */
    public final static String loginAccount = "loginAccount";
    public final static String regionABBR = "regionABBR";
    public final static String userId = "userId";
    public final static String wifiRouterAccount = "wifiRouterAccount";
    public final static String wifiRouterPassword = "wifiRouterPassword";
    public final static String needToAppNotificationSetting = "needToAppNotificationSetting";
    public final static String appOnMqttConnectionLost = "appOnMqttConnectionLost";
    public final static String needStartAppShowPrivacyDialog = "needStartAppShowPrivacyDialog";
    public final static String AppInfo = "AppInfo";

    public final static String is_use_foot = "is_use_inch";         // 是否使用英尺单位
    public final static String is_change_use_foot_by_user = "is_change_use_foot_by_user";


    public final static String userToken = "userToken";
    public final static String mqttConfig = "mqttConfig";
    /**
     * Unlike most keys here, the stored key differs from the constant name: CacheAppConfig and
     * CacheUserInfo carry a Cache prefix.
     */
    public final static String appConfig = "CacheAppConfig";
    public final static String userInfo = "CacheUserInfo";
    public final static String firstVoicePage = "firstVoicePage";
    public final static String firstRobotControlShowGuide = "firstRobotControlShowGuide";
    public final static String env = "env";
    //用户是否显示过升级弹窗
    public final static String hasShowUpgradesModel = "hasShowUpgradesModel";


}
