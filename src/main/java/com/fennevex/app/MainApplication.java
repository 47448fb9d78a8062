/*
 * Application entry point that starts the React Native runtime, the UI toolkit, networking, update
 * checks, notifications and foreground/background tracking in onCreate, then picks a server region
 * and API base address. setServerRegion fills the inherited areaData from the package name, login
 * state, stored region and a per-language country.json asset. initCacheAppInfo then saves the
 * version and area as JSON in preferences. getResources pins font scale to 1 and applies the
 * stored language, so strings read through it, including the notification channel names, follow
 * that setting. The static context and tokenOverdueMaterialDialog are shared with
 * MainTokenInterceptor.
 */
package com.fennevex.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.SystemUtils;
import com.fennevex.app.newarchitecture.MainApplicationReactNativeHost;
import com.fennevex.app.utils.LAppCommonUtil;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.bean.AreaData;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.config.LApiConfig;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.AppFrontBackUtil;
import com.fennevex.base.utils.AppUpdateUtil;
import com.fennevex.base.utils.FlavorsUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.common.jsbridge.AppReactPackage;
import com.fennevex.robot.bean.GlobalBean;
import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainApplication extends BaseApplication implements ReactApplication {

  /**
   * Application context, set at the start of onCreate and null before that; setServerRegion opens
   * its asset file through this field.
   */
  public static Context context;
  /**
   * Token-expiry dialog last shown by MainTokenInterceptor; the interceptor checks it to avoid
   * stacking dialogs, and the dialog's button resets it to null.
   */
  public static MaterialDialog tokenOverdueMaterialDialog;

  /**
   * Bridge host returned while IS_NEW_ARCHITECTURE_ENABLED is false; developer support follows
   * BuildConfig.DEBUG, which is false in this build.
   */
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Appends the app's own bridge package to the autolinked list so its native modules are
          // visible to JavaScript.
          packages.add(new AppReactPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  /**
   * Built eagerly, although getReactNativeHost returns it only when the new-architecture flag is
   * true.
   */
  private final ReactNativeHost mNewArchitectureNativeHost =
      new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      return mNewArchitectureNativeHost;
    } else {
      return mReactNativeHost;
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    // The lifecycle hooks write to the app's log file so that shutdown and memory pressure appear
    // in saved logs; onTrimMemory also records the platform trim level.
    LLogUtils.writerLog("MainApplication-onTerminate", "***************");
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    LLogUtils.writerLog("MainApplication-onLowMemory", "***************");
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    LLogUtils.writerLog("MainApplication-onTrimMemory", "***************level=" + level);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Must be assigned before setServerRegion runs, because that method reads assets through this
    // static field.
    context = getApplicationContext();

    // Turbo modules are switched off and the native libraries are loaded before any React host
    // work begins.
    ReactFeatureFlags.useTurboModules = false;
    SoLoader.init(this, /* native exopackage */ false);

    //初始化UI框架
    this.initXUI();

    //检测第三方是否需要初始化
    initCheckThirdSDK();

    //初始化okhttp
    initOKHttpUtils();

    //初始化版本检测
    initAppUpdate();

    //初始化推送通知消息
    initNotificationChannel();

    //初始化App前后台状态监听
    initAppFrontBack();

    //初始化log调试
    LLogUtils.initWriteLog(true);
    // Writes the app version, OS version and device model to the log once per process start,
    // followed by a network-state entry.
    final String androidSystemInfo =
            LStringUtils.getVersionName() + "(Android-" + SystemUtils.getSystemVersion() + ")";
    LLogUtils.writerLog("Android-Phone-Info", androidSystemInfo + SystemUtils.getSystemModel());
    HttpUtils.writeNetWorkLog();
    LLogUtils.writerLog("MainApplication-onCreate", "***************");

    //打印当前语言环境
    Log.i("app地区", "current Locale=" + Locale.getDefault());

    //设置serverRegion
    setServerRegion();

    //RxJava全局异常处理
    RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // Errors that RxJava cannot deliver to a subscriber, such as one raised after disposal,
        // are only printed here; without a handler, RxJava passes them to the thread's
        // uncaught-exception handler, which would end the process.
        throwable.printStackTrace();
      }
    });
    //统一初始化ToastUtils
    ToastUtils.init(this);

  }

  /**
   * Runs on every resource lookup. It resets the font scale to 1 so the system text-size setting
   * does not enlarge app text, then applies the locale stored under languageSetting. For example,
   * zh-Hant selects Locale.TAIWAN, while an empty or unknown value leaves the device locale in
   * place. updateConfiguration writes both changes back into the shared Resources object.
   */
  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    if (resources != null) {
      Configuration configuration = resources.getConfiguration();
      // Comparing with 1 skips the update once the scale is already normalized; the locale cases
      // below still update on every call.
      if (configuration.fontScale != 1) {
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }
      /**国际化语言**/
      String versionName = SharedPreferencesUtils.getString(this, "languageSetting","");
      //根据返回字符串让设备语言切换
      switch (versionName) {
        case "zh-Hans": //简体中文
          configuration.setLocale(Locale.CHINA);
          resources.updateConfiguration(configuration, resources.getDisplayMetrics());
          break;
        case "zh-Hant": //繁体中文
          configuration.setLocale(Locale.TAIWAN);
          resources.updateConfiguration(configuration, resources.getDisplayMetrics());
          break;
        case "en": //英文
          configuration.setLocale(Locale.ENGLISH);
          resources.updateConfiguration(configuration, resources.getDisplayMetrics());
          break;
        case "ko": //韩语
          configuration.setLocale(Locale.KOREA);
          resources.updateConfiguration(configuration, resources.getDisplayMetrics());
          break;
        default: //跟随语言
          break;
      }
    }
    return resources;
  }

  /**
   * Called from onCreate. It builds areaData only when it is still null, but always sets
   * LApiConfig.base_url from the stored env and areaData.se, then saves the app info. The two
   * listed package names force Korea. Otherwise a logged-out user (empty userToken) uses the
   * device country, and a logged-in user uses the stored regionABBR. Before the lookup, areaData
   * defaults to Korea or mainland China, and that default stays if no country entry matches.
   */
  public void setServerRegion(){
    if(areaData == null){
      String abbr;
      if("com.lbsoundpanda.app".equals(AppUtils.getPackageName())
              || "com.lbiclebo.app".equals(AppUtils.getPackageName())){
        abbr = "KR";
        this.areaData = new AreaData("韩国", "hanguo", "82", "KR", "KR",false);
      }else{
        // An empty stored regionABBR matches no entry in the file, so that user keeps the China
        // default.
        if(StringUtils.isEmpty(SharedPreferencesUtils.getString(this, "userToken"))){
          abbr = Locale.getDefault().getCountry();
        }else {
          abbr = SharedPreferencesUtils.getString(this,"regionABBR","");
        }
        this.areaData = new AreaData("中国大陆", "zhongguo", "86", "CN", "CN",false);
      }

      // Chooses which assets folder's country.json to read; an explicit languageSetting wins, and
      // otherwise the device language decides.
      String versionName = SharedPreferencesUtils.getString(this, "languageSetting","");
      String languageDir;
      switch (versionName) {
        case "zh-Hans": //简体中文
          languageDir = "zh_rCN";
          break;
        case "zh-Hant": //繁体中文
          languageDir = "zh_rTW";
          break;
        case "en": //英文
          languageDir = "en";
          break;
        case "ko": //韩语
          languageDir = "ko";
          break;
        default: //跟随语言
          // Examples: device locale zh_TW gives zh_rTW; zh_CN, or a Hans script such as
          // zh_HK_#Hans, gives zh_rCN; ko_KR gives ko; any other language falls back to en.
          String language = Locale.getDefault().getLanguage();
          switch (language) {
            case "zh":
              if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().toString().contains("Hans")) {
                languageDir = "zh_rCN";
              } else {
                languageDir = "zh_rTW";
              }
              break;
            case "ko":
              languageDir = "ko";
              break;
            case "en":
            default:
              languageDir = "en";
              break;
          }
          break;
      }

      // Reads the whole file into one string and parses it as a JSON array of country objects. Any
      // read or parse failure is swallowed by the catch below, which keeps the default areaData.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(languageDir.concat("/country.json"))))) {
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
          result.append(line);
        }
        JSONArray jsonArray = new JSONArray(result.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
          // The file's abbr is upper-cased before an exact comparison; the first match wins and
          // the loop stops.
          if(jsonArrayObject.getString("abbr").toUpperCase().equals(abbr)){
            String se = jsonArrayObject.getString("se");
            // AU and EU server regions are stored as HK. For example, an entry with se EU leaves
            // areaData.se as HK, and the new env then uses the address listed for HK.
            if(se.equals("AU") || se.equals("EU")){
              se = "HK";
            }
            this.areaData = new AreaData(jsonArrayObject.getString("name"), jsonArrayObject.getString("spell"), jsonArrayObject.getString("code"), jsonArrayObject.getString("abbr"), se,false);
            break;
          }
        }
      } catch (Exception ignored) { }
    }
    // env defaults to new. The values old and test pin fixed addresses, new chooses by
    // areaData.se, and any other stored value leaves base_url unchanged.
    String env = SharedPreferencesUtils.getString(this, "env","new");
    LLogUtils.writerLog("env=", env);
    switch (env) {
      case "old":
        LApiConfig.base_url = "https://www.robot-cloud.example";
        break;
      case "test":
        LApiConfig.base_url = LApiConfig.base_url_test;
        break;
      case "new":
        // A CN or unrecognized server region falls through to the CN address.
        switch (areaData.getSe()){
          case "EU":
          case "HK":
          case "AU":
            LApiConfig.base_url = "https://prod-api-sweeping-zuul-hk.robot-cloud.example";
            break;
          case "KR":
            LApiConfig.base_url = "https://prod-api-sweeping-zuul-kr.robot-cloud.example";
            break;
          case "US":
            LApiConfig.base_url = "https://prod-api-sweeping-zuul-us.robot-cloud.example";
            break;
          case "CN":
          default:
            LApiConfig.base_url = "https://prod-api-sweeping-zuul-cn.robot-cloud.example";
            break;
        }
        break;
    }
    // The region is passed to the IoT SDK only when this stored flag is true, the same condition
    // under which initCheckThirdSDK starts that SDK.
    boolean needShowPrivacyDialog = SharedPreferencesUtils.getBoolean(this, "needStartAppShowPrivacyDialog");
    if(needShowPrivacyDialog){
      AliIotUtils.setCountry();
    }

    //获取App基本信息
    initCacheAppInfo();
  }

  /**
   * Stores the version name, version code, package name and area abbreviation as a JSON object
   * under AppInfo. It needs a non-null areaData, which setServerRegion ensures before calling it.
   * It reads version data through XUI's context, so initXUI must have run first.
   */
  private void initCacheAppInfo(){
    String version = SystemUtils.getVersionName(XUI.getContext());
    String buildNum = StringUtils.toString(SystemUtils.getVersionCode(XUI.getContext()));
    String bundleId = LStringUtils.getPackageName();
    String area = areaData.getAbbr();
    Map<String, String> map = new HashMap<>();
    map.put("version", version);
    map.put("buildNum", buildNum);
    map.put("bundleId", bundleId);
    map.put("area", area);
    Gson gson = new Gson();
    SharedPreferencesUtils.put(this, "AppInfo", gson.toJson(map));
  }

  /**
   * 初始化UI框架
   */
  private void initXUI() {
    XUI.init(this); //初始化UI框架
    XUtil.init(this);
    XUI.debug(false);
  }

  /**
   * 初始化第三方工具
   */
  private void initCheckThirdSDK(){
    // Third-party SDKs start at launch only when this stored flag is true.
    if(SharedPreferencesUtils.getBoolean(this, "needStartAppShowPrivacyDialog")){
      initThirdSDK();
    }
  }

  /**
   * Crash reporting always starts; sharing and push start only if the current flavor allows them.
   * Only the IoT SDK init is wrapped, so a failure there is logged, while a failure in an earlier
   * SDK propagates to the caller.
   */
  public void initThirdSDK(){
    //初始化 BUGLY SDK
    initBugly();
    //初始化 MobSDK
    if(FlavorsUtils.INSTANCE.getCurrentFlavor().getCanWxShare()) initMobSDK();
    //初始化 JPushSDK
    if(FlavorsUtils.INSTANCE.getCurrentFlavor().getCanPush()) initJPush();
    try {
      //初始化 AliIot SDK
      initAliIotSDK();
    }catch (Exception e){
      LLogUtils.writerLog("错误信息",e.getMessage());
    }
  }

  private void initAliIotSDK() {
    AliIotUtils.initAliIotSDK(this);
  }

  /**
   * 初始化激光推送
   */
  private void initJPush(){
    // 初始化 JPush
    JPushInterface.setDebugMode(true);
    // Collection consent is granted before init, and the app badge count is reset to zero on each
    // start.
    JCollectionAuth.setAuth(this,true);
    JPushInterface.init(this);
    JPushInterface.setBadgeNumber(this, 0);
  }

  /**
   * 初始化Mob分享软件
   */
  private void initMobSDK(){
    // 提交隐私协议授权结果
    MobSDK.submitPolicyGrantResult(true, null);
    // Init comes after the policy-grant result has been submitted.
    MobSDK.init(this);
  }

  /**
   * 初始化Bugly
   */
  private void initBugly(){
    // 腾讯的 BuglySDK
    CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",false);
    LAppCommonUtil.setBuglyCrashReport();
  }

  /**
   * 初始化okhttp
   */
  private void initOKHttpUtils(){
    // Every OkGo request passes through MainTokenInterceptor, which checks response bodies for 401
    // and 403 codes. Read, write and connect timeouts are each 1000 * 30 = 30,000 ms.
    MainTokenInterceptor mainTokenInterceptor = new MainTokenInterceptor();
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(mainTokenInterceptor);
    builder.readTimeout(1000 * 30, TimeUnit.MILLISECONDS);
    builder.writeTimeout(1000 * 30, TimeUnit.MILLISECONDS);
    builder.connectTimeout(1000 * 30, TimeUnit.MILLISECONDS);
    OkHttpClient okHttpClient = builder.build();

    OkGo.getInstance().init(this).setOkHttpClient(okHttpClient);
  }

  private void initAppUpdate() {
    AppUpdateUtil.initAppUpdate(this);
  }

  /**
   * 创建消息通道
   */
  private void initNotificationChannel() {
    // Notification channels exist only on API 26 and later; older versions skip this block.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      NotificationManager notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      if (null != notificationManager) {
        //注册消息分组
        String groupId = "robot";
        // The names come from getResources, so the stored language setting applies to them.
        NotificationChannelGroup groupRobot = new NotificationChannelGroup(groupId, getResources().getString(R.string.notification_channel_group));
        notificationManager.createNotificationChannelGroup(groupRobot);
        //注册消息通道
        String channelId = "high_system";
        // Recreating an existing channel ID updates only its name and description; the remaining
        // settings below take effect only when the channel is first created.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, getResources().getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setGroup(groupId); //将消息通道注册到消息通道分组中
        notificationChannel.setBypassDnd(true); //设置是否应绕过请勿扰模式
        notificationChannel.setShowBadge(true); //是否在桌面 icon 右上角展示小红点
        notificationChannel.enableLights(true); //是否开启指示灯
        notificationChannel.enableVibration(true); //是否允许震动
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置是否在锁屏界面展示通知信息
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);//设置该消息通道的重要程度
        notificationManager.createNotificationChannel(notificationChannel);//注册消息通道
      }
    }
  }

  /**
   * 初始化APP前后台切换的操作
   */
  private void initAppFrontBack() {
    AppFrontBackUtil appFrontBackUtil = new AppFrontBackUtil();
    // onFront logs, writes network state, refreshes robot report data and posts appOnFront on the
    // default EventBus; onBack logs and posts appOnBack.
    appFrontBackUtil.register(this, new AppFrontBackUtil.OnAppStatusListener() {
      @Override
      public void onFront() {
        LLogUtils.writerLog("MainApplication-onFront", "***************");
        HttpUtils.writeNetWorkLog();
        GlobalBean.refreshRobotQueryReportData();
        EventBus.getDefault().post(new GlobalEventBus("appOnFront"));
      }

      @Override
      public void onBack() {
        LLogUtils.writerLog("MainApplication-onBack", "***************");
        EventBus.getDefault().post(new GlobalEventBus("appOnBack"));
      }
    });
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
