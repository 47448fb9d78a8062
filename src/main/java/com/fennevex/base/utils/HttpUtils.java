/*
 * Wraps OkGo calls to the backend. It builds each URL with a lang query taken from the device
 * locale, adds user and app fields to the body, and sends the stored user token as the X-Token
 * header. Each request is tagged with the caller's context, so cancelTag can drop them together.
 * The two JSON posts log URL, body and response through LLogUtils and cache selected responses in
 * SharedPreferences; on failure they can toast and log the device's network state. The two upload
 * methods send multipart files and just forward the result to the callback.
 */
package com.fennevex.base.utils;

import android.content.Context;

import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.SystemUtils;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.R;
import com.fennevex.base.config.LApiConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxIOTask;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.net.NetworkUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpUtils {


    /**
     * Relative API paths are appended to this; api2PostUrl skips it for absolute URLs.
     */
    public static String baseUrl() {
        return LApiConfig.base_url;
    }

    //取消网络请求
    public static void cancelTag(Object activity) {
        // Cancels every pending request whose tag equals the given object; the methods here use
        // the passed Context as that tag.
        OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), activity);
    }


    /**
     * 异步的方式post请求，参数是map的
     */
    public static void asyncPost(Context context, String api, Map map, boolean toast, StringCallback callBack) {
        // The token is read again for each request, so a newly stored token is used by the next
        // call.
        String userToken = SharedPreferencesUtils.getString(context, "userToken");
        // Mutates the caller's map in place: userId, userRegion and the common app fields
        // overwrite any keys of the same name.
        map.put("userId", SharedPreferencesUtils.getString(context, "userId"));
        // Casts the application instance and reads its area data, so the application must be a
        // BaseApplication with areaData set.
        map.put("userRegion", ((BaseApplication) BaseApplication.getInstance()).areaData.getSe());
        addCommonParams(map);
        JSONObject paramsObject = new JSONObject(map);
        String postUrl = api2PostUrl(api);
        LLogUtils.writerLog("HttpUtils-postUrl", postUrl);
        LLogUtils.writerLog("HttpUtils-paramsObject", paramsObject.toString());
        OkGo.<String>post(postUrl)
                .tag(context)
                .headers("X-Token", userToken)
                .upJson(paramsObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The caller's callback runs before the body is cached and logged.
                        if (callBack != null && response != null) {
                            callBack.onSuccess(response);
                        }
                        // Only listed endpoints are cached, under the API path itself as key, e.g.
                        // the device-list body is stored under
                        // "/sweeping-operation/app/userCenter/deviceList".
                        if (needCacheModelOkGo(api)) {
                            SharedPreferencesUtils.put(context, api, response.body());
                        }
                        writeResponseLog(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callBack != null && response != null) {
                            callBack.onError(response);
                        }
                        // The error toast needs all three conditions: the caller asked for it,
                        // LHotUtil.isConnectRobotHot() is false and
                        // LToastUtils.filterToastWithActivity() is false.
                        if (toast && !LHotUtil.isConnectRobotHot() && !LToastUtils.filterToastWithActivity()) {
                            LToastUtils.toast(ResUtils.getString(R.string.toast_server_request_exception));
                        }
                        LLogUtils.writerLog("HttpUtils-onError：", response.body());
                        // After each failure the current network state is also logged, on a
                        // background thread.
                        writeNetWorkLog();
                    }
                });
    }

    /**
     * 异步的方式post请求，参数是JSONObject的
     */
    public static void asyncPost(Context context, String api, JSONObject paramsObject, boolean toast, StringCallback callBack) {
        String userToken = SharedPreferencesUtils.getString(context, "userToken");
        String userId = SharedPreferencesUtils.getString(context, "userId");

        // Same flow as the map version, except that userRegion is not added and the common fields
        // are written inline rather than through addCommonParams.
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
        String appName = LStringUtils.getPackageName();
        String appVersion = appInfo.getVersionName();
        String appBuild = String.valueOf(appInfo.getVersionCode());
        String appSystem = "(Android-" + SystemUtils.getSystemVersion() + ")";
        try {
            paramsObject.put("userId",userId);
            paramsObject.put("appName", appName);
            paramsObject.put("appVersion", appVersion);
            paramsObject.put("appBuild", appBuild);
            paramsObject.put("appSystem", appSystem);
            paramsObject.put("timeZone", getTimeZone());
        } catch (JSONException e) {
            // JSONObject.put throws here only for a null key or a non-finite number, which these
            // string values cannot be; wrapping keeps callers free of the checked exception.
            throw new RuntimeException(e);
        }
        String postUrl = api2PostUrl(api);
        LLogUtils.writerLog("HttpUtils-postUrl", postUrl);
        LLogUtils.writerLog("HttpUtils-paramsObject", paramsObject.toString());
        OkGo.<String>post(postUrl)
                .tag(context)
                .headers("X-Token", userToken)
                .upJson(paramsObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (callBack != null && response != null) {
                            callBack.onSuccess(response);
                        }
                        if (needCacheModelOkGo(api)) {
                            SharedPreferencesUtils.put(context, api, response.body());
                        }
                        writeResponseLog(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callBack != null && response != null) {
                            callBack.onError(response);
                        }
                        if (toast && !LHotUtil.isConnectRobotHot() && !LToastUtils.filterToastWithActivity()) {
                            LToastUtils.toast(ResUtils.getString(R.string.toast_server_request_exception));
                        }
                        LLogUtils.writerLog("HttpUtils-onError：", response.body());
                        writeNetWorkLog();
                    }
                });
    }


    /**
     * 上传图片文件
     */
    public static void asyncUploadIcon(Context context, String api, File file, StringCallback callBack) {
        String userToken = SharedPreferencesUtils.getString(context, "userToken");

        // Sends the file as the multipart part "icon" to a URL built by api2PostUrl; unlike the
        // JSON posts it adds no common fields, logs nothing and shows no toast.
        OkGo.<String>post(api2PostUrl(api))
                .tag(context)
                .headers("X-Token", userToken)
                .params("icon", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callBack != null) {
                            callBack.onError(response);
                        }
                    }
                });
    }



    /**
     * 上传app的日志
     */
    public static void asyncUploadAppLogFile(Context context, String api, File file, StringCallback callBack) {
        String userToken = SharedPreferencesUtils.getString(context, "userToken");

        // The api argument is used as the full URL without api2PostUrl, so the caller must already
        // have added the base and the query; updateAppLog does this.
        OkGo.<String>post(api)
                .tag(context)
                .headers("X-Token", userToken)
                .params("appLogFile", file)
                .params("appName", LStringUtils.getPackageName())
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callBack != null) {
                            callBack.onError(response);
                        }
                    }
                });
    }


    /**
     * api转换成Post调用正式的请求地址
     */
    public static String api2PostUrl(String api) {
        // Builds "?lang=<language>_<country>" from the default locale: Chinese maps to zh_CN or
        // zh-Hant_CN, English to en_US and Korean to ko-kore_KR, while other locales pass through,
        // e.g. fr_FR gives "?lang=fr_FR".
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (language.equals("zh")) {
            // Chinese outside mainland China and without a Hans script is treated as traditional:
            // zh_TW gives "zh-Hant_CN", while zh_CN stays "zh_CN".
            if (!Locale.getDefault().getCountry().equals("CN") && !Locale.getDefault().toString().contains("Hans")) {
                language = "zh-Hant";
            }
            country = "CN";
        } else if (language.equals("en")) {//英文参数是US
            language = "en";
            country = "US";
        } else if (language.equals("ko")) {
            language = "ko-kore";
            country = "KR";
        }

        // Absolute URLs skip the base URL but still get the lang query.
        if (api.startsWith("http")) {
            return api +"?lang=" + language + "_" + country;
        }
        return baseUrl() + api +"?lang=" + language + "_" + country;
    }


    /**
     * 判断需不需要记录请求的返回值
     */
    public static boolean needCacheModelOkGo(String api) {
        // The match is exact, so a path with a query string or any other prefix is not cached.
        List<String> listApis = Arrays.asList(
                "/sweeping-operation/app/userCenter/deviceList"
        );
        if (listApis.contains(api)) {
            return true;
        }
        return false;
    }


    /**
     * When the body holds "fileBase64", a fixed placeholder line is written in place of the body
     * itself.
     */
    public static void writeResponseLog(String content) {
        //记录返回的body
        if (bodyFiltrationFiilBase64(content)) {
            LLogUtils.writerLog("HttpUtils-Response：", "查询成功地图相关数据***************");
        } else {
            LLogUtils.writerLog("HttpUtils-Response：", content);
        }
    }




    public static void writeNetWorkLog() {
        // The checks run on an RxJava IO thread, so the error callback does not wait for them; if
        // any check throws, the remaining lines are skipped silently.
        RxJavaUtils.doInIOThread(new RxIOTask<String>(null) {
            @Override
            public Void doInIOThread(String s) {
                try {
                    LLogUtils.writerLog("HttpUtils-isWifi：", String.valueOf(NetworkUtils.isWifi()));
                    LLogUtils.writerLog("HttpUtils-isMobile：", String.valueOf(NetworkUtils.isMobile()));
                    LLogUtils.writerLog("HttpUtils-isHaveInternet：", String.valueOf(NetworkUtils.isHaveInternet()));
                    LLogUtils.writerLog("HttpUtils-netState：", NetworkUtils.getNetStateType().name());
                    LLogUtils.writerLog("HttpUtils-isAvailableNetWork：", String.valueOf(NetworkUtils.isAvailableByPing()));
                } catch (Exception e) {
                }
                return null;
            }
        });
    }

    //是否包含请求地图的字符串
    public static boolean bodyFiltrationFiilBase64(String response) {
        return response.contains("fileBase64");
    }

    /**
     * Adds appName, appVersion, appBuild, appSystem (shaped like "(Android-<system version>)") and
     * timeZone to the given map in place and returns that same map. If a lookup throws, the fields
     * put before it stay and the rest are skipped.
     */
    public static Map addCommonParams(Map paramsObject) {
        try {
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
            String appName = LStringUtils.getPackageName();
            String appVersion = appInfo.getVersionName();
            String appBuild = String.valueOf(appInfo.getVersionCode());
            String appSystem = "(Android-" + SystemUtils.getSystemVersion() + ")";
            paramsObject.put("appName", appName);
            paramsObject.put("appVersion", appVersion);
            paramsObject.put("appBuild", appBuild);
            paramsObject.put("appSystem", appSystem);
            paramsObject.put("timeZone", getTimeZone());
        } catch (Exception e) {

        }

        return paramsObject;
    }

    /**
     * 获取当前时区
     */
    public static String getTimeZone() {
        // 获取当前默认时区对象
        TimeZone timeZone = TimeZone.getDefault();
        // 获取当前时区的偏移毫秒数（包括夏令时）
        int offset = timeZone.getOffset(System.currentTimeMillis());
        // 将偏移量转换为小时
        int hours = offset / (3600 * 1000);
        // The minutes of half-hour zones: UTC+5:30 gives "GMT+5:30" and UTC-3:30 gives "GMT-3:30".
        // The offset includes daylight saving.
        int minutes = Math.abs(offset / 60000 % 60);
        String h = String.valueOf(hours);
        String GMT = "GMT";
        // Positive hours get an explicit "+", negative hours already carry "-" from
        // String.valueOf, and zero gets no sign: UTC+8 gives "GMT+8:00" and UTC gives "GMT0:00".
        // Hours come from integer division, which truncates toward zero.
        if (hours > 0) {
            GMT += "+" + h;
        }else {
            GMT += h;
        }
        // Minutes are zero-padded to two digits, so 0 becomes ":00" and 30 stays ":30".
        GMT += (minutes < 10 ? ":0" : ":") + minutes;
        return GMT;
    }

}
