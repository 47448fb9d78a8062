/*
 * Runs the last stage of adding a robot. It sends the setup JSON from the launch parameters to the
 * robot as a UDP frame, listens on a UDP port for the robot's status replies, and polls a server
 * endpoint for the setup result. Progress shows as three check marks and a 120-tick countdown.
 * SELP_TIMES holds the step reached (0 to 3) and is shared by the UI callbacks, the UDP threads,
 * the timers and the HTTP poll; once it reaches 3 the poll stops and back no longer asks for
 * confirmation. onCreate parses parameters and starts the listener, onResume starts sending when
 * isConnectRobotHot() reports true, and onDestroy stops the listener and cancels timers; in
 * QR-code mode the UDP steps are skipped and the server poll decides the result.
 */
package com.fennevex.disnetwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.StringUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LHotUtil;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.widget.SpanTextView;
import com.fennevex.disnetwork.R;
import com.lzy.okgo.callback.StringCallback;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.progress.CircleProgressView;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step flags, sockets and Rx handles live in fields, so the UI thread, the UDP worker threads and
 * the timer callbacks all read and write the same state.
 */
public class BindRobotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Check marks for the three steps; initUI disables them, so only stepsSuccess changes them.
     */
    private SmoothCheckBox checkbox1;
    private SmoothCheckBox checkbox2;
    private SmoothCheckBox checkbox3;
    /**
     * Failure markers for the steps; stepsSuccess makes only the second or third visible, and the
     * first is only ever hidden.
     */
    private ImageView checkboxFailed1;
    private ImageView checkboxFailed2;
    private ImageView checkboxFailed3;

    /**
     * Gate for the UDP side: the listener loop, the 10-tick sender and the 120-tick countdown act
     * only while it is true. stepsSuccess clears it on a step-2 failure and on any step-3 result,
     * and onDestroy clears it too.
     */
    private boolean receiveingRadio = true;
    /**
     * Listening socket bound in onBroadcastReceive; onDestroy closes it, which makes a blocked
     * receive throw so the listener thread ends.
     */
    private DatagramSocket server;
    /**
     * Step reached, 0 to 3; 3 means a final result is shown, which stops further poll rounds and
     * the end-of-countdown check and lets back leave without a prompt.
     */
    private int SELP_TIMES = 0;
    private SuperButton useBtn, resetBtn;
    /**
     * Set from the poll's result field; "1" means the server reported success, and both onResume
     * and the countdown's last tick read it.
     */
    private String robotMqttSucess = "";
    private String aliIotProductKey = "";
    private String aliIotDeviceName = "";
    private String aliIotToken = "";
    private boolean finishAliIotConline = false;
    private int getAliIotDeviceTokenTimes = 0;
    // 二维码扫码配网时传参
    private Boolean isQRCode = false;
    private Boolean isQRCodeStart = false;
    private int aliIotBindDeviceTimes = 0;
    /**
     * The raw string is the exact body sent to the robot, and the parsed copy below supplies ssid,
     * pwd, token, random and bssid for the other steps.
     */
    private String hotBroadcastJsonStr;
    private JSONObject hotBroadcastJson;
    private TextView progressTextView;
    private CircleProgressView circleProgressView;
    /**
     * Handles for the 10-tick sender, the 120-tick countdown and the latest pending poll delay,
     * all cancelled together by dispose.
     */
    private Disposable countDownDisposable10;
    private Disposable countDownDisposable120;
    private Disposable validNetworkSetupPollDisposable;
    // Where the frames go and the port the robot's answers come to: settings, so a run can point them at this machine.
    public static String ROBOT_HOST_IP = "192.168.3.255";
    public static int ROBOT_HOST_PORT = 6000;
    public static int LOCAL_PORT = 6000;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_bind_robot);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // The left title-bar button follows the same rule as the back key: before step 3
                // it asks for confirmation, from step 3 on it finishes at once.
                if (SELP_TIMES < 3) {
                    showSimpleConfirmDialogBack();
                } else {
                    finish();
                }
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);
        checkbox3 = findViewById(R.id.checkbox3);
        checkboxFailed1 = findViewById(R.id.checkboxFailed1);
        checkboxFailed2 = findViewById(R.id.checkboxFailed2);
        checkboxFailed3 = findViewById(R.id.checkboxFailed3);

        // Disabled so taps cannot toggle them; only stepsSuccess sets their state.
        checkbox1.setEnabled(false);
        checkbox2.setEnabled(false);
        checkbox3.setEnabled(false);

        useBtn = findViewById(R.id.useBtn);
        resetBtn = findViewById(R.id.resetBtn);
        useBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        progressTextView = findViewById(R.id.progressTextView);
        circleProgressView = findViewById(R.id.progressView);
    }

    @Override
    public void initData() {
        initDefaultData();
    }

    private void initDefaultData() {
        // Resets the step counter, clears every marker and hides both buttons; in QR-code mode the
        // step restarts at 2 because the first two steps are hidden and never run.
        SELP_TIMES = 0;

        checkbox1.setChecked(false);
        checkbox2.setChecked(false);
        checkbox3.setChecked(false);

        checkboxFailed1.setVisibility(View.INVISIBLE);
        checkboxFailed2.setVisibility(View.INVISIBLE);
        checkboxFailed3.setVisibility(View.INVISIBLE);

        useBtn.setVisibility(View.INVISIBLE);
        resetBtn.setVisibility(View.INVISIBLE);

        if (isQRCode) {
            SELP_TIMES= 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // paramsJson holds the launch parameters; a missing broadcastJson or a parse failure
        // leaves hotBroadcastJson null, and later lookups read from it.
        hotBroadcastJsonStr = JsonOptKey.getStrKey(paramsJson, "broadcastJson");
        // Any non-empty isQRCode value, even "false", switches on QR-code mode.
        isQRCode = !TextUtils.isEmpty(JsonOptKey.getStrKey(paramsJson, "isQRCode"));
        try {
            hotBroadcastJson = new JSONObject(hotBroadcastJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the hotspot flow listens for robot replies; QR-code mode jumps to step 2 and hides
        // the first two step rows.
        if (!isQRCode) {
            onBroadcastReceive();
        } else {
            SELP_TIMES = 2;
            findViewById(R.id.ll_1).setVisibility(View.GONE);
            findViewById(R.id.ll_2).setVisibility(View.GONE);
        }
        // 关闭添加设备流程中前面的页面
        for (int i = 0; i < FinishActivity.activityList.size(); i++) {
            if (FinishActivity.activityList.get(i) != null) {
                Activity activity = FinishActivity.activityList.get(i);
                if (activity.getClass().getSimpleName().equals("AddRobotOnDeviceActivity")) {
                    activity.finish();
                }
                if (activity.getClass().getSimpleName().equals("AddRobotPrepareActivity")) {
                    activity.finish();
                }
                if (activity.getClass().getSimpleName().equals("ConnectionRobotWifiActivity")) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        /**
         * 1、在机器人热点下，点亮第一个勾勾
         * 2、发送UDP单播给机器人，并切换到指定WiFi
         * 3、配网过程计时120秒，同时轮询配网结果
         */
        super.onResume();

        LLogUtils.writerLog("BindRobotActivity：onResume", "SELP_TIMES=" + SELP_TIMES);
        // Step 0 runs only before anything has started; if isConnectRobotHot() is false a dialog
        // sends the user to Wi-Fi settings, and coming back calls onResume again, which repeats
        // the check.
        if (SELP_TIMES == 0) {
            if (isConnectRobotHot()) {
                LLogUtils.writerLog("BindRobotActivity：onResume", "开始配网开始");
                // Marking step 1 also sets SELP_TIMES to 1, so later resumes do not start sending
                // again.
                stepsSuccess(1, true);
                onUnicastSendSSIDPool();
            } else {
                showSimpleConfirmDialog();
            }
        } else if (SELP_TIMES == 1 || SELP_TIMES == 2) {
            // 我们成功，手动返回，继续绑定阿里云
            if (robotMqttSucess.equals("1")) {
                if (!"true".equals(String.valueOf(JsonOptKey.getStrKey(paramsJson, "isSupportScan")))) {
                    LLogUtils.writerLog("BindRobotActivity：onResume", "配网中-设备不支持视频功能，无需绑定阿里云");
                    stepsSuccess(3, true);
                } else {
                    LLogUtils.writerLog("BindRobotActivity：onResume", "配网中-手动返回后，我们成功，继续绑定阿里云---后台执行");
                    stepsSuccess(3, true);
                }
            } else if (isQRCode && !isQRCodeStart) {
                onUnicastSendSSIDPool();
                isQRCodeStart = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the gate and closing the socket stop the listener thread, and dispose cancels
        // the timers and the pending poll delay.
        receiveingRadio = false;
        if (server != null) {
            server.close();
        }
        finishAliIotConline = true;
        dispose();
        LLogUtils.writerLog("BindRobotActivity：", "onDestroy-finishAliIotConline");
    }

    /**
     * SELP_TIMES changes at once on the calling thread, so timers and the poll see the new step
     * before the UI update posted to the main thread runs. Step 1 sets only its own check. Step 2
     * success also ticks step 1, while failure stops UDP work and shows the step-2 marker, the
     * retry button and the failure dialog. Step 3 always stops UDP work; success fills the ring to
     * 100, ticks the earlier steps and shows the done button, failure empties the ring and shows
     * the step-3 marker and retry.
     */
    private void stepsSuccess(final int step, final boolean isSuccess) {
        SELP_TIMES = step;
        RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
            @Override
            public void doInUIThread(String result) {
                if (step == 1) {
                    checkbox1.setChecked(isSuccess);
                } else if (step == 2) {
                    checkbox2.setChecked(isSuccess);
                    if (isSuccess) {
                        checkbox1.setChecked(true);
                    } else {
                        receiveingRadio = false;
                        // tip 机器人未连接上网络
                        checkboxFailed1.setVisibility(View.INVISIBLE);
                        checkboxFailed2.setVisibility(View.VISIBLE);
                        checkboxFailed3.setVisibility(View.INVISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                        // 配网失败，弹窗提示
                        showFailDialog();
                    }
                } else if (step == 3) {
                    checkbox3.setChecked(isSuccess);
                    receiveingRadio = false;
                    if (isSuccess) {
                        circleProgressView.setProgress(100f);
                        progressTextView.setText(getResources().getString(R.string.success));
                        checkbox1.setChecked(true);
                        checkbox2.setChecked(true);
                        useBtn.setVisibility(View.VISIBLE);
                    } else {
                        progressTextView.setText(getResources().getString(R.string.fail));
                        circleProgressView.setProgress(0);
                        checkbox2.setChecked(true);
                        // tip 设备绑定失败
                        checkboxFailed1.setVisibility(View.INVISIBLE);
                        checkboxFailed2.setVisibility(View.INVISIBLE);
                        checkboxFailed3.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                        // 配网失败，弹窗提示
                        showFailDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Acts only when ClickUtils.isFastClick() returns true. The done button closes every
        // screen tracked by FinishActivity; retry resets the markers, closes this screen and
        // reopens Wi-Fi selection with the same launch parameters.
        if (ClickUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.useBtn) {
                FinishActivity.finishAllActivity();
            } else if (id == R.id.resetBtn) {
                initDefaultData();
                finish();
                ActivityUtils.startActivity(ChooseRouterWifiActivity.class, "params", paramsStr);
            }
        }
    }

    private void onUnicastSendSSIDPool() {
        // Earlier timers are cancelled first, so a second call does not leave two sets running.
        dispose();
        if (!isQRCode) {
            // Sends the setup frame once per one-second tick for ten ticks while receiveingRadio
            // holds; on the tick whose value is 0 it also asks the phone to join the Wi-Fi named
            // in the setup JSON.
            countDownDisposable10 = RxJavaUtils.countDown(10L, 1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {

                            if (receiveingRadio) {
                                LLogUtils.writerLog("BindRobotActivity：", "配网发送单播-pc:"+ getCurrentSSID());
                                onUnicastSendToRobot(hotBroadcastJsonStr, ROBOT_HOST_IP, ROBOT_HOST_PORT);

                                if (aLong == 0) {
                                    connectSpecifiedWiFi();
                                }
                            }

                        }
                    });
        }
        if (!isQRCodeStart) {
            // Each tick, while the gate holds, shows the remaining time as minutes:seconds and the
            // ring as elapsed percent: with aLong = 75 the text is "1:15" (seconds are not
            // zero-padded, so 65 shows "1:5") and the ring is (120 - 75) * 100 / 120 = 37 after
            // integer division.
            countDownDisposable120 = RxJavaUtils.countDown(120L, 1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (receiveingRadio) {
                                RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                                    @Override
                                    public void doInUIThread(String result) {
                                        int min = (int) (aLong / 60);
                                        int sen = (int) (aLong % 60);
                                        progressTextView.setText(min + ":" + sen);
                                        circleProgressView.setProgress((120 - aLong) * 100 / 120);
                                    }
                                });

                                // 倒计时结束且配网尚未完成
                                if ((aLong == 0) && SELP_TIMES < 3) {
                                    if (robotMqttSucess.equals("1")) {
                                        stepsSuccess(3, true);
                                        LLogUtils.writerLog("BindRobotActivity：", "配网结果-我们成功，阿里云未成功");

                                    } else {
                                        stepsSuccess(3, false);
                                        LToastUtils.toast(getResources().getString(R.string.disnetwork_toast_err));
                                        LLogUtils.writerLog("BindRobotActivity：", "配网结果-配网失败");
                                    }
                                }
                            }
                        }
                    });
            // The server poll starts together with the countdown, as round 1.
            validNetworkSetupPoll(1);
        }
    }

    /**
     * Builds the frame and sends it from a new socket on a background thread. The frame is four
     * header bytes (0xAA, 0x00, body length plus one, 0x00), then the message in the platform
     * default charset, then one trailing 0x01. The length byte keeps only the low 8 bits, so a
     * 300-byte body gives (300 + 1) & 0xFF = 45. Errors are only printed.
     */
    private void onUnicastSendToRobot(final String MESSAGE, final String IP, final int PORT) {

        new Thread(new Runnable() {
            public void run() {
                DatagramSocket client = null;
                try {
                    InetAddress host = InetAddress.getByName(IP);
                    byte[] buff = new byte[4];
                    buff[0] = (byte) 0xAA;
                    buff[1] = (byte) 0x00;
                    byte[] body = MESSAGE.getBytes();
                    buff[2] = (byte) (body.length + 1);
                    buff[3] = (byte) 0x00;

                    // 将buff和body合并为messageBody
                    byte[] messageBody = DataTypeUtils.mergeBytes(buff, body);

                    // One zero byte is appended and then overwritten with 0x01 to form the tail.
                    byte[] tailBuff = new byte[1];

                    byte[] message = DataTypeUtils.mergeBytes(messageBody, tailBuff);
                    message[messageBody.length] = (byte) 0x01;

                    DatagramPacket packet = new DatagramPacket(message, message.length, host, PORT);
                    client = new DatagramSocket();
                    client.send(packet);//发送消息
                    Log.e("BindRobotActivity", "发送了单播消息");
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
                Log.i("udpsender", "run: 向机器人 发送了单播消息");
            }
        }).start();
    }

    private void onBroadcastReceive () {
        // Listens on LOCAL_PORT on its own thread while receiveingRadio is true, reading one
        // datagram of at most 1024 bytes at a time (the rest of a longer one is dropped) and
        // pausing one second after each before reading again.
        new Thread(new Runnable() {
            public void run() {
                try {
                    server = new DatagramSocket(LOCAL_PORT);
                    while (receiveingRadio) {
                        byte[] buff = new byte[1024];
                        final DatagramPacket datagramPacket = new DatagramPacket(buff, buff.length);
                        server.receive(datagramPacket);

                        // udp的接收是在子线程，去更新主ui要在主线程，否则不会更新ui。
                        BindRobotActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Takes the text from offset 4 with the packet length minus 6,
                                    // dropping the four header bytes and the last two bytes; a
                                    // 50-byte packet yields 44 bytes of JSON text.
                                    String receiveJsonStr= new String(datagramPacket.getData(),4,datagramPacket.getLength()-6);
                                    LLogUtils.writerLog("BindRobotActivity：", "CurrentSSID=" + getCurrentSSID() + "接收了广播：" +receiveJsonStr);
                                    JSONObject receiveJson = new JSONObject(receiveJsonStr);
                                    // 机器人联网结果："IsOnline" 为 "1" 表示成功
                                    String isOnline = JsonOptKey.getStrKey(receiveJson, "IsOnline");
                                    // A present IsOnline settles step 2, and any value other than
                                    // "1" counts as failure.
                                    if (!StringUtils.isEmpty(isOnline)) {
                                        stepsSuccess(2,isOnline.equals("1") );
                                    }
                                    // 配网结果："IsActive" 为 "1" 表示成功，同时带回 "ip" 和 "port"
                                    String isActive = JsonOptKey.getStrKey(receiveJson, "IsActive");
                                    if (!StringUtils.isEmpty(isActive)) {
                                        boolean flg = isActive.equals("1");
                                        // On an active reply, a JSON with copy set to 1 and the
                                        // setup token is framed and sent to the ip and port the
                                        // robot reported, not to ROBOT_HOST_IP.
                                        stepsSuccess(3, flg);
                                        if (flg) {
                                            final String ip1 = JsonOptKey.getStrKey(receiveJson, "ip");
                                            String port = JsonOptKey.getStrKey(receiveJson, "port");
                                            Map<String, Object> A1Map = new HashMap<>();
                                            A1Map.put("copy", 1);
                                            A1Map.put("token", JsonOptKey.getStrKey(hotBroadcastJson, "token"));
                                            String A1 = new Gson().toJson(A1Map);
                                            onUnicastSendToRobot(A1, ip1, Integer.parseInt(port));
                                        }
                                    }

                                } catch (JSONException e) {
                                    LLogUtils.writerLog("BindRobotActivity：", "接收了广播 onBroadcastReceive JSONException：" +e.getMessage());
                                }
                            }
                        });
                        Thread.sleep(1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * 配网结果轮询接口，最多轮询120次
     * */

    private void validNetworkSetupPoll(final int loopCount) {

        // Each round waits one RxJavaUtils.delay unit, posts the setup token, and on anything but
        // a reported "1" schedules the next round with loopCount + 1; a non-200 reply and a
        // network error also count as failed rounds. SELP_TIMES reaching 3 ends polling too, so a
        // result that arrives over UDP also stops it.
        LLogUtils.writerLog("BindRobotActivity：", " validNetworkSetupPoll 接口轮询配网结果 loopCount=" + loopCount
                + " SELP_TIMES=" + SELP_TIMES + " CurrentSSID()="+ LHotUtil.getCurrentSSID());
        if ((loopCount <= 120) && (SELP_TIMES < 3)) {
            // Only the latest round's delay is kept here, so dispose cancels the round that has
            // not yet sent its request.
            validNetworkSetupPollDisposable = RxJavaUtils.delay(1, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    Map<String, String> map = new HashMap<>();

                    map.put("token", JsonOptKey.getStrKey(hotBroadcastJson, "token"));
                    HttpUtils.asyncPost(BindRobotActivity.this, "/sweeping-operation/app/userCenter/validNetworkSetup", map, false, new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            //正常的回调
                            Log.e("BindRobotActivity", "查询了配网结果：" + response.body());
                            JSONObject response0 = responseStrToJson(response.body(), false, false);
                            if (isSuccess200(response0)) {
                                JSONObject data = responseJsonFromJson(response0, "data");
                                // result 为 "1" 表示配网成功
                                robotMqttSucess = JsonOptKey.getStrKey(data, "result");
                                if (robotMqttSucess.equals("1")) {
                                    LLogUtils.writerLog("BindRobotActivity：", "配网中-validNetworkSetup-配网成功");
                                    // The device serial and product key are kept; an empty product
                                    // key skips the binding event, otherwise the Wi-Fi details
                                    // from the setup JSON plus version and keys are posted on
                                    // RxBus under rxBusEventKeyBindAliIot.
                                    aliIotDeviceName = JsonOptKey.getStrKey(data, "deviceSn");
                                    aliIotProductKey = JsonOptKey.getStrKey(data, "productKey");
                                    if (TextUtils.isEmpty(aliIotProductKey)){
                                        LLogUtils.writerLog("BindRobotActivity：", "配网中- productKey==aliIotProductKey==null 设备不支持视频功能，无需绑定阿里云");
                                    } else {
                                        String versionNo = JsonOptKey.getStrKey(data, "versionNo");
                                        String matchSsid = JsonOptKey.getStrKey(hotBroadcastJson, "ssid");
                                        String pwd = JsonOptKey.getStrKey(hotBroadcastJson, "pwd");
                                        String strRandom = JsonOptKey.getStrKey(hotBroadcastJson, "random");
                                        String strBssid = JsonOptKey.getStrKey(hotBroadcastJson, "bssid");
                                        LLogUtils.writerLog("BindRobotActivity：", "配网中-validNetworkSetup-配网成功，开始绑定阿里云---后台执行: CurrentSSID()=" + getCurrentSSID() + "  matchSsid:" + matchSsid);
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("versionNo", versionNo);
                                        map.put("ssid", matchSsid);
                                        map.put("pwd", pwd);
                                        map.put("random", strRandom);
                                        map.put("bssid", strBssid);
                                        map.put("aliIotProductKey", aliIotProductKey);
                                        map.put("aliIotDeviceName", aliIotDeviceName);

                                        RxBusUtils.get().post("rxBusEventKeyBindAliIot", new RxEvent("rxBusEventKeyBindAliIot", map));
                                    }

                                    // Step 3 succeeds whether or not the binding event was posted;
                                    // when the app's package name equals the fixed value below, a
                                    // web page for the device serial also opens.
                                    stepsSuccess(3, true);
                                    if ("com.lbsoundpanda.app".equals(AppUtils.getPackageName())) {
                                        // 打开设备对应的网页
                                        String url = "https://genuine-check.example/nd/genuine.html?sn=" + aliIotDeviceName;
                                        goBaseWebActivity(url);

                                    }
                                } else {
                                    validNetworkSetupPoll(loopCount + 1);
                                }
                            } else {

                                validNetworkSetupPoll(loopCount + 1);
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            validNetworkSetupPoll(loopCount + 1);
                        }
                    });
                }
            });

        }
    }

    /*
     * 提示连接机器人热点
     * */

    private void showSimpleConfirmDialog() {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getString(R.string.connect_robot_wifi_tip_title),
                getString(R.string.go_to_connect),
                (dialog, which) -> {
                    // Opens the system Wi-Fi settings; on return onResume runs the hotspot check
                    // again.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                },
                getString(R.string.dialog_cancle),
                (dialog, which) -> dialog.dismiss()
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before step 3 the back key shows the leave prompt and the default back handling is
        // skipped; from step 3 on it behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && SELP_TIMES < 3) {
            showSimpleConfirmDialogBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the confirm button leaves, and finish leads to onDestroy, which stops the listener and
     * timers.
     */
    private void showSimpleConfirmDialogBack() {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getString(R.string.connect_robot_wifi_go_back_tip),
                getString(R.string.click_btn_confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                },
                getString(R.string.dialog_cancle),
                (dialog, which) -> dialog.dismiss()
        );

    }

    /**
     * Joins the SSID from the setup JSON with its password when the phone is not already on it,
     * allowing 10000 ms; success and failure are only logged, so nothing else waits on the result.
     */
    public void connectSpecifiedWiFi() {

        String hotBroadcastJsonSSID = JsonOptKey.getStrKey(hotBroadcastJson, "ssid");
        LLogUtils.writerLog("BindRobotActivity：", "配网WiFi-pc:" + getCurrentSSID() + "，rc:"+ hotBroadcastJsonSSID);
        if (!WifiUtils.withContext(getApplicationContext()).isWifiConnected(hotBroadcastJsonSSID)) {
            String hotBroadcastJsonPwd = JsonOptKey.getStrKey(hotBroadcastJson, "pwd");
            LLogUtils.writerLog("BindRobotActivity：", "连接指定WiFi：start");
            WifiUtils.withContext(getApplicationContext()).connectWith(hotBroadcastJsonSSID, hotBroadcastJsonPwd).setTimeout(10000).onConnectionResult(new ConnectionSuccessListener() {
                @Override
                public void success() {
                    LLogUtils.writerLog("BindRobotActivity：", "连接指定WiFi：success");
                }

                @Override
                public void failed(ConnectionErrorCode errorCode) {
                    LLogUtils.writerLog("BindRobotActivity：", "连接指定WiFi：failed");
                }
            }).start();
        }
    }


    /**
     * 提示重新连接路由器WiFi
     */
    private void showConnectRouterWiFiWithAliIot() {
        // Shows a prompt that cannot be cancelled, titled with the setup SSID, when the phone is
        // off that network and the screen is not finishing; a BadTokenException from showing on a
        // closed window is ignored.
        String hotBroadcastJsonSSID = JsonOptKey.getStrKey(hotBroadcastJson, "ssid");
        if (!WifiUtils.withContext(getApplicationContext()).isWifiConnected(hotBroadcastJsonSSID) && !isFinishing()) {
            try {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(hotBroadcastJsonSSID)
                        .content(getResources().getString(R.string.connect_robot_wifi_again_aliiot_tip))
                        .positiveText(getResources().getString(R.string.go_to_connect))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }).show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Appends a "more help" link to the failure message; the link opens the page set as
     * netLinkFail in the app config, and the positive button closes this screen and restarts from
     * Wi-Fi selection with the same parameters, like the retry button.
     */
    private void showFailDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_disnet_fail, null);
        SpanTextView tv_content = view.findViewById(R.id.tv_content);
        String more_help = getResources().getString(R.string.more_help);
        tv_content.setText(getResources().getString(R.string.diallog_network_failed_content) + more_help);
        tv_content.setSpanLink(more_help, more_help, true, getResources().getColor(R.color.mainThemeColor));
        tv_content.setOnTextLinkClickListener(new SpanTextView.onTextLinkClickListener() {
            @Override
            public void onTextLinkClick(View view, String selectStr, int index, String clickLinkUrl) {
                goBaseWebActivity(com.xuexiang.xutil.common.StringUtils.getString(GlobalBaseBean.getLAppConfigBean().netLinkFail));
            }
        });
        new MaterialDialog.Builder(this)
                .title(R.string.diallog_network_failed_title)
                .customView(view, false)
                .positiveText(R.string.dely_reset)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        ActivityUtils.startActivity(ChooseRouterWifiActivity.class, "params", paramsStr);
                    }
                })
                .negativeText(R.string.dialog_cancle)
                .show();
    }

    private void goBaseWebActivity(String url) {
        // The address is wrapped as a JSON object under url and passed as the params extra the web
        // screen reads.
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        Log.d("webUrl", "goBaseWebActivity: " + url);
        ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(map));
    }

    private void dispose() {
        // Each handle is checked for null and for being already disposed, so this can run before
        // any timer has started and can run more than once.
        if (countDownDisposable10 != null && !countDownDisposable10.isDisposed()) {
            countDownDisposable10.dispose();
        }
        if (countDownDisposable120 != null && !countDownDisposable120.isDisposed()) {
            countDownDisposable120.dispose();
        }
        if (validNetworkSetupPollDisposable != null && !validNetworkSetupPollDisposable.isDisposed()) {
            validNetworkSetupPollDisposable.dispose();
        }
    }
}
