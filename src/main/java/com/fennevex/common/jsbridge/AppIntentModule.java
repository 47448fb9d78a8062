/*
 * Bridges React Native JavaScript calls to native app features. JS calls rnConnet or
 * rnConnetWithOutCallBack with a method name and a JSON string, nativeBridgeWithFun picks a
 * handler by name, and each handler parses the JSON, does its work and, when a callback was given,
 * may reply through it. Handlers cover screen navigation, HTTP requests through HttpUtils, toasts,
 * cached SharedPreferences data, password validation, avatar or log upload, update checks, WeChat
 * binding, device sharing through AliIotUtils and the language setting. Several paths end without
 * invoking the callback, so JS callers cannot count on a reply. The static context saved by the
 * constructor lets sendEventToRn push events to JS from anywhere.
 */
package com.fennevex.common.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.AppUpdateUtil;
import com.fennevex.base.utils.ContentFileUtil;
import com.fennevex.base.utils.FlavorsUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.LanguageUtil;
import com.fennevex.base.utils.ShareSDKUtil;
import com.fennevex.base.utils.ValidateUtils;
import com.fennevex.common.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.app.IntentUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIntentModule extends ReactContextBaseJavaModule {

    /**
     * Context of the most recently constructed module. It is static so sendEventToRn can emit
     * without an instance, and it stays null until a module is built.
     */
    private static ReactContext myContext;
    /**
     * Device API level, read once per instance; showToast uses it to pick a toast utility.
     */
    int currentVersion = android.os.Build.VERSION.SDK_INT;

    public AppIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        myContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.LBBridge.
        return "LBBridge";
    }

    public void transferData(ReadableMap dataMap){

        // The cast requires a ReadableNativeMap; any other ReadableMap implementation throws
        // ClassCastException.
        HashMap<String, Object> pamas = ((ReadableNativeMap) dataMap).toHashMap();
        Map res = new HashMap();
        for (Map.Entry<String, Object> entry : pamas.entrySet()){
            res.put(entry.getKey().toString(), entry.getValue());
        }
        Arguments.makeNativeMap(res);

    }

    /**
     * Passes a null callback, so handlers skip their reply. For AppLanguage, a null callback
     * selects the save branch instead of the read.
     */
    @ReactMethod
    public void rnConnetWithOutCallBack(String methodName, String params) throws Throwable{
        nativeBridgeWithFun(methodName, params, null);
    }

    @ReactMethod
    public void  rnConnet(String methodName, String params, Callback promise) throws Throwable {

        nativeBridgeWithFun(methodName, params, promise);
    }

    /**
     * Matching is exact and case-sensitive, and an unknown name does nothing and never invokes the
     * callback. A JSONException from malformed params propagates to the bridge, except for
     * shareDevice.
     */
    public void nativeBridgeWithFun(String methodName,String params,Callback promiseCallBack) throws JSONException {
        Log.i("nativeBridgeWithFun", methodName+":"+params);
        if(methodName.equals("navigate")){
            navigate(params,promiseCallBack);
        }else if (methodName.equals("fetch")){
            fetch(params,promiseCallBack);
        }else if (methodName.equals("toast")){
            toast(params,promiseCallBack);
        }else if (methodName.equals("cacheInfo")){
            cacheInfo(params,promiseCallBack);
        }else if (methodName.equals("validate")){
            validate(params,promiseCallBack);
        }else if (methodName.equals("upload")){
            upload(params,promiseCallBack);
        }else if (methodName.equals("appUpdate")){
            appUpdate(params,promiseCallBack);
        }else if (methodName.equals("bindThirdPart")){
            bindThirdPart(params,promiseCallBack);
        }else if (methodName.equals("shareDevice")) {
            // Any Throwable from shareAction, including a JSON parse failure, is dropped here, so
            // the callback is never invoked.
            try {
                shareAction(params,promiseCallBack);
            } catch (Throwable throwable) {
            }
        }else if (methodName.equals("AppLanguage")){
            languageSetting(params,promiseCallBack);
        }
    }

    /**
     * 有回调时返回当前语言，否则保存params中的语言
     * params的结构：
     * {
     *     language
     * }
     *
     * @param params
     * @param promise
     * @throws JSONException
     */
    private void languageSetting(String params, Callback promise) throws JSONException {
        if (promise != null){
            // Falls back to the system language when nothing was saved; JS receives the value as a
            // bare string argument.
            String languageSetting = SharedPreferencesUtils.getString(XUI.getContext(), "languageSetting", LanguageUtil.INSTANCE.getSystemLanguage());
            WritableMap map = Arguments.createMap();
            map.putString("language", languageSetting);
            promise.invoke(languageSetting);
        }else {

            // Writes under the same languageSetting key the read branch uses, so a later call with
            // a callback returns this value.
            JSONObject paramsObj = new JSONObject(params);
            String language = JsonOptKey.getStrKey(paramsObj, "language");
            SharedPreferencesUtils.put(XUI.getContext(), "languageSetting", language);

        }

    }

    /**
     * "tel" opens the dialer with the configured customer service number, and "email" opens a mail
     * composer to the configured address. Other page names go through searchActivityWithPageName.
     * The callback is invoked with no arguments whether or not anything opened, including when
     * there is no current activity.
     */
    public void navigate(String params ,Callback promise) throws JSONException {


        JSONObject paramsObj = new JSONObject(params);

        String page = JsonOptKey.getStrKey(paramsObj,"page");
        String otherParams = JsonOptKey.getStrKey(paramsObj,"params");

        Activity currentActivity = getCurrentActivity();

        if(currentActivity != null) {

            if(page.equals("tel")){
                Intent phoneIntent = IntentUtils.getDialIntent(StringUtils.getString(GlobalBaseBean.getLAppConfigBean().customer_service_tel),true);
                currentActivity.startActivity(phoneIntent);
            }else if (page.equals("email")){

                Intent phoneIntent = new Intent(Intent.ACTION_SENDTO);
                phoneIntent.setData(Uri.parse("mailto:"+StringUtils.getString(GlobalBaseBean.getLAppConfigBean().email)));
                try {
                    currentActivity.startActivity(phoneIntent);
                } catch (ActivityNotFoundException e) {
                    // No mail app is installed.
                }
            }
            else {
                Class clazz = null;
                // An unlisted page name yields null, so no activity starts.
                String className = searchActivityWithPageName(page);
                try {
                    if (className != null) {
                        // Loaded by name at runtime; if the class is not in the app, the exception
                        // is printed and nothing starts.
                        clazz = Class.forName(className);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (clazz != null) {
                    Intent intent = new Intent(currentActivity,clazz);
                    if(otherParams != null){
                        // Passed on unparsed, as a String extra named params.
                        intent.putExtra("params",otherParams);
                    }
                    currentActivity.startActivity(intent);
                }
            }
        }

        if(promise != null){
            promise.invoke();
        }

    }




    /**
     * Fixed table of four page names mapped to fully qualified activity class names, rebuilt on
     * each call; for example, "webView" maps to BaseWebActivity.
     */
    public String searchActivityWithPageName(String pageName){

        Map<String,String> activityMap = new HashMap<>();
        activityMap.put("searchDevice", "com.fennevex.disnetwork.activity.ChooseRobotActivity");
        activityMap.put("deviceControl","com.fennevex.robot.activity.RobotMainActivity");
        activityMap.put("scanDeveiceQrcode","com.yzq.zxinglibrary.android.CaptureActivity");
        activityMap.put("webView", "com.fennevex.base.base.BaseWebActivity");

        return activityMap.get(pageName);

    }

    /**
     * 统一网络请求
     * params:
     * {
     *     apiName,
     *     其余字段作为请求参数
     * }
     * @param params
     * @param promise
     * @throws JSONException
     */
    public void fetch(String params, Callback promise) throws JSONException {

        // A null params string ends the call with no request and no callback.
        if(params != null){

            HashMap<String,Object> paramsMap = new HashMap<String, Object>();
            Gson gson = new Gson();
            // Every field, apiName included, becomes a request parameter. Gson fills a raw HashMap
            // with its default types, so a number such as "page":1 is sent as the Double 1.0.
            paramsMap = gson.fromJson(params, paramsMap.getClass());

            JSONObject paramsObj = new JSONObject(params);
            // apiName is the endpoint path handed to HttpUtils.asyncPost.
            String url = JsonOptKey.getStrKey(paramsObj,"apiName");

            HttpUtils.asyncPost(getReactApplicationContext(), url, paramsMap, true, new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {

                    JSONObject resJsonObj = null;
                    try {
                        // A body that is not JSON runs the callback with no arguments.
                        resJsonObj = new JSONObject(response.body());
                        String message = JsonOptKey.getStrKey(resJsonObj,"message");
                        String code  = JsonOptKey.getStrKey(resJsonObj,"code");

                        // Success means the code field reads "200"; anything else takes the
                        // failure branch.
                        if (code.equals("200")){

                            // Logout, password change and account deletion post a GlobalEventBus
                            // event and show a toast, but never invoke the JS callback.
                            if (url.equals("/sweeping-operation/app/gate/logout")){
                                loginOut(message);
                            }else if (url.equals("/sweeping-operation/app/userCenter/updatePassword")){
                                updatePassword(message);
                            }else if (url.equals("/sweeping-operation/app/userCenter/delAccount")){
                                delAccount(message);
                            }else if (url.equals("/sweeping-operation/app/userCenter/getCurrentUser")){
                                // The data part is cached under CacheUserInfo before the full body
                                // goes to JS, so cacheInfo with dataType CacheUserInfo can read it
                                // later.
                                String data = JsonOptKey.getStrKey(resJsonObj,"data");
                                getCurrentUser(data);
                                callbackToJs(response, promise);
                            }
                            else {
                                callbackToJs(response, promise);
                            }

                        }else {
                            // On a failed code, only updateNickName paths (matched by substring)
                            // still get a callback, with no arguments. Every failure shows the
                            // server message.
                            if (url.contains("sweeping-operation/app/userCenter/updateNickName")){
                                if (promise != null){
                                    promise.invoke();
                                }
                            }
                            LToastUtils.toast(JsonOptKey.getStrKey(resJsonObj,"message"));
                        }
                    } catch (JSONException e) {
                        if (promise != null){
                            promise.invoke();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Network errors get only the library's default handling, and the JS callback
                    // is never invoked.
                    super.onError(response);
                }
            });

        }
    }

    public void loginOut(String message) {
        // Subscribers match on the string tag; this module does not wait for them.
        EventBus.getDefault().post(new GlobalEventBus("LoginOut"));
        showToast(message);
    }

    public void delAccount(String message) {
        EventBus.getDefault().post(new GlobalEventBus("delAccount"));
        showToast(message);
    }

    public void updatePassword(String message) {
        EventBus.getDefault().post(new GlobalEventBus("updatePassword"));
        // Shows a fixed string resource rather than the server message, which is ignored here.
        showToast(ResUtils.getResources().getString(R.string.toast_modify_success_relogin));
    }

    private void showToast(String message) {
        // API levels below 30 use LToastUtils, and 30 and above use the ToastUtils library; for
        // example, level 29 goes to LToastUtils.
        if (currentVersion<30){
            LToastUtils.toast(message);
        }else {
            ToastUtils.show(message);
        }
    }

    public void getCurrentUser(String data){
        // Stores the raw data JSON string, replacing any earlier value.
        SharedPreferencesUtils.put(XUI.getContext(), "CacheUserInfo", data);
    }

    public void callbackToJs(Response<String> response, Callback promise) {
        HashMap<String,Object> paramsMap = new HashMap<String, Object>();
        Gson gson = new Gson();
        // The whole response body becomes the callback argument. Gson turns JSON numbers into
        // Doubles, which JS sees as plain numbers.
        paramsMap = gson.fromJson(response.body(), paramsMap.getClass());
        WritableNativeMap writableMap = (WritableNativeMap) Arguments.makeNativeMap(paramsMap);
        if(promise != null){
            promise.invoke(writableMap);
        }
    }

    public void toast(String params,Callback promise) throws JSONException {

        JSONObject paramsObj = new JSONObject(params);
        // Shows the content field, then resolves the callback with no arguments.
        LToastUtils.toast(JsonOptKey.getStrKey(paramsObj,"content"));
        if (promise != null) {
            promise.invoke();
        }
    }

    public void cacheInfo(String params,Callback promise) throws JSONException {

        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(params);
        }catch (Exception e){
            paramsObj = null;
        }

        // Malformed params end the call quietly with no callback.
        if(paramsObj == null)return;

        String dataType = JsonOptKey.getStrKey(paramsObj, "dataType");

        // dataType is used directly as the SharedPreferences key, for example CacheUserInfo as
        // written by getCurrentUser.
        String info = SharedPreferencesUtils.getString(XUI.getContext(), dataType);

        // An empty or missing entry, or one that is not a JSON object, gets no callback.
        if(! com.king.base.util.StringUtils.isEmpty(info)){

            JSONObject infoObj = null;

            try {
                infoObj = new JSONObject(info);
            }catch (Exception e){
                infoObj = null;
            }

            if(infoObj != null){
                WritableMap map = Arguments.createMap();
                Iterator it = infoObj.keys();
                while (it.hasNext()){
                    String key =  it.next().toString();
                    // Only top-level keys are copied, each value written with putString after
                    // getStrKey, so JS receives a flat map.
                    map.putString(key, JsonOptKey.getStrKey(infoObj, key));
                }

                if (promise !=null){
                    promise.invoke(map);
                }
            }

        }

    }

    public void validate(String params,Callback promise)throws JSONException{

        JSONObject paramsObj = new JSONObject(params);

        // The content is always read from the password field. Only validType password is checked;
        // any other type returns validate false.
        String validType = JsonOptKey.getStrKey(paramsObj, "validType");
        String validContent = JsonOptKey.getStrKey(paramsObj, "password");
        boolean  isValidate = false;
        if(validType.equals("password")){
            isValidate = ValidateUtils.isValidatePassword(validContent);
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("validate", isValidate);
        if(promise != null){
            promise.invoke(map);
        }

    }

    public void upload(String params,Callback promise)throws JSONException{

        JSONObject paramsObj = new JSONObject(params);
        String apiName = JsonOptKey.getStrKey(paramsObj, "apiName");

        // Only the exact app log path uploads logs, and that branch never invokes the callback.
        // Every other apiName, empty included, is treated as an avatar upload.
        if (!com.king.base.util.StringUtils.isEmpty(apiName) && apiName.equals("/sweeping-operation/app/appLog/uploadAppLog")){
            LLogUtils.updateAppLog("");
        }else {
            updateHeaderImage(params, promise, paramsObj);
        }
    }

    public void updateHeaderImage(String params, Callback promise, JSONObject paramsObj) {

        // The uri field is resolved to a file path; the upload endpoint below is fixed, whatever
        // apiName held.
        File file = new File(ContentFileUtil.getFilePathFromUri(XUI.getContext(), Uri.parse(JsonOptKey.getStrKey(paramsObj,"uri"))));

        if(params != null){
            if (file.exists()) {
                HttpUtils.asyncUploadIcon(getReactApplicationContext(),"/sweeping-operation/app/userCenter/uploadIcon", file, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject resJsonObj = null;

                        try {
                            resJsonObj = new JSONObject(response.body());
                            String code  = JsonOptKey.getStrKey(resJsonObj,"code");
                            // On code 200 the full body goes to JS as a map. Otherwise only the
                            // server message is toasted, and the callback is not invoked.
                            if (code.equals("200")){
                                HashMap<String,Object> paramsMap = new HashMap<String, Object>();
                                Gson gson = new Gson();
                                paramsMap = gson.fromJson(response.body(), paramsMap.getClass());
                                WritableNativeMap writableMap = (WritableNativeMap) Arguments.makeNativeMap(paramsMap);

                                if(promise != null){
                                    promise.invoke(writableMap);
                                }
                            }else {
                                LToastUtils.toast(JsonOptKey.getStrKey(resJsonObj,"message"));
                            }
                        } catch (JSONException e) {
                            if(promise != null){
                                promise.invoke();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Upload errors show the response message and leave the callback
                        // uninvoked.
                        super.onError(response);
                        LToastUtils.toast(response.message());
                    }
                });
            }else {
                // A missing file is reported only by toast; the callback is not invoked.
                LToastUtils.toast("文件不存在");
            }

        }
    }

    public void appUpdate(String params,Callback promise)throws JSONException{
        JSONObject paramsObj = new JSONObject(params);
        String checkType = JsonOptKey.getStrKey(paramsObj,"checkType");

        // The listener is a static field on AppUpdateUtil, so each call replaces the previous
        // caller's callback. The reply key is checkType itself: with showBadge and count 1, JS
        // gets {showBadge: true}.
        AppUpdateUtil.appUpdateWithCheckTypeLister = new LCommonLister.listerOneParams() {
            @Override
            public void onCommonLister(int count) {
                WritableMap map = Arguments.createMap();
                map.putBoolean(checkType, count == 1);

                if(promise != null){
                    promise.invoke(map);
                }
            }
        };

        // Only showBadge and checkUpdate start a check. Other types still replace the listener,
        // but nothing calls it from here.
        if(checkType.equals("showBadge")){
            AppUpdateUtil.checkAppUpdate(XUI.getContext(), checkType);
        }else  if(checkType.equals("checkUpdate")){
            AppUpdateUtil.checkAppUpdate(XUI.getContext(), checkType);
        }

    }

    public void bindThirdPart(String params,final Callback promise)throws JSONException{

        // Flavors without WeChat sharing return before parsing, with no callback.
        if (!FlavorsUtils.INSTANCE.getCurrentFlavor().getCanWxShare()){
            return;
        }

        JSONObject paramsObj = new JSONObject(params);
        String bindType = JsonOptKey.getStrKey(paramsObj,"bindType");

        // Only wechat is handled; other bind types do nothing.
        if(bindType.equals("wechat")){

            ShareSDKUtil thirdUtil = new ShareSDKUtil();
            thirdUtil.listerOneStrParams = new LCommonLister.listerOneStrParams() {
                @Override
                public void onCommonLister(String result) {

                    try {
                        JSONObject reObj = new JSONObject(result);

                        WritableMap map = Arguments.createMap();
                        // The openid from the login result goes to JS under the key tid. A result
                        // that is not JSON is printed and gets no callback.
                        map.putString("tid", JsonOptKey.getStrKey(reObj,"openid"));

                        if(promise != null){
                            promise.invoke(map);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            thirdUtil.LoginWithWX(null);
        }
    }

    public void shareAction(String params, final Callback promise) throws JSONException {

        JSONObject optObj = new JSONObject(params);
        // shareType is a string code from "1" to "7" that chooses an AliIotUtils operation; any
        // other value does nothing. Types 1, 3, 4, 5 and 6 reply with a boolean that is true only
        // when the listener reports 1.
        String type = JsonOptKey.getStrKey(optObj,"shareType");
        if(type.equals("1")){
            String aliIotId = JsonOptKey.getStrKey(optObj,"aliIotId");
            String targetIdentityId = JsonOptKey.getStrKey(optObj,"targetIdentityId");
            AliIotUtils.shareIotIdList(aliIotId, targetIdentityId, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                    if (promise != null){
                        promise.invoke(count == 1 ? true:false);
                    }
                }
            });
        }else if (type.equals("2")){

            // The result object is turned into a string, parsed as JSON and converted with
            // BundleJSONConverter; if parsing fails, the callback is not invoked.
            AliIotUtils.getShareNotiList(new LCommonLister.listerOneObjParams() {
                @Override
                public void onCommonLister(Object count) {

                    WritableMap map = null;
                    try {
                        map = BundleJSONConverter.jsonToReact(new JSONObject(String.valueOf(count)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (promise != null && map != null){
                        promise.invoke(map);
                    }
                }
            }, new LCommonLister.listerOneParams() {
                // The second listener is empty, so whatever it reports never reaches JS.
                @Override
                public void onCommonLister(int count) {

                }
            });
        }else if (type.equals("3")){
            String batchId = JsonOptKey.getStrKey(optObj,"batchId");
            AliIotUtils.cancelShareBatchId(batchId, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                    if (promise != null){
                        promise.invoke(count == 1 ? true:false);
                    }
                }
            });
        }else if (type.equals("4")){
            String aliIotId = JsonOptKey.getStrKey(optObj,"aliIotId");
            String targetIdentityId = JsonOptKey.getStrKey(optObj,"targetIdentityId");
            // This call takes targetIdentityId before aliIotId, the reverse of the order they are
            // read above.
            AliIotUtils.unbindDeviceWithTargetIdentityId(targetIdentityId, aliIotId, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                    if (promise != null){
                        promise.invoke(count == 1 ? true:false);
                    }
                }
            });
        }else if (type.equals("5")){
            String batchId = JsonOptKey.getStrKey(optObj,"batchId");
            String agree = JsonOptKey.getStrKey(optObj,"agree");
            AliIotUtils.acceptOrRefuseShareBatchId(batchId, agree, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                    if (promise != null){
                        promise.invoke(count == 1 ? true:false);
                    }
                }
            });
        }else if (type.equals("6")){

            String aliIotId = JsonOptKey.getStrKey(optObj,"aliIotId");

            AliIotUtils.unbindAccount(aliIotId, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                    if (promise != null){
                        promise.invoke(count == 1 ? true:false);
                    }
                }
            });
        }else if (type.equals("7")){

            // The arguments are fixed, so JS cannot choose them; the reply is converted as in type
            // 2, and the empty second listener below drops its reports the same way.
            AliIotUtils.getDeviceListWithPageNo("1", "100", new LCommonLister.listerOneObjParams() {
                @Override
                public void onCommonLister(Object count) {

                    WritableMap map = null;
                    try {
                        map = BundleJSONConverter.jsonToReact(new JSONObject(String.valueOf(count)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (promise != null && map != null){
                        promise.invoke(map);
                    }
                }
            }, new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int count) {

                }
            });

        }
    }

    /**
     * Emits through the RCTDeviceEventEmitter of the stored context. Before any module exists it
     * does nothing, and any exception is discarded, so callers get no sign of failure.
     */
    public static void sendEventToRn(String eventName, WritableMap writableMap) {
        try {
            if (myContext != null){
                myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,writableMap);
            }
        }catch (Exception e){}
    }
}
