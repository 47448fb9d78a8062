/*
 * Hosts the React Native main screen, and also owns the app's MQTT service binding and the last
 * steps of device pairing with the cloud IoT platform. onCreate binds MQTTService through an
 * MQTTConnection. Its callbacks fill mqttService and pass incoming robot messages onto EventBus
 * once the topic is shown to belong to the current robot. GlobalEventBus events from elsewhere
 * drive foreground state, logout, publishing and topic subscription. An RxBus pairing event starts
 * one of two retrying chains, token check or token fetch, and either one moves on to
 * aliIotBindDevice when it succeeds. The chains share the key map, the three retry Disposables and
 * the application's videoBinding flag, which is set at the start and cleared by resetVideoBinding
 * whenever a chain ends.
 */
package com.fennevex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenParams;
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenResult;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.fennevex.app.activity.NoLoginActivity;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseReactActivity;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.AppUpdateUtil;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LHotUtil;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LStringUtil;
import com.fennevex.common.jsbridge.AppIntentModule;
import com.fennevex.common.mqtt.MQTTConnection;
import com.fennevex.common.mqtt.MQTTMessageCallBack;
import com.fennevex.common.mqtt.MQTTService;
import com.fennevex.robot.bean.GlobalBean;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.security.EncryptUtils;

import info.mqtt.android.service.MqttAndroidClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements MQTTMessageCallBack so that MQTTConnection can report bind status and messages,
 * sorted by topic kind, back to this activity.
 */
public class MainActivity extends BaseReactActivity implements MQTTMessageCallBack {
    /**
     * Created in bindMqttServer during onCreate. onDestroy passes it to unbindService, so it must
     * be set before onDestroy runs.
     */
    private MQTTConnection mqttConnction;
    /**
     * Null until onReceiveStatus copies the service out of mqttConnction. Every use in this class
     * checks it for null first.
     */
    private MQTTService mqttService;
    private Intent serverIntent;

    /**
     * Hold the pending retry of each pairing chain. Each delay call overwrites its own field, so
     * dispose() can cancel only the latest scheduled retry of each chain.
     */
    private Disposable bindDeviceDelayDisposable;
    private Disposable aliIotCheckTokenDelayDisposable;
    private Disposable bindAliIotDelayDisposable;

