/*
 * Runs one MQTT client connection as a bound Android service and routes incoming messages to a
 * single registered callback by topic. onCreate reads the stored "env" preference: "new" or "test"
 * first fetches broker settings over HTTP and builds a client signed with HMAC-SHA1 in
 * init(String), while any other value uses the fixed broker in init(). Both paths end in
 * doClientConnection, and the shared iMqttActionListener handles the result: on success it
 * subscribes the online topic and any stored topics, and on failure it schedules a single delayed
 * retry. Callers bind through CustomBinder, set the callback and then subscribe or publish. The
 * client, the stored topic array, the pending retry handle and isDestroyed are shared across these
 * callbacks and onDestroy.
 */
package com.fennevex.common.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.king.base.util.LogUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.config.LApiConfig;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.subsciber.SimpleSubscriber;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.system.DeviceUtils;

import info.mqtt.android.service.MqttAndroidClient;

import io.reactivex.disposables.Disposable;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class MQTTService extends Service {

    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions mqttConnectOptions;
    /**
     * Set by whichever init variant runs from the stored userId; it is subscribed again on every
     * successful connect.
     */
    public String onLineTopic = "";

    /**
     * May be null; every dispatch checks it, so messages that arrive before setMQTTMessageCallBack
     * is called are only logged.
     */
    private MQTTMessageCallBack mqttMessageCallBack;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Android ID followed by the current millis, so each init produces a new client id.
     */
    private String clientId = "";
    private String mqttType = "1";
    /**
     * Last array passed to mqttServerSubscribe, kept so onSuccess can subscribe it again after a
     * reconnect; mqttServerUnSubscribe sets it back to null.
     */
    private String topic[] = null;
    /**
     * Set in onDestroy so that a config response arriving after teardown does not build a client.
     */
    private boolean isDestroyed = false;

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Defaults to true; when set false, tryReClientConnection schedules nothing, so a lost
     * connection stays down until a caller reconnects.
     */
    private boolean isForeground = true;
    public void setIsForeground(boolean foreground) {
        isForeground = foreground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An unset preference counts as "new", so the config-fetch path is the default.
        String env = SharedPreferencesUtils.getString(this, "env", "new");
        if(env.equals("new") || env.equals("test")){
            initConfig();
        }else{
            init();
        }
    }

    private void initConfig(){
        HashMap<String, String> params = new HashMap<>();
        params.put("mqttType", this.mqttType);
        String areaCode = ((BaseApplication) getApplication()).areaData.getSe();
        String env = SharedPreferencesUtils.getString(this, "env", "new");
        // The "test" environment sends the fixed code TE_CN instead of the application's area
        // code.
        String countryCode = env.equals("test") ? "TE_CN" : areaCode;
        params.put("countryCode", countryCode);
        // Only a 200-status body reaches init(String); a failure while parsing "data" is printed
        // and swallowed, which leaves mqttAndroidClient null and makes publishMqttMsg a no-op.
        HttpUtils.asyncPost(this, "/sweeping-operation/app/mqttConfig/info", params, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isDestroyed) {
                    return;
                }
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                LogUtils.i("getMqttConfig" + jsonObject.toString());
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    String data = JsonOptKey.getStrKey(jsonObject, "data");
                    try {
                        init(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport error issues the same request again straight away with freshly read
                // parameters.
                initConfig();
            }
        });
    }

    @Override
    public void onDestroy() {
        LLogUtils.writerLog("MQTTService-onDestroy-", clientId);
        // Set before anything else so that a pending HTTP success callback sees it and returns.
        isDestroyed = true;
        // Cancels a scheduled retry so that it cannot reconnect a client that is being closed.
        if (null != tryReClientConnectionDisposable && !tryReClientConnectionDisposable.isDisposed()) {
            tryReClientConnectionDisposable.dispose();
            tryReClientConnectionDisposable = null;
        }
        if (mqttAndroidClient != null) {
            // The client is disconnected, unregistered and closed in that order; any throwable is
            // caught so that stopSelf, the wake-lock release and super.onDestroy still run.
            try {
                mqttAndroidClient.disconnect();
                mqttAndroidClient.unregisterResources();
                mqttAndroidClient.close();
                mqttAndroidClient = null;
                LLogUtils.writerLog("MQTTService-onDestroy-", "mqttAndroidClient = null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        stopSelf();
        releaseWakeLock();
        super.onDestroy();
    }

    /**
     * Sends at QoS 0, not retained. Returns silently while no client exists. The publish is issued
     * before the connection check; if the client is offline, a reconnect is then started.
     */
    public void publishMqttMsg(String msg,String pushTopic) {
        LLogUtils.writerLog("MQTTService-publishMqttMsg", "-publishMqttMsg msg=" + msg);
        if (mqttAndroidClient == null)
            return;
        mqttAndroidClient.publish(pushTopic, msg.getBytes(), 0, false);
        if(mqttAndroidClient != null && !mqttAndroidClient.isConnected()){
            LLogUtils.writerLog("MQTTService-publish-off", msg);
            Log.i("MQTTService", "✅MQTT离线时发送了消息*************" + msg);
            doClientConnection();
        }
    }

    /**
     * Fixed broker URL with clean session and automatic reconnect off, so reconnection relies only
     * on tryReClientConnection; timeout 10 s, keep-alive 20 s.
     */
    private void init() {
        acquireWakeLock();
        onLineTopic = "T_MQTT_DEVICE_ONLINE_DATA:" + SharedPreferencesUtils.getString(XUI.getContext(), "userId");
        clientId = DeviceUtils.getAndroidID() + DateUtils.getNowMills();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), LApiConfig.base_mqtt_url, clientId);
        mqttAndroidClient.setCallback(mqttCallback);
        mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setAutomaticReconnect(false);
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setKeepAliveInterval(20);
        mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        mqttConnectOptions.setUserName("MQTT_USERNAME");
        mqttConnectOptions.setPassword("MQTT_PASSWORD".toCharArray());
        LLogUtils.writerLog("MQTTService-connection", "URI=" + mqttAndroidClient.getServerURI());
        LLogUtils.writerLog("MQTTService-connection", "clientId=" + mqttAndroidClient.getClientId());
        LLogUtils.writerLog("MQTTService-connection", "UserName=" + mqttConnectOptions.getUserName());
        doClientConnection();
    }

    /**
     * Expects JSON with instanceId, accessKey, secretKey and endPoint; a missing key makes
     * getString throw, which propagates to initConfig's catch before any client is built.
     */
    private void init(String data) throws Exception{
        JSONObject jsonObject = new JSONObject(data);
        String instanceId = jsonObject.getString("instanceId");
        String accessKey = jsonObject.getString("accessKey");
        String secretKey = jsonObject.getString("secretKey");
        acquireWakeLock();
        onLineTopic = "SWEEP_ROBOT_MSG/T_MQTT_DEVICE_ONLINE_DATA:" + SharedPreferencesUtils.getString(XUI.getContext(), "userId");
        clientId = "GID_SIMPLE_TRANS@@@" + DeviceUtils.getAndroidID() + DateUtils.getNowMills();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), jsonObject.getString("endPoint"), clientId);
        mqttAndroidClient.setCallback(mqttCallback);
        mqttConnectOptions = new MqttConnectOptions();
        // Unlike init(), this uses Paho's automatic reconnect plus a persistent session, with a 60
        // s keep-alive.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setKeepAliveInterval(60);
        mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        // Username has the form Signature|accessKey|instanceId, e.g. accessKey "ak1" and
        // instanceId "i9" give "Signature|ak1|i9".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Signature");
        stringBuilder.append("|");
        stringBuilder.append(accessKey);
        stringBuilder.append("|");
        stringBuilder.append(instanceId);
        mqttConnectOptions.setUserName(stringBuilder.toString());
        try {
            // Password is the signature of this clientId under secretKey; if signing throws, no
            // password is set and the connect still goes ahead.
            String password = macSignature(clientId, secretKey);
            mqttConnectOptions.setPassword(password.toCharArray());
        } catch (Throwable e) {
            LLogUtils.writerLog("MQTTService-onCreate- macSignature Exception", e.getMessage());
        }
        LLogUtils.writerLog("MQTTService-connection", "URI=" + mqttAndroidClient.getServerURI());
        LLogUtils.writerLog("MQTTService-connection", "clientId=" + mqttAndroidClient.getClientId());
        LLogUtils.writerLog("MQTTService-connection", "UserName=" + mqttConnectOptions.getUserName());
        doClientConnection();
    }

    /**
     * Both key and text are encoded as UTF-8; HMAC-SHA1 yields 20 bytes, which Base64 with NO_WRAP
     * turns into 28 characters with no trailing newline.
     */
    public static String macSignature(String text, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        Charset charset = Charset.forName("UTF-8");
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(charset), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        byte[] rawHmac = mac.doFinal(text.getBytes(charset));
        return new String(Base64.encode(rawHmac, Base64.NO_WRAP), charset);
    }

    /**
     * Shared by doClientConnection and the delayed retry, so both connect paths report status and
     * subscribe in the same way.
     */
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            if (mqttMessageCallBack != null) {
                mqttMessageCallBack.onReceiveStatus(true);
            }

            // A connect succeeded, so any pending retry is dropped.
            if (null != tryReClientConnectionDisposable && !tryReClientConnectionDisposable.isDisposed()) {
                tryReClientConnectionDisposable.dispose();
                tryReClientConnectionDisposable = null;
            }
            LLogUtils.writerLog("MQTTService-connection", "onSuccess：" + clientId);
            Log.i("MQTTService",  "✅MQTT连接成功");
            // Called after every connect, because with a clean session the broker does not keep
            // earlier subscriptions.
            mqttAndroidClient.subscribe(onLineTopic, 0);
            // Stored topics are subscribed again only if an activity whose simple class name is
            // RobotMainActivity is in FinishActivity.activityList, once for each such instance
            // found.
            for (int i = 0; i < FinishActivity.activityList.size(); i++) {
                if (FinishActivity.activityList.get(i).getClass().getSimpleName().equals("RobotMainActivity")) {
                   LLogUtils.writerLog("MQTTService-connection","has RobotMainActivity");
                   if(topic != null){
                       mqttServerSubscribe(topic);
                   }
                }
            }
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            LLogUtils.writerLog("MQTTService-connection", "onFailure" + clientId);
            LLogUtils.writerLog("MQTTService-connection", "iMqttToken.getUserContext()=" + iMqttToken.getUserContext());
            if (throwable != null) {
                LLogUtils.writerLog("MQTTService-connection", "onFailure-throwable=" + throwable);
                if(throwable.getCause() != null)
                    LLogUtils.writerLog("MQTTService-connection", "onFailure-getCause=" + throwable.getCause().getMessage());
                if (throwable instanceof MqttException) {
                    MqttException exception = (MqttException) throwable;
                    LLogUtils.writerLog("MQTTService-connection", "onFailure-" + exception.getReasonCode());
                }
            }
            Log.i("MQTTService",  "❗MQTT连接失败️️");
            if (mqttMessageCallBack != null) {
                mqttMessageCallBack.onReceiveStatus(false);
            }
            // A retry is scheduled only when the client is still offline.
            if (!mqttAndroidClient.isConnected()) {
                tryReClientConnection();
            }
        }
    };

    public MqttAndroidClient getMqttAndroidClient() {
        return mqttAndroidClient;
    }

    /**
     * Does nothing if no client exists yet or it is already connected; the outcome arrives at
     * iMqttActionListener.
     */
    public void doClientConnection() {
        if (null != mqttAndroidClient && !mqttAndroidClient.isConnected()) {
            LLogUtils.writerLog("MQTTService-connection", "startConnect：" + clientId);
            mqttAndroidClient.connect(mqttConnectOptions, "connect", iMqttActionListener);
        }
    }

    /**
     * Non-null while a retry is pending, so at most one is queued; it is cleared when it fires, on
     * a connect success, or in onDestroy.
     */
    private Disposable tryReClientConnectionDisposable = null;

    /**
     * While in the foreground, schedules one connect 10 s later; calls made while one is pending
     * are merged into it. Each failed attempt reaches onFailure and queues the next, so retries
     * repeat about every 10 s.
     */
    public void tryReClientConnection() {
        LLogUtils.writerLog("MQTTService-connection", "tryReClientConnection isForeground="+isForeground);
        if (!isForeground) {
            return;
        }
        if (null == tryReClientConnectionDisposable) {
            LLogUtils.writerLog("MQTTService-connection", "tryReClientConnection" + " null == tryReClientConnectionDisposable");
            tryReClientConnectionDisposable = RxJavaUtils.delay(10L, TimeUnit.SECONDS, new SimpleSubscriber<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    LLogUtils.writerLog("MQTTService-connection", "tryReClientConnection：onSuccess(Long aLong)" + aLong);
                    // Cleared before connecting so that onFailure from this attempt can schedule
                    // the next retry.
                    tryReClientConnectionDisposable = null;
                    if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
                        LLogUtils.writerLog("MQTTService-connection", "tryReClientConnection：" + clientId);
                        mqttAndroidClient.connect(mqttConnectOptions, "connect", iMqttActionListener);
                    }
                }
            });
        }
    }

    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is decoded with the platform default charset.
            String content = new String(message.getPayload());
            String LogStr = "";
            // Topics are matched by substring and the first match wins; issue-data topics are only
            // logged, and a topic that matches nothing is logged with an empty prefix.
            if (topic.contains("T_MQTT_ISSUE_DATA")) {
                LogStr = "下发️指令消息：";
            } else if (topic.contains("T_MQTT_REPORT_DATA")) {
                LogStr = "接收指令消息：";
                if (mqttMessageCallBack != null) {
                    mqttMessageCallBack.onReceiveCommandMessage(topic, content);
                }
            } else if (topic.contains("T_MQTT_REAL_TIME_DATA")) {
                LogStr = "地图&路径消息：";
                if (mqttMessageCallBack != null) {
                    mqttMessageCallBack.onReceiveMapMessage(topic, content);
                }
            } else if (topic.contains("T_MQTT_DEVICE_UPGRADE_DATA")) {
                LogStr = "机器升级消息：";
                if (mqttMessageCallBack != null) {
                    mqttMessageCallBack.onReceiveRobotUpgrageStatus(topic, content);
                }
            } else if (topic.contains("T_MQTT_DEVICE_ONLINE_DATA")) {
                LogStr = "设备在线消息：";
                if (mqttMessageCallBack != null) {
                    mqttMessageCallBack.onReceiveDeviceStatus(topic, content);
                }
            }

            // Every message is logged, including ones that were not delivered to the callback.
            writeLogMsg(topic, LogStr + "clientId:" + mqttAndroidClient.getClientId() + "-", content);
        }

        @Override
        public void connectionLost(Throwable cause) {
            LLogUtils.writerLog("MQTTService-connection", "connectionLost- clientId=" + clientId);
            // A null cause means the client disconnected locally, so no retry is scheduled;
            // otherwise a retry is queued. Offline status is reported in both cases.
            if (cause != null) {
                LLogUtils.writerLog("MQTTService-connection", "connectionLost-throwable=" + cause);
                if(cause.getCause() != null)
                    LLogUtils.writerLog("MQTTService-connection", "connectionLost-Cause.Message:" + cause.getCause().getMessage());
                if (cause instanceof MqttException) {
                    MqttException exception = (MqttException) cause;
                    LLogUtils.writerLog("MQTTService-connection", "connectionLost-ReasonCode:" + exception.getReasonCode());
                }
                tryReClientConnection();
            } else {

                LLogUtils.writerLog("MQTTService-connection", "connectionLost-主动disconnect");
            }
            if (mqttMessageCallBack != null) {
                mqttMessageCallBack.onReceiveStatus(false);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    /**
     * Needs an existing client, so call it only after init has run. The array is remembered for
     * resubscription after reconnects, and QoS 0 is taken from a fixed four-entry array.
     */
    public void mqttServerSubscribe(String[] mTopic) {
        for(int i=0;i<mTopic.length;i++){
            LLogUtils.writerLog("MQTTService-connection", "Subscribe："+ mTopic[i]);
        }
        topic = mTopic;
        int qos[] = {0, 0, 0, 0};
        mqttAndroidClient.subscribe(mTopic, qos);
    }

    public void mqttServerUnSubscribe(String[] topic) {
        mqttAndroidClient.unsubscribe(topic);
        // Forgetting the topics keeps onSuccess from subscribing them again on the next connect.
        this.topic = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new binder, but each one's getService hands back this same service
        // instance.
        return new CustomBinder();
    }

    public void setMQTTMessageCallBack(MQTTMessageCallBack mqttMessageCallBack) {
        this.mqttMessageCallBack = mqttMessageCallBack;
    }

    public class CustomBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }

    /**
     * Creates a partial wake lock tagged with the package name only once; the untimed acquire
     * keeps the CPU running until releaseWakeLock runs in onDestroy.
     */
    private final void acquireWakeLock() {
        if (mWakeLock == null) {
            //需要申请wake_lock权限
            mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName());
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    private final void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Dropped after release, so a later acquire builds a new lock.
            mWakeLock = null;
        }
    }

    /**
     * For map topics, the payload is parsed so fileBase64 can be replaced by fixed text before
     * logging; the payload needs a data object, otherwise model.data is null and the assignment
     * throws out of messageArrived.
     */
    private void writeLogMsg(String topic, String content, String msg) {
        if (topic.contains("T_MQTT_REAL_TIME_DATA")) {
            RobotMapMqttModel model = new Gson().fromJson(msg, RobotMapMqttModel.class);
            model.data.fileBase64 = "地图或路径数据***************";
            msg = new Gson().toJson(model);
        }
        LLogUtils.writerLog(content, "主题："+ topic +"-消息："+ msg);
    }
}