    /**
     * Tells the JavaScript side to reload the device list by sending a named event with an empty
     * map. Any exception is swallowed, so the lifecycle and MQTT callbacks that call this carry
     * on.
     */
    public void refreshDeviceList() {
        try {
            AppIntentModule.sendEventToRn("refreshDeviceList", Arguments.createMap());
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as refreshDeviceList, but for the notification list.
     */
    public void refreshNotifyInfoList() {
        try {
            AppIntentModule.sendEventToRn("refreshNotifyInfoList", Arguments.createMap());
        } catch (Exception e) {
        }
    }

    private void releaseGlobalBeanRobot() {
        // Posting first lets unSubscribeRobot read the robot model's topics before
        // GlobalBean.onDestroyRobot runs. When posting happens on the main thread, EventBus
        // delivers to a MAIN-mode subscriber synchronously, so the unsubscribe finishes before the
        // next line.
        EventBus.getDefault().post(new GlobalEventBus("unSubscribeRobotMqtt"));//该行要在下面方法的上面
        GlobalBean.getInstance().onDestroyRobot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Each time the system saves this activity's state, the stored connection-lost flag is
        // reset to false.
        super.onSaveInstanceState(outState, outPersistentState);
        LLogUtils.writerLog("MainActivity-onSaveInstanceState", "***************");
        SharedPreferencesUtils.put(XUI.getContext(), "appOnMqttConnectionLost", false);
    }

    @Override
    protected void onResume() {
        // Each return to the foreground refreshes both JavaScript lists, drops the current robot's
        // MQTT subscriptions and robot state, and asks AliIotUtils to check the cloud login again.
        super.onResume();
        refreshDeviceList();//更新设备列表
        refreshNotifyInfoList();
        releaseGlobalBeanRobot();
        AliIotUtils.checkAliIotOutRetryLogined();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the superclass start without restoring
        // the saved state.
        super.onCreate(null);
        LLogUtils.writerLog("MainActivity-onCreate", "***************");
        // Registering before bindMqttServer lets onEvent receive events posted from then on.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        bindMqttServer();//绑定mqtt连接服务

        //delay 返回 Disposable
        RxJavaUtils.delay(2, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                AppUpdateUtil.checkAppUpdate(getApplicationContext(), "checkUpdate");
            }
        });
        // Pairing entry point. Only events whose data is a HashMap are acted on. They cancel any
        // pending retries, set videoBinding to true, and pick a chain by the map's versionNo
        // entry.
        RxBusUtils.get().onMainThread("rxBusEventKeyBindAliIot", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent event) {
                LLogUtils.writerLog("MainActivity-accept", "*******LEventConfig.rxBusEventKeyBindAliIot");

                if (event.getData() instanceof HashMap) {
                    dispose();
                    Application application = getApplication();
                    if (application instanceof BaseApplication) {
                        ((BaseApplication) application).videoBinding = true;
                    }
                    // The same map object is passed through every retry of both chains, and a
                    // "token" entry is added to it later.
                    HashMap<String, String> key_map = (HashMap<String, String>) event.getData();

                    //大于代表使用新的ALiIot相关token接口
                    String versionNo = key_map.get("versionNo");
                    // The comparison is by version number, part by part. So "2.5.0", "2.6.1",
                    // "2.10.0" and "3.0" go to the token-check path, while "2.4.9" goes to
                    // bindAliIot. A null or empty versionNo also takes the bindAliIot path.
                    if (versionNo != null && versionNo.length() > 0 && compareVersion(versionNo, "2.5.0") >= 0) {
                        aliIotCheckToken(key_map, 0);
                    } else {
                        bindAliIot(key_map, 0);
                    }
                }
            }
        });

    }

    /**
     * Returns a negative, zero or positive result as a is lower than, equal to or higher than b.
     * Dot-separated parts are compared as numbers and missing parts count as 0, so "2.5" equals
     * "2.5.0" and "2.10" ranks above "2.9", where a plain string comparison would say the reverse.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading 1 to 9 digits of a part, so "0-beta" gives 0 and "rc1" gives 0. Nine
     * digits keep parseInt within int range, at most 999,999,999. An index past the end of the
     * array gives 0.
     */
    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        Matcher m = Pattern.compile("^\\d{1,9}").matcher(parts[i].trim());
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /**
     * Cancels whichever retry of each chain is still pending. A null or already disposed field is
     * skipped, so calling this more than once does no harm.
     */
    private void dispose() {
        if (aliIotCheckTokenDelayDisposable != null && !aliIotCheckTokenDelayDisposable.isDisposed()) {
            aliIotCheckTokenDelayDisposable.dispose();
        }
        if (bindAliIotDelayDisposable != null && !bindAliIotDelayDisposable.isDisposed()) {
            bindAliIotDelayDisposable.dispose();
        }
        if (bindDeviceDelayDisposable != null && !bindDeviceDelayDisposable.isDisposed()) {
            bindDeviceDelayDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending pairing retries and detaches from both buses before unbinding the MQTT
        // service.
        super.onDestroy();
        dispose();
        LLogUtils.writerLog("MainActivity-onDestroy", "***************");
        RxBusUtils.get().unregisterAll("rxBusEventKeyBindAliIot");
        EventBus.getDefault().unregister(this);
        unbindService(mqttConnction);
    }

    //订阅者方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEventBus event) {
        // Dispatches on the event id, and ids not listed below are ignored. Handlers run on the
        // main thread because of the subscription mode.
        if (event.getId().equals("appOnFront")) {
            // checkMqttConnection only logs and flags a lost connection. The reconnect itself is
            // doClientConnection below, which is skipped while the service is not yet bound.
            checkMqttConnection();
            if (mqttService == null) {
                return;
            }
            mqttService.setIsForeground(true);//用来控制前台提醒
            mqttService.doClientConnection();
        } else if (event.getId().equals("appOnBack")) {
            if (mqttService != null) {
                mqttService.setIsForeground(false);
            }
        } else if (event.getId().equals("LoginOut") || event.getId().equals("updatePassword")) {
            // Logout and a password change both go through FinishActivity.activityLoginOut with
            // NoLoginActivity as the target.
            FinishActivity.activityLoginOut(this, NoLoginActivity.class);
        } else if (event.getId().equals("delAccount")) {
            // Deleting the account also blanks the cached user info and the stored login account
            // before the same logout step.
            SharedPreferencesUtils.put(XUI.getContext(), "CacheUserInfo", "");
            SharedPreferencesUtils.put(XUI.getContext(), "loginAccount", "");
            FinishActivity.activityLoginOut(this, NoLoginActivity.class);
        } else if (event.getId().equals("sendMqttInstruction")) {
            if (mqttService == null) {
                return;
            }
            if (GlobalBean.getInstance().getLRobotModel() == null) {
                return;
            }
            // Publishes the event's message to the current robot's issue topic. Nothing is sent
            // unless there is both a bound service and a robot model.
            mqttService.publishMqttMsg(event.getMessage(), GlobalBean.getInstance().getLRobotModel().issueTopic);
        } else if (event.getId().equals("subscribeRobotMqtt")) {
            subscribeRobot();
        } else if (event.getId().equals("unSubscribeRobotMqtt")) {
            unSubscribeRobot();
        }
    }

    //region ================配网-补充步骤==================

    //绑定设备
    private void bindAliIot(final HashMap<String, String> key_map, final int loopCount) {
        // Token-fetch chain used when versionNo is missing or lower than 2.5.0. If the phone is on
        // the target ssid, it asks LocalDeviceMgr for the device token; otherwise it joins that
        // network first. Attempts run for loopCount 0 to 29, and the call with loopCount 30 clears
        // videoBinding and stops.
        String ssid = key_map.get("ssid");
        LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken  loopCount=" + loopCount);
        LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken  CurrentSSID()=" + LHotUtil.getCurrentSSID() + " ssid=" + ssid);
        // The current SSID is checked on every attempt, so if the phone drops off the network
        // during the chain, the next attempt goes back to the Wi-Fi join branch.
        if (LHotUtil.getCurrentSSID().equals(ssid)) {
            //获取阿里云token 超过30次不再尝试
            if (loopCount >= 30) {
                resetVideoBinding(" bindAliIot >= 30");
                return;
            }
            GetTokenParams params = new GetTokenParams();
            params.productKey = key_map.get("aliIotProductKey");
            params.deviceName = key_map.get("aliIotDeviceName");
            // The token request times out after 10,000 ms. onFail then schedules the next try.
            params.timeout = 10 * 1000;//10秒钟超时
            LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken开始获取的参数：" + params.toString());
            try {
                LocalDeviceMgr.getInstance().getDeviceToken(this, params, new IOnTokenGetListerner() {
                    @Override
                    public void onSuccess(GetTokenResult result) {
                        String token = result.token;
                        //如果得到token值，但是内容为空，则再次请求
                        if (StringUtils.isEmpty(token)) {
                            LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken获取空 失败，再次DeviceToken");
                            // A token that comes back empty counts as a failed attempt and is
                            // retried after the delay with loopCount + 1.
                            bindAliIotDelay(key_map, loopCount);
                        } else {
                            LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken获取成功，继续aliIotBindDevice");
                            key_map.put("token", token);
                            // The bind step starts with its own counter at 0, so it gets its full
                            // five attempts whatever this chain used up.
                            aliIotBindDevice(key_map, 0);//注意计数
                        }
                    }

                    @Override
                    public void onFail(DCErrorCode errorCode) {
                        LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken-onFail：" + errorCode.code + "-" + errorCode.msg);
                        LLogUtils.writerLog("MainActivity：", "配网中-aliIotToken-onFail，再次DeviceToken");
                        bindAliIotDelay(key_map, loopCount);
                    }
                });
            } catch (Exception e) {
                LLogUtils.writerLog("MainActivity：", "bindAliIot getDeviceToken Exception=" + e.getMessage());
                bindAliIotDelay(key_map, loopCount);
            }
        } else {
            // Wi-Fi join branch. A successful join retries with the same loopCount, so the join
            // itself does not use up an attempt. A failed join counts as one.
            String pwd = key_map.get("pwd");
            //使用第三方库连接当前WiFi
            WifiUtils.withContext(getApplicationContext())
                    .connectWith(ssid, pwd)
                    .setTimeout(10 * 1000)
                    .onConnectionResult(new ConnectionSuccessListener() {
                        @Override
                        public void success() {
                            LLogUtils.writerLog("MainActivity：", "配网连接指定WiFi为获取阿里云token：success");
                            bindAliIot(key_map, loopCount);//注意计数
                        }

                        @Override
                        public void failed(ConnectionErrorCode errorCode) {
                            LLogUtils.writerLog("MainActivity：", "配网连接指定WiFi为获取阿里云token：failed");
                            bindAliIotDelay(key_map, loopCount);
                        }
                    })
                    .start();
        }
    }

    private void bindAliIotDelay(final HashMap<String, String> key_map, final int loopCount) {
        // Runs bindAliIot with loopCount + 1 after the delay and keeps the Disposable so dispose()
        // can cancel it.
        bindAliIotDelayDisposable = RxJavaUtils.delay(2, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                bindAliIot(key_map, loopCount + 1);
            }
        });
    }

    //根据token查询设备的证书信息
    public void aliIotCheckToken(final HashMap<String, String> key_map, final int loopCount) {
        // Token-check chain. The token is built locally from bssid, random and pwd, and the cloud
        // endpoint /awss/token/check is asked whether it is valid. Checks run for loopCount 0 to
        // 60, so up to 61 requests, and the call with loopCount 61 clears videoBinding and stops.
        LLogUtils.writerLog("MainActivity：", "配网中-  aliIotCheckToken   loopCount=" + loopCount);
        if (loopCount > 60) {
            if (loopCount > 60) {
                resetVideoBinding("根据token查询设备的证书信息 loopCount > 60");
            }
            return;
        }
        String bssid = key_map.get("bssid");
        String random = key_map.get("random");
        String pwd = key_map.get("pwd");
        // A null pwd ends the chain, and resetVideoBinding clears videoBinding.
        if (pwd == null) {
            resetVideoBinding("aliIotCheckToken pwd == null");
            return;
        }
        // The whole concatenation is handed to hexStringToByteArray, so all three parts are read
        // as hex digits. pwd is converted to its hex form first so that it fits that format.
        String signText = bssid + random + LStringUtil.stringToHexString(pwd);
        byte[] bytes = LStringUtil.hexStringToByteArray(signText);
        String hexString = EncryptUtils.encryptSHA256ToString(bytes);
        // Keeps the first 32 hex characters of the SHA-256 digest; for a 64-character hex digest,
        // that is its first 16 bytes.
        String aliIotToken = hexString.substring(0, 32);

        String productKey = key_map.get("aliIotProductKey");
        String deviceName = key_map.get("aliIotDeviceName");
        Map<String, Object> iotParams = new HashMap<>();
        iotParams.put("productKey", productKey);
        iotParams.put("deviceName", deviceName);
        iotParams.put("token", aliIotToken);
        LLogUtils.writerLog("MainActivity：", "根据token查询设备的证书信息-aliIotCheckToken开始获取的参数："
                + iotParams);

        IoTRequestBuilder builder = new IoTRequestBuilder().setPath("/awss/token/check")
                .setApiVersion("1.0.9")
                .setParams(iotParams);
        // Both cloud requests in this class use the "iotAuth" auth type.
        builder.setAuthType("iotAuth");
        IoTRequest iotRequest = builder.build();

        try {
            AliIotUtils.aliIotBindDevice(iotRequest, new LCommonLister.listerOneObjParams() {
                        @Override
                        public void onCommonLister(Object object) {
                            IoTResponse response = (IoTResponse) object;
                            // Only code 200 counts as a valid token. Any other code, a failure
                            // callback, or an exception retries the check after the delay with
                            // loopCount + 1.
                            int getCode = response.getCode();
                            LLogUtils.writerLog("MainActivity：", "根据token查询设备的证书信息-onSuccess，aliIotCheckToken getCode=" + getCode);
                            //返回200说明可以配网
                            if (getCode == 200) {
                                // Stores the derived token where aliIotBindDevice reads it, then
                                // starts that step at 0.
                                key_map.put("token", aliIotToken);//注意计数
                                aliIotBindDevice(key_map, 0);
                            } else {
                                aliIotCheckTokenDelay(key_map, loopCount);//loopCount+1
                            }
                        }
                    }, new LCommonLister.listerOneParams() {
                        @Override
                        public void onCommonLister(int errorCode) {
                            LLogUtils.writerLog("MainActivity：", "根据token查询设备的证书信息-onFailure，aliIotCheckToken" );
                            aliIotCheckTokenDelay(key_map, loopCount);
                        }
            });
        } catch (Exception e) {
            LLogUtils.writerLog("MainActivity：", "aliIotCheckToken  Exception=" + e.getMessage());
            aliIotCheckTokenDelay(key_map, loopCount);
        }
    }

    private void aliIotCheckTokenDelay(final HashMap<String, String> key_map, final int loopCount) {
        // Runs aliIotCheckToken with loopCount + 1 after the delay and keeps the Disposable so
        // dispose() can cancel it.
        aliIotCheckTokenDelayDisposable = RxJavaUtils.delay(2, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                aliIotCheckToken(key_map, loopCount + 1);
            }
        });
    }

    //=====绑定设备开始======
    private void aliIotBindDevice(final HashMap<String, String> key_map, final int loopCount) {
        // Binds the device to the current user through /awss/token/user/bind, using the token
        // stored in key_map. Attempts run for loopCount 0 to 4, and the call with loopCount 5
        // clears videoBinding and stops.
        LLogUtils.writerLog("MainActivity：", "配网中-  aliIotBindDevice  loopCount=" + loopCount);
        if (loopCount >= 5) {
            resetVideoBinding(" aliIotBindDevice loopCount >= 5");
            return;
        }
        final String aliIotDeviceName = key_map.get("aliIotDeviceName");
        Map<String, Object> iotParams = new HashMap<>();
        iotParams.put("productKey", key_map.get("aliIotProductKey"));
        iotParams.put("deviceName", aliIotDeviceName);//aliIotDeviceName
        iotParams.put("token", key_map.get("token"));
        LLogUtils.writerLog("MainActivity：", "配网中-aliIotBindDevice开始获取的参数：" + iotParams.toString());
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath("/awss/token/user/bind")
                .setApiVersion("1.0.8")
                .setParams(iotParams);
        builder.setAuthType("iotAuth");
        IoTRequest iotRequest = builder.build();

        try {
            AliIotUtils.aliIotBindDevice(iotRequest, new LCommonLister.listerOneObjParams() {
                        @Override
                        public void onCommonLister(Object object) {
                            // Handles the response on the UI thread through RxUITask. The null
                            // passed in is what doInUIThread receives as data.
                            RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                                @Override
                                public void doInUIThread(String data) {
                                    IoTResponse response = (IoTResponse) object;
                                    int getCode = response.getCode();
                                    //返回200-配网成功
                                    if (getCode == 200) {
                                        LLogUtils.writerLog("MainActivity：", "配网结果-我们成功，阿里云成功：" + response.getCode());
                                        try {
                                            // If the response data is not a JSONObject, this cast
                                            // throws. The catch below then clears videoBinding
                                            // without retrying, since the cloud bind already
                                            // returned 200.
                                            JSONObject jsonObject = (JSONObject) response.getData();
                                            String iotId = JsonOptKey.getStrKey(jsonObject, "iotId");
                                            if (GlobalBean.getInstance().getLRobotModel() != null) {
                                                LLogUtils.writerLog("MainActivity：", "配网结果-我们成功，阿里云成功：GlobalBean.getInstance().getLRobotModel().deviceSn=" + GlobalBean.getInstance().getLRobotModel().deviceSn);
                                                // The iotId is copied into the robot model only when
                                                // that model is the device just paired, matched by
                                                // deviceSn against aliIotDeviceName.
                                                if (aliIotDeviceName != null && aliIotDeviceName.equals(GlobalBean.getInstance().getLRobotModel().deviceSn)) {
                                                    GlobalBean.getInstance().getLRobotModel().aliIotId = iotId;
                                                }
                                            }
                                            // Writes false under a per-device key made of "skipPd"
                                            // plus the device name; device ABC, for example, uses
                                            // the key "skipPdABC".
                                            String skipPd = "skipPd" + aliIotDeviceName;
                                            SharedPreferencesUtils.put(XUI.getContext(), skipPd, false);
                                            resetVideoBinding("配网结果-我们成功，阿里云成功");
                                            //配网返回iotId后，更新设备信息
                                            AliIotUtils.updateDeviceInfo(aliIotDeviceName, iotId, new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    refreshDeviceList();//更新当前视图
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    super.onError(response);
                                                }
                                            });
                                        } catch (Exception e) {
                                            //更新 exception 时候不用重新绑定了，等于绑定完成了，只是更新名字
                                            resetVideoBinding("配网结果-我们成功，阿里云成功  Exception " + e.getMessage());
                                        }
                                    } else {
                                        LLogUtils.writerLog("MainActivity：", "配网-aliIotBindDevice-我们成功，阿里云绑定失败："
                                                + response.getCode() + "-" + response.getMessage());
                                        LLogUtils.writerLog("MainActivity：", "配网-aliIotBindDevice-我们成功，阿里云绑定失败："
                                                + "再次aliIotBindDevice");
                                        resetVideoBinding("配网-aliIotBindDevice-我们成功，阿里云绑定失败：" +
                                                "：videoBinding = false");
                                        // Clears videoBinding, then schedules another bind attempt
                                        // with loopCount + 1.
                                        aliIotBindDeviceDelay(key_map, loopCount);
                                    }
                                }
                            });
                        }
                    }, new LCommonLister.listerOneParams() {
                        @Override
                        public void onCommonLister(int errorCode) {
                            LLogUtils.writerLog("MainActivity：", "配网aliIotBindDevice-onFailure" + "，再次BindDevice");
                            // A failure callback or an exception also schedules another bind
                            // attempt with loopCount + 1.
                            aliIotBindDeviceDelay(key_map, loopCount);
                        }
            });
        } catch (Exception e) {
            LLogUtils.writerLog("MainActivity：", "aliIotBindDevice  Exception=" + e.getMessage());
            aliIotBindDeviceDelay(key_map, loopCount);
        }
    }

    private void aliIotBindDeviceDelay(final HashMap<String, String> key_map, final int loopCount) {
        // Runs aliIotBindDevice with loopCount + 1 after the delay and keeps the Disposable so
        // dispose() can cancel it.
        bindDeviceDelayDisposable = RxJavaUtils.delay(2, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                aliIotBindDevice(key_map, loopCount + 1);
            }
        });
    }

    private void resetVideoBinding(String tip) {
        // Ends a pairing chain by setting videoBinding to false on the application. The tip is
        // only logged, and nothing happens unless the application is a BaseApplication.
        Application application = getApplication();
        if (application instanceof BaseApplication) {
            LLogUtils.writerLog("MainActivity：", "resetVideoBinding " + tip);
            ((BaseApplication) application).videoBinding = false;
        }
    }


    //region ================mqtt服务队列=============================

    //建立mqtt通道
    public void bindMqttServer() {
        // BIND_AUTO_CREATE starts MQTTService if it is not running. mqttService stays null until
        // the connection calls onReceiveStatus, so subscriptions and publishes are skipped until
        // then.
        mqttConnction = new MQTTConnection();
        mqttConnction.setMQTTMessageCallBack(this);
        serverIntent = new Intent(this, MQTTService.class);
        bindService(serverIntent, mqttConnction, Context.BIND_AUTO_CREATE);
    }

    public void subscribeRobot() {
        try {
            // Subscribes the four topics of the current robot. If there is no robot model, the
            // exception is caught and nothing is subscribed.
            String[] topic = new String[]{GlobalBean.getInstance().getLRobotModel().issueTopic,
                    GlobalBean.getInstance().getLRobotModel().reportTopic,
                    GlobalBean.getInstance().getLRobotModel().realTimeTopic,
                    GlobalBean.getInstance().getLRobotModel().upgradeTopic};
            if (mqttService != null) {
                mqttService.mqttServerSubscribe(topic);
            }
        } catch (Exception e) {
        }
    }

    public void unSubscribeRobot() {
        try {
            // Mirror of subscribeRobot. With no robot model, the exception is caught and nothing
            // is unsubscribed.
            String[] topic = new String[]{GlobalBean.getInstance().getLRobotModel().issueTopic,
                    GlobalBean.getInstance().getLRobotModel().reportTopic,
                    GlobalBean.getInstance().getLRobotModel().realTimeTopic,
                    GlobalBean.getInstance().getLRobotModel().upgradeTopic};
            if (mqttService != null) {
                mqttService.mqttServerUnSubscribe(topic);
            }
        } catch (Exception e) {
        }
    }

    //再次取消
    public void againUnSubscribeRobot(String topic) {
        // Called for a message whose topic does not carry the current robot's mac. It rebuilds
        // four topics from the text after the first ':' and unsubscribes them. For example, topic
        // "A:xyz" gives "T_MQTT_ISSUE_DATA:xyz" and three more, each with the environment prefix
        // in front. With no ':', that text stays empty.
        try {
            String endProductKey = "";
            //获取产品key
            Pattern pattern_key = Pattern.compile(":");
            Matcher matcher_key = pattern_key.matcher(topic);
            boolean success_key = matcher_key.find();
            if (success_key) {
                endProductKey = topic.substring(matcher_key.start() + 1);
            }

            String rootTopic = "";
            String env = SharedPreferencesUtils.getString(MainActivity.this, "env", "new");
            // The "new" environment, which is also the default when nothing is stored, and "test"
            // put the "SWEEP_ROBOT_MSG/" prefix on topics, as GlobalBean and MQTTService do.
            if (env.equals("new") || env.equals("test")) {
                rootTopic = "SWEEP_ROBOT_MSG/";
            }

            String[] topic_sub = new String[]{
                    rootTopic + "T_MQTT_ISSUE_DATA" + ":" + endProductKey,
                    rootTopic + "T_MQTT_REPORT_DATA" + ":" + endProductKey,
                    rootTopic + "T_MQTT_REAL_TIME_DATA" + ":" + endProductKey,
                    rootTopic + "T_MQTT_DEVICE_UPGRADE_DATA" + ":" + endProductKey
            };
            if (mqttService != null) {
                mqttService.mqttServerUnSubscribe(topic_sub);
                LLogUtils.writerLog("再次取消-主题", String.valueOf(topic_sub));
                // Only logs the current robot's mac for tracing; nothing else here depends on it.
                if (GlobalBean.getInstance().getLRobotModel() != null
                        && !StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().deviceMac)) {
                    //记录当前设备的mac
                    String mac = GlobalBean.getInstance().getLRobotModel().deviceMac;
                    LLogUtils.writerLog("再次取消-当前deviceMac", String.valueOf(mac));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceiveStatus(boolean status) {
        // A false status resets the stored connection-lost flag. In either case, the service
        // reference is refreshed from the connection.
        if (!status) {
            SharedPreferencesUtils.put(XUI.getContext(), "appOnMqttConnectionLost", false);
        }
        mqttService = mqttConnction.getMqttService();
    }

    @Override
    public void onReceiveRobotUpgrageStatus(String topic, String message) {
        // Upgrade messages are forwarded without the topic check that command and map messages go
        // through.
        EventBus.getDefault().post(new GlobalEventBus("arrivedMqttRobotUpgrade", message));
    }

    @Override
    public void onReceiveCommandMessage(String topic, final String message) {
        // The message is forwarded only if its topic belongs to the current robot. Otherwise the
        // stray topics are unsubscribed.
        dealWithTopicInsanity(topic, new LCommonLister.listerNoParams() {
            @Override
            public void onCommonLister() {
                EventBus.getDefault().post(new GlobalEventBus("arrivedMqttInstruction", message));
            }
        });
    }

    @Override
    public void onReceiveMapMessage(String topic, final String message) {
        dealWithTopicInsanity(topic, new LCommonLister.listerNoParams() {
            @Override
            public void onCommonLister() {
                EventBus.getDefault().post(new GlobalEventBus("arrivedMqttMapData", message));
            }
        });
    }

    @Override
    public void onReceiveDeviceStatus(String topic, final String result) {
        // The device list is refreshed for every status message, before any parsing.
        refreshDeviceList();//更新设备列表
        //GSON实现
        Gson gson = new Gson();
        // The status JSON is parsed into DeviceStatusModel. Only isOnline == 0 for the current
        // robot's deviceId leads anywhere, and only when a native activity is on top to host the
        // dialog.
        DeviceStatusModel deviceStatusModel = gson.fromJson(result, DeviceStatusModel.class);
        if (deviceStatusModel.data.isOnline == 0) {
            if (GlobalBean.getInstance().getLRobotModel() != null
                    && !StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().deviceMac)) {
                if (GlobalBean.getInstance().getLRobotModel().deviceId == deviceStatusModel.data.deviceId) {
                    if (FinishActivity.activityList.size() > 0) {
                        Activity currentActivity = FinishActivity.getCurrentNativeActivity();
                        if (currentActivity == null) {
                            return;
                        }
                        // Marks the robot offline before the dialog. The dialog is skipped while
                        // the robot upgrade dialog is showing, but the offline mark stays.
                        GlobalBean.getInstance().getLRobotModel().isOffLine = 1;
                        if (GlobalBean.lRobotUpgrade.robotUpdateMaterialDialog == null
                                || !GlobalBean.lRobotUpgrade.robotUpdateMaterialDialog.isShowing()) {
                            // The dialog cannot be dismissed with back or an outside tap. Its only
                            // button finishes every activity in FinishActivity's list.
                            new MaterialDialog.Builder(currentActivity)
                                    .iconRes(R.drawable.icon_tip)//图标
                                    .cancelable(false)
                                    .title(getResources().getString(R.string.dialog_title_tip))
                                    .content(getResources().getString(R.string.off_line_dialog_title))
                                    .positiveText(getResources().getString(R.string.dialog_ok))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog mdialog, DialogAction which) {
                                            FinishActivity.finishAllActivity();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        }
    }

    public void dealWithTopicInsanity(String topic, LCommonLister.listerNoParams listerNoParams) {
        // Routes one message. With no current robot or no mac, the message is dropped. If the
        // topic contains the mac, the callback runs. Any other topic is treated as a leftover
        // subscription and unsubscribed.
        if (GlobalBean.getInstance().getLRobotModel() == null ||
                StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().deviceMac)) {
            return;
        }
        if (topic.contains(GlobalBean.getInstance().getLRobotModel().deviceMac)) {
            listerNoParams.onCommonLister();
        } else {
            againUnSubscribeRobot(topic);
        }
    }

    //判断app页面活跃时候提醒mqtt重连，判断服务还在不在
    public void checkMqttConnection() {
        // Does nothing until both the service and its client exist.
        if (mqttService == null) {
            return;
        }
        MqttAndroidClient client = mqttService.getMqttAndroidClient();
        if (client == null) {
            return;
        }
        if (!client.isConnected()) {
            LLogUtils.writerLog("MQTTService-connection", "checkNoConnected" + client.getClientId());
            // Only the stored flag is reset here. The caller does the reconnect.
            SharedPreferencesUtils.put(XUI.getContext(), "appOnMqttConnectionLost", false);
        }
    }

    //endregion

    public class DeviceStatusModel {

        /**
         * Field names match the JSON keys that Gson fills. data stays null if the payload has no
         * such key.
         */
        public Data data;
        public int command;
        public int channel;

        public class Data {

            public int channel;
            public int isOnline;
            /**
             * Compared with the robot model's deviceId to decide whether the offline notice
             * applies.
             */
            public int deviceId;
            public String mac;
            public int homeId;
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "Fennevex";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Supplies the custom delegate so that the root view and launch options below are used.
        return new MainActivityDelegate(this, getMainComponentName());
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {
        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            // setIsFabric(false) keeps the root view on the legacy renderer instead of Fabric.
            ReactRootView reactRootView = new ReactRootView(getContext());
            reactRootView.setIsFabric(false);
            return reactRootView;
        }

        @Override
        protected Bundle getLaunchOptions() {
            // Passes the app's package name to the JavaScript root component as the "bundleId"
            // initial property.
            String bundleId = AppUtils.getAppInfo().getPackageName();
            Bundle initialProperties = new Bundle();
            initialProperties.putString("bundleId", bundleId);
            Log.i("ReactActivityDelegate", " bundleID=" + initialProperties.getString("bundleId"));
            return initialProperties;
        }
    }


}
