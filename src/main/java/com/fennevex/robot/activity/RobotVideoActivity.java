/*
 * Shows a robot's camera as a full-screen landscape live stream, with two-way voice, recording,
 * snapshots and a return-to-station control. On create it requests the account's device list to
 * check that the current robot is bound, and only then builds an LVLivePlayer on the TextureView.
 * For one fixed iotId on a non-shared device it first fetches a device token and binds, then comes
 * back to set up the player once more. Lifecycle hooks start, stop and release the player and
 * intercom, and storage and microphone permissions gate recording and calls. Overlay menus hide
 * after 15 idle seconds, and MQTT events refresh the station button label, with robot state read
 * from GlobalBean's current LRobotModel.
 */
package com.fennevex.robot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenParams;
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenResult;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode;
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener;
import com.aliyun.iotx.linkvisual.media.player.LVLivePlayer;
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;
import com.google.gson.Gson;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.ContentFileUtil;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToPermission;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.videoview.LVideoMenuView;
import com.fennevex.robot.common.videoview.LVideoSmallMapView;
import com.fennevex.robot.common.videoview.LVideoSteeringView;
import com.fennevex.robot.common.videoview.LVideoVoiceView;
import com.fennevex.robot.utils.LRobotUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.DisposablePool;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.progress.materialprogressbar.MaterialProgressBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that grant and denial results for both request
 * codes come back into onPermissionsGranted and onPermissionsDenied.
 */
public class RobotVideoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Request codes that let the permission callbacks tell a microphone request from a storage
     * request; they only need to differ from each other.
     */
    private static final int REQUEST_RECORD_AUDIO = 22222222;
    private static final int WRITE_AND_READ_EXTERNAL_STORAGE = 33333333;
    /**
     * Set by initStoragePermissions and the permission callbacks; while it is false the record
     * button requests permission again instead of recording.
     */
    private boolean isHaveWriteAndReadStorage;

    public LVLivePlayer aliIotLVPlayer;
    private LVLiveIntercom aliIotLVIntercom;
    private TextureView textureView;
    public ImageView closePlayer, robotStatus;
    public SuperButton voiceStatus;

    /**
     * The not-bound dialog and the playback retry dialog both use this field, so while either is
     * on screen showPlayerErrorDialog opens nothing new.
     */
    public MaterialDialog playerErrorDialog;

    public ImageView goToCallery;
    public ImageView recordBtn;
    public RelativeLayout recordIngLayout;
    public MaterialProgressBar recordProgress;
    public ImageView screenShotsBtn;
    public RelativeLayout voiceStartBtn;
    public RelativeLayout voiceStopBtn;
    public RelativeLayout accurateLocationBtn;
    public RelativeLayout backStationBtn;

    public TextView backStationText;
    String[] AUDIOPERMS = {Manifest.permission.RECORD_AUDIO};
    String[] EXTERNALSTORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * On API 33 and up, storage access is requested through READ_MEDIA_IMAGES, which holds all
     * three media permissions; older versions use EXTERNALSTORAGE.
     */
    String[] READ_MEDIA_IMAGES = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
    String[] READ_MEDIA_AUDIO = {Manifest.permission.READ_MEDIA_AUDIO};
    String[] READ_MEDIA_VIDEO = {Manifest.permission.READ_MEDIA_VIDEO};

    public LVideoMenuView lVideoMenuView;
    public LinearLayout bottomMenusLayout;
    public LVideoSteeringView lVideoSteeringView;
    public LVideoVoiceView lVideoVoiceView;
    public LVideoSmallMapView lVideoSmallMapView;

    /**
     * isRecord stays true from startRecord until stopRecord; startRecordDate holds the start in
     * epoch milliseconds so stopRecord can measure the clip length.
     */
    public boolean isRecord;
    public long startRecordDate;
    /**
     * Path of the current recording file, built in recordToPrepare and later deleted or copied by
     * stopRecord.
     */
    private String mRecordPath;

    /**
     * Runs on the main thread for every GlobalEventBus post, but only "arrivedMqttInstruction"
     * messages are parsed as MQTTControlMapModel JSON. Command 5 refreshes the return-to-station
     * label from the robot's current status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEventBus event) {
        String message = event.getMessage();
        if (event.getId().equals("arrivedMqttInstruction")) {
            MQTTControlMapModel mqttControlMapModel = new Gson().fromJson(message, MQTTControlMapModel.class);
            if (mqttControlMapModel.command == 5) {
                setBackStationText();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback on return to the foreground; until isBind has found the robot, the
        // player is still null and nothing happens.
        if (aliIotLVPlayer != null) {
            aliIotLVPlayer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the call and the stream when the activity leaves view but keeps both objects, so
        // onResume can start the player again.
        if (aliIotLVIntercom != null) {
            aliIotLVIntercom.stop();
        }
        if (aliIotLVPlayer != null) {
            aliIotLVPlayer.stop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases in order: the event subscription, full-screen mode, the map's MQTT hookup and
        // the record timer, then the intercom and the player. Each is nulled so later null checks
        // skip it.
        EventBus.getDefault().unregister(this);
        StatusBarUtils.cancelFullScreen(this);
        lVideoSmallMapView.destroyMapMqttInterface();
        DisposablePool.get().remove("record_polling");
        if (aliIotLVIntercom != null) {
            aliIotLVIntercom.release();
            aliIotLVIntercom = null;
        }
        if (aliIotLVPlayer != null) {
            aliIotLVPlayer.release();
            aliIotLVPlayer = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            // With no current robot the activity is asked to finish, but the rest of this method
            // still runs.
            this.finish();
        }
        mMiniLoadingDialog.setCanceledOnTouchOutside(true);
        EventBus.getDefault().register(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        StatusBarUtils.fullScreen(this);
        AliIotUtils.checkAliIotOutRetryLogined();
        // initTextureView dereferences textureView, which initUI assigns, so the layout must
        // already be inflated here. Storage permission is then requested up front, and isBind
        // starts the check that leads to the player.
        initTextureView();
        initStoragePermissions();
        isBind();
    }

    @Override
    public void initUI() {
        // The four overlays must be looked up before noCallUpdateUI, which touches voiceStatus,
        // closePlayer, voiceStopBtn and bottomMenusLayout.
        setContentView(R.layout.activity_robot_video);
        textureView = findViewById(R.id.textureView);
        initLVideoMenuView();
        initLVideoSteeringView();
        initLVideoVoiceView();
        initLVideoSmallMapView();
        noCallUpdateUI();
    }

    private void showNotBindDialog() {
        // Builds the dialog on the UI thread because isBind's callbacks may arrive on another
        // thread. The dialog cannot be cancelled and confirming finishes the activity, so an
        // unbound robot never reaches the player.
        RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
            @Override
            public void doInUIThread(String s) {
                playerErrorDialog = new MaterialDialog.Builder(RobotVideoActivity.this).title(getContext().getString(R.string.dialog_title_tip)).content(getContext().getString(R.string.robot_video_Dialog_unbind_relationship)).positiveText(getContext().getString(R.string.click_btn_sure)).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        RobotVideoActivity.this.finish();
                    }
                }).show();
            }
        });
    }

    /**
     * Requests page "1" with up to "100" devices and starts the player only when an entry's
     * deviceName equals the robot's deviceSn. An empty list, a body without a "data" array, or no
     * match shows the not-bound dialog. A failed request only shows a toast and leaves the player
     * unbuilt.
     */
    public void isBind() {
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            LLogUtils.writerLog("aliIotLVPayer：", "GlobalBean.getInstance().getLRobotModel() null");
            return;
        }
        AliIotUtils.getDeviceListWithPageNo("1", "100", new LCommonLister.listerOneObjParams() {
            @Override
            public void onCommonLister(Object object) {
                // A null object becomes the text "null" here, which new JSONObject rejects, so
                // that case ends in the catch branch and shows the same dialog.
                String body = String.valueOf(object);
                if (body == null) {
                    showNotBindDialog();
                    return;
                }
                try {
                    JSONObject listObj = new JSONObject(body);
                    JSONArray jsonArray = listObj.getJSONArray("data");
                    if (jsonArray.length() == 0) {
                        showNotBindDialog();
                        return;
                    }
                    boolean isHaveRobot = false;
                    // Scans every entry without stopping early; one match is enough.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String robotDeviceSn = obj.getString("deviceName");
                        if (robotDeviceSn.equals(GlobalBean.getInstance().getLRobotModel().deviceSn)) {
                            isHaveRobot = true;
                        }
                    }
                    if (isHaveRobot) {
                        initLVPlayer();
                    } else {
                        showNotBindDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotBindDialog();
                }
            }
        }, new LCommonLister.listerOneParams() {
            @Override
            public void onCommonLister(int object) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                    @Override
                    public void doInUIThread(String s) {
                        LToastUtils.toast(getContext().getString(R.string.robot_video_Dialog_content_0));
                    }
                });
            }
        });
    }

    public void initLVideoMenuView() {
        lVideoMenuView = findViewById(R.id.lVideoMenuView);
        closePlayer = lVideoMenuView.findViewById(R.id.closePlayer);
        goToCallery = lVideoMenuView.findViewById(R.id.goToCallery);
        recordBtn = lVideoMenuView.findViewById(R.id.recordBtn);
        recordIngLayout = lVideoMenuView.findViewById(R.id.recordIngLayout);
        recordProgress = lVideoMenuView.findViewById(R.id.recordProgress);
        screenShotsBtn = lVideoMenuView.findViewById(R.id.screenShotsBtn);
        bottomMenusLayout = lVideoMenuView.findViewById(R.id.bottomMenusLayout);
        accurateLocationBtn = lVideoMenuView.findViewById(R.id.accurateLocationBtn);
        voiceStartBtn = lVideoMenuView.findViewById(R.id.voiceStartBtn);
        backStationBtn = lVideoMenuView.findViewById(R.id.backStationBtn);
        backStationText = lVideoMenuView.findViewById(R.id.backStationText);

    }

    public void initLVideoSteeringView() {
        lVideoSteeringView = findViewById(R.id.lVideoSteeringView);
    }

    public void initLVideoVoiceView() {
        lVideoVoiceView = findViewById(R.id.lVideoVoiceView);
        voiceStatus = lVideoVoiceView.findViewById(R.id.voiceStatus);
        robotStatus = lVideoVoiceView.findViewById(R.id.robotStatus);
        voiceStopBtn = lVideoVoiceView.findViewById(R.id.voiceStopBtn);
    }

    public void initLVideoSmallMapView() {
        lVideoSmallMapView = findViewById(R.id.lVideoSmallMapView);
    }

    /**
     * Shows the pause text while the status is goto_charge and the go-to-station text otherwise;
     * it changes nothing when no robot is set.
     */
    public void setBackStationText() {
        if (GlobalBean.getInstance().getLRobotModel() != null) {
            if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_charge) {
                backStationText.setText(getContext().getString(R.string.robot_video_pause_to_station));
            } else {
                backStationText.setText(getContext().getString(R.string.robot_main_left_btn_no_instation));
            }
        }
    }

    public void hiddenMenuView() {
        // All four overlays are toggled together; INVISIBLE keeps their layout space, so the video
        // area does not resize.
        lVideoMenuView.setVisibility(View.INVISIBLE);
        lVideoVoiceView.setVisibility(View.INVISIBLE);
        lVideoSteeringView.setVisibility(View.INVISIBLE);
        lVideoSmallMapView.setVisibility(View.INVISIBLE);
    }

    public void showMenuView() {
        lVideoMenuView.setVisibility(View.VISIBLE);
        lVideoVoiceView.setVisibility(View.VISIBLE);
        lVideoSteeringView.setVisibility(View.VISIBLE);
        lVideoSmallMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the three call states sets the same four views. In the connecting state the status
     * text shows and the stop button is hidden. The calling state adds the stop button. The
     * no-call state clears the text and brings back the close button and the bottom menu.
     * stopAliLVPlayerWithCameraOff treats empty text as no call.
     */
    public void voiceConnectioningUpdateUI() {
        voiceStatus.setText(getContext().getString(R.string.robot_video_connection_status_0));
        closePlayer.setVisibility(View.INVISIBLE);
        voiceStatus.setVisibility(View.VISIBLE);
        voiceStopBtn.setVisibility(View.INVISIBLE);
        bottomMenusLayout.setVisibility(View.INVISIBLE);
    }

    public void callingUpdateUI() {
        voiceStatus.setText(getContext().getString(R.string.robot_video_connection_status_1));
        closePlayer.setVisibility(View.INVISIBLE);
        voiceStatus.setVisibility(View.VISIBLE);
        voiceStopBtn.setVisibility(View.VISIBLE);
        bottomMenusLayout.setVisibility(View.INVISIBLE);
    }

    public void noCallUpdateUI() {
        voiceStatus.setText("");
        closePlayer.setVisibility(View.VISIBLE);
        voiceStatus.setVisibility(View.INVISIBLE);
        voiceStopBtn.setVisibility(View.INVISIBLE);
        bottomMenusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the 15-second idle timer; removing the old key first means every tap pushes the
     * hide back. polling(15, 15, SECONDS) first fires after 15 seconds, and the subscriber removes
     * its own key, so it runs once. It marks the TextureView selected, keeping the tap toggle in
     * step, and hides the overlays.
     */
    public void addHiddenMenuViewPoos() {
        DisposablePool.get().remove("hidden_menus_polling");
        DisposablePool.get().add(
                RxJavaUtils.polling(15, 15, TimeUnit.SECONDS)
                        .subscribe(aLong -> {
                            if (textureView != null) {
                                textureView.setSelected(true);
                                hiddenMenuView();
                            }
                            DisposablePool.get().remove("hidden_menus_polling");
                        }), "hidden_menus_polling"
        );
    }

    @Override
    public void addListeners() {
        closePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes the activity; onStop and onDestroy then stop and release the
                // stream.
                RobotVideoActivity.this.finish();
            }
        });
        goToCallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu handler resets the auto-hide timer before the ClickUtils.isFastClick()
                // gate, so even a filtered tap keeps the menus up another 15 seconds.
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    startActivity(intent);
                }
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage access this tap only requests permission again. A new recording
                // also needs a player in STATE_READY; otherwise a toast is shown.
                if (isHaveWriteAndReadStorage == false) {
                    initStoragePermissions();
                    return;
                }
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    if (isRecord) {
                        stopRecord();
                    } else {
                        if (aliIotLVPlayer == null || aliIotLVPlayer.getPlayerState() != LVPlayerState.STATE_READY) {
                            LToastUtils.toast(getContext().getString(R.string.robot_video_toast_0));
                            return;
                        }
                        startRecord();
                    }
                }
            }
        });
        // The in-progress overlay works as a stop button and does nothing when no recording is
        // running.
        recordIngLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    if (isRecord) {
                        stopRecord();
                    }
                }
            }
        });
        screenShotsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    snapShotToFile();
                }
            }
        });
        robotStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {

                }
            }
        });
        voiceStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    // A call starts only when the robot is in standby mode; with no robot set the
                    // mode check is skipped and permission handling goes ahead.
                    if (GlobalBean.getInstance().getLRobotModel() != null) {
                        if (GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.standby) {
                            LToastUtils.toast(getContext().getString(R.string.robot_video_toast_6));
                            return;
                        }
                    }
                    initAudioPermissions();
                }
            }
        });
        voiceStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    // Switches the UI to no-call at once, before the intercom reports anything,
                    // and then stops the intercom if one exists.
                    noCallUpdateUI();
                    if (aliIotLVIntercom != null) {
                        aliIotLVIntercom.stop();
                    }
                }
            }
        });
        accurateLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {

                }
            }
        });
        backStationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHiddenMenuViewPoos();
                if (ClickUtils.isFastClick()) {
                    // Both checks can apply to the same robot: except_charge status publishes a
                    // charge command, and goto_charge status publishes a pause, each through
                    // LRobotUtil.
                    LRobotModel robotModel = GlobalBean.getInstance().getLRobotModel();
                    if (robotModel != null) {
                        if (robotModel.chargeStatus == LRobotModel.CHARGESTATUS.except_charge) {
                            LRobotUtil.publishMqttWithCharge(true);
                        }
                        if (robotModel.status == LRobotModel.STATUS.goto_charge) {
                            LRobotUtil.publishMqttWithPause();
                        }
                    }
                }
            }
        });

        // A value of 0 from the steering view cancels the auto-hide timer and 1 restarts it; other
        // values are ignored.
        lVideoSteeringView.listerOneParams = new LCommonLister.listerOneParams() {
            @Override
            public void onCommonLister(int i) {
                if (i == 0) {
                    DisposablePool.get().remove("hidden_menus_polling");
                } else if (i == 1) {
                    addHiddenMenuViewPoos();
                }
            }
        };
    }

    /**
     * Sets isRecord, starts recording into a new file, then polls every 50 ms from time 0.
     * Progress is 50 times the tick count against a max of 15 * 1000. Tick 300 gives 15000 and
     * calls stopRecord, so a clip runs about 15 seconds at most.
     */
    private void startRecord() {
        LToastUtils.toast(getContext().getString(R.string.robot_video_toast_1));
        isRecord = true;
        recordToPrepare();
        recordIngLayout.setVisibility(View.VISIBLE);
        recordProgress.setProgress(0);
        recordProgress.setMax(15 * 1000);
        startRecordDate = System.currentTimeMillis();
        DisposablePool.get().add(
                RxJavaUtils.polling(0, 50, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> {
                            int progress = (int) (50 * aLong);
                            recordProgress.setProgress(progress);
                            if (progress >= 15 * 1000) {
                                stopRecord();
                            }
                        }), "record_polling"
        );
    }

    private void stopRecord() {
        // Takes the time since startRecordDate with unit argument 1 and compares it with 3 * 1000
        // below. A shorter clip has its file deleted and a toast shown. A longer one is copied
        // with ContentFileUtil.copyFile, and startRecordDate is cleared.
        long recordDate = DateUtils.getTimeSpanByNow(startRecordDate, 1);
        isRecord = false;
        recordIngLayout.setVisibility(View.INVISIBLE);
        recordProgress.setProgress(0);
        // The recorder stops before the timer key is removed. When the timer itself calls this
        // method, removing "record_polling" ends that polling.
        aliIotLVPlayer.stopRecordingContent();
        DisposablePool.get().remove("record_polling");
        if (recordDate < 3 * 1000) {
            ContentFileUtil.deleteFile(mRecordPath);
            LToastUtils.toast(getContext().getString(R.string.robot_video_toast_2));
            return;
        }
        startRecordDate = 0;
        ContentFileUtil.copyFile(getContext(), mRecordPath);
        LToastUtils.toast(getContext().getString(R.string.robot_video_toast_3));
    }

    /**
     * With microphone permission, the UI moves to connecting, the intercom is created on first use
     * and started with the robot's aliIotId. Otherwise the request result comes back through the
     * permission callbacks with REQUEST_RECORD_AUDIO.
     */
    private void initAudioPermissions() {
        if (EasyPermissions.hasPermissions(this, AUDIOPERMS)) {
            voiceConnectioningUpdateUI();
            if (aliIotLVIntercom == null) {
                initLVIntercom();
            }
            aliIotLVIntercom.start(StringUtils.getString(GlobalBean.getInstance().getLRobotModel().aliIotId));
        } else {
            EasyPermissions.requestPermissions(this, getContext().getString(R.string.robot_video_permissions_0), REQUEST_RECORD_AUDIO, AUDIOPERMS);
        }
    }

    private void initStoragePermissions() {

        // TIRAMISU is API 33. Both branches use the same request code, so the permission callbacks
        // handle them alike and update isHaveWriteAndReadStorage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (EasyPermissions.hasPermissions(this, READ_MEDIA_IMAGES)) {
                isHaveWriteAndReadStorage = true;
            } else {
                isHaveWriteAndReadStorage = false;
                EasyPermissions.requestPermissions(this, getContext().getString(R.string.robot_video_permissions_1), WRITE_AND_READ_EXTERNAL_STORAGE, READ_MEDIA_IMAGES);
            }
        } else {
            if (EasyPermissions.hasPermissions(this, EXTERNALSTORAGE)) {
                isHaveWriteAndReadStorage = true;
            } else {
                isHaveWriteAndReadStorage = false;
                EasyPermissions.requestPermissions(this, getContext().getString(R.string.robot_video_permissions_1), WRITE_AND_READ_EXTERNAL_STORAGE, EXTERNALSTORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // here, pass request results to easy permission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // After a microphone grant, the loading dialog is shown instead of the connecting
            // text; onTalkReady, onRecorderStart or onRecorderEnd dismiss it.
            mMiniLoadingDialog.show();
            if (aliIotLVIntercom == null) {
                initLVIntercom();
            }
            aliIotLVIntercom.start(StringUtils.getString(GlobalBean.getInstance().getLRobotModel().aliIotId));
        } else if (requestCode == WRITE_AND_READ_EXTERNAL_STORAGE) {
            isHaveWriteAndReadStorage = true;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A microphone denial only offers a dialog that leads to the app settings; a storage
        // denial also clears the storage flag.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            showAudioConfirmDialog();
        } else if (requestCode == WRITE_AND_READ_EXTERNAL_STORAGE) {
            isHaveWriteAndReadStorage = false;
            showStorageConfirmDialog();
        }
    }

    private void showAudioConfirmDialog() {
        // Confirm opens this app's system settings through LToPermission and closes the dialog;
        // cancel only closes it.
        DialogLoader.getInstance().showConfirmDialog(getContext(), getString(com.fennevex.base.R.string.connect_robot_audio_per), getString(com.fennevex.base.R.string.go_to_setting), (dialog, which) -> {
            LToPermission.goToSetting(this);
            dialog.dismiss();
        }, getString(com.fennevex.base.R.string.dialog_cancle), (dialog, which) -> {
            dialog.dismiss();
        });


    }

    private void showStorageConfirmDialog() {
        DialogLoader.getInstance().showConfirmDialog(getContext(), getString(com.fennevex.base.R.string.connect_robot_storage_per), getString(com.fennevex.base.R.string.go_to_setting), (dialog, which) -> {
            LToPermission.goToSetting(this);
            dialog.dismiss();
        }, getString(com.fennevex.base.R.string.dialog_cancle), (dialog, which) -> {
            dialog.dismiss();
        });


    }


    /**
     * Always dismisses the loading dialog first. With no robot set, or isOffLine non-zero, it only
     * shows a toast. Otherwise it opens a retry dialog unless playerErrorDialog is already
     * showing. Retry shows the loading dialog and calls start on the existing player.
     */
    public void showPlayerErrorDialog() {
        mMinLoadingDimiss();
        //在线再请求
        if (GlobalBean.getInstance().getLRobotModel() == null || GlobalBean.getInstance().getLRobotModel().isOffLine != 0) {
            LToastUtils.toast(getContext().getString(R.string.robot_video_Dialog_content_0));
            return;
        }
        if (playerErrorDialog == null || (playerErrorDialog != null && !playerErrorDialog.isShowing())) {
            playerErrorDialog = new MaterialDialog.Builder(this).title(getContext().getString(R.string.dialog_title_tip)).content(getContext().getString(R.string.robot_video_Dialog_content_0)).positiveText(getContext().getString(R.string.dely_reset)).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    mMiniLoadingDialog.show();
                    aliIotLVPlayer.start();
                }
            }).negativeText(getContext().getString(R.string.dialog_cancle)).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void snapShotToFile() {
        // 获取当前截图
        Bitmap bitmap = aliIotLVPlayer != null ? aliIotLVPlayer.snapShot() : null;
        // A null player and a null bitmap both lead to the failure toast.
        if (bitmap != null) {
            // 将截图存进本地
            ContentFileUtil.saveBitmap(getContext(), bitmap);
            LToastUtils.toast(getContext().getString(R.string.robot_video_toast_4));
        } else {
            LToastUtils.toast(getContext().getString(R.string.robot_video_toast_5));
        }
    }

    private void recordToPrepare() {
        // Names the file after the current epoch milliseconds under the app's SD path, as
        // "<sdpath>/<millis>.mp4", so each recording gets a new file; the player must already
        // exist.
        mRecordPath = ContentFileUtil.getSDPath(getContext()) + "/" + System.currentTimeMillis() + ".mp4";
        aliIotLVPlayer.startRecordingContent(mRecordPath);
    }


    public void initTextureView() {
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    // The selected flag is the "menus hidden" state: selecting hides the overlays,
                    // and deselecting shows them and starts the 15-second auto-hide.
                    textureView.setSelected(!textureView.isSelected());
                    if (textureView.isSelected()) {
                        hiddenMenuView();
                    } else {
                        showMenuView();
                        addHiddenMenuViewPoos();
                    }
                }

            }
        });
    }

    public void initLVPlayer() {
        String iotId = "";
        // Uses the robot's aliIotId, or the app_name string when that is empty.
        if (StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().aliIotId)) {
            iotId = getResources().getString(R.string.app_name);
        } else {
            iotId = GlobalBean.getInstance().getLRobotModel().aliIotId;
        }
        LLogUtils.writerLog("aliIotLVPayer：", "iotId：" + iotId);
        // For a non-shared device with this fixed iotId, the first call goes to
        // getAliIotDeviceToken instead. That method raises tryBindAliIot to 1 before its callbacks
        // call back here, so the second pass skips this branch and builds the player, possibly
        // with an aliIotId stored by the bind.
        if (GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0 && iotId.equals("v0B69CYw08mJ9UEdiG4L000000XX") && tryBindAliIot == 0) {
            getAliIotDeviceToken();
            return;
        }

        aliIotLVPlayer = new LVLivePlayer(getApplicationContext());
        // The player draws into the layout's TextureView with no rotation.
        aliIotLVPlayer.setTextureView(textureView, LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE);
        aliIotLVPlayer.setPlayerListener(new ILVPlayerListener() {
            @Override
            public void onPlayerStateChange(LVPlayerState lvPlayerState) {
                Log.d("TAG", "play state= " + lvPlayerState.name());
                // Buffering shows the loading dialog, and a failed show is ignored; ready and
                // ended dismiss it; other states are only logged.
                switch (lvPlayerState) {
                    case STATE_BUFFERING: {
                        try {
                            mMiniLoadingDialog.show();
                        } catch (Throwable throwable) {
                        }
                    }
                    break;
                    case STATE_READY: {
                        mMinLoadingDimiss();
                    }
                    break;
                    case STATE_ENDED: {
                        mMinLoadingDimiss();
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(LVPlayerError lvPlayerError) {
                LLogUtils.writerLog("aliIotLVPlayer-error", lvPlayerError.getCode() + "-" + lvPlayerError.getSubCode() + "-" + lvPlayerError.getMessage());
                LLogUtils.writerLog("aliIotLoginBusiness-isL", LoginBusiness.isLogin() ? "true" : "false");
                try {
                    // The loading dialog is dismissed on error and the retry dialog in
                    // showPlayerErrorDialog is opened from here.
                    showPlayerErrorDialog();
                } catch (Throwable throwable) {
                }
            }

            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }

            @Override
            public void onRenderedFirstFrame(int i) {

            }

            @Override
            public void onVideoJitterBufferEmpty() {

            }

            @Override
            public void onSeiInfoUpdate(byte[] bytes, int i, long l) {

            }
        });
        // Plays the main stream for this iotId, reconnects up to 3 times, prefers hardware
        // decoding, fills the view and keeps the last frame when stopped. start begins connecting,
        // and state changes arrive in the listener above.
        aliIotLVPlayer.setLiveDataSource(iotId, LVStreamType.LV_STREAM_TYPE_MAJOR);
        aliIotLVPlayer.setReconnectCount(3);
        aliIotLVPlayer.setDecoderStrategy(LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST);
        aliIotLVPlayer.setVideoScalingMode(LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL);
        aliIotLVPlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME);
        aliIotLVPlayer.start();
    }

    public void initLVIntercom() {
        // Built once with fixed audio parameters in double-talk mode. onTalkReady is where the UI
        // switches to calling; on error the message is shown as a toast and the UI returns to
        // no-call.
        aliIotLVIntercom = new LVLiveIntercom(getApplicationContext(), new AudioParams(44100, 1, 2, 2));
        aliIotLVIntercom.setLiveIntercomMode(LVLiveIntercomMode.DoubleTalk);
        aliIotLVIntercom.setLiveIntercomListener(new ILVLiveIntercomListener() {
            @Override
            public void onTalkReady() {
                mMinLoadingDimiss();
                callingUpdateUI();
            }

            @Override
            public void onRecorderStart() {
                mMinLoadingDimiss();
            }

            @Override
            public void onRecorderEnd() {
                mMinLoadingDimiss();
            }

            @Override
            public void onRecorderVolume(int i) {

            }

            @Override
            public void onError(LVLiveIntercomError lvLiveIntercomError) {
                LToastUtils.toast(StringUtils.getString(lvLiveIntercomError.getMessage()));
                noCallUpdateUI();
            }

        });
    }

    /**
     * Ends any recording first, while the stream is still up. It stops the player only when it is
     * buffering or ready, and stops the intercom only when voiceStatus has text, meaning a call is
     * connecting or active.
     */
    public void stopAliLVPlayerWithCameraOff() {
        if (isRecord) {
            stopRecord();
        }
        if (aliIotLVPlayer != null) {
            if (aliIotLVPlayer.getPlayerState() == LVPlayerState.STATE_BUFFERING || aliIotLVPlayer.getPlayerState() == LVPlayerState.STATE_READY) {
                aliIotLVPlayer.stop();
            }
        }
        if (aliIotLVIntercom != null) {
            if (!StringUtils.isEmpty(voiceStatus.getText())) {
                aliIotLVIntercom.stop();
            }
        }
    }

    /**
     * Counts token-and-bind attempts; initLVPlayer takes the bind path only while this is 0.
     */
    public int tryBindAliIot = 0;

    /**
     * Increments the counter first, shows loading, and asks LocalDeviceMgr for a token for this
     * productKey and deviceSn with a timeout of 10000. Success goes on to aliIotBindDevice even
     * when the token is empty; failure dismisses loading and calls initLVPlayer directly.
     */
    public void getAliIotDeviceToken() {
        tryBindAliIot = tryBindAliIot + 1;
        mMiniLoadingDialog.show();
        GetTokenParams getTokenParams = new GetTokenParams();
        getTokenParams.productKey = GlobalBean.getInstance().getLRobotModel().productKey;
        getTokenParams.deviceName = GlobalBean.getInstance().getLRobotModel().deviceSn;
        getTokenParams.timeout = 10000;
        LLogUtils.writerLog("RobotVideoActivity：", "再次尝试获取Token的参数：" + getTokenParams.toString());
        LocalDeviceMgr.getInstance().getDeviceToken(this, getTokenParams, new IOnTokenGetListerner() {
            @Override
            public void onSuccess(GetTokenResult getTokenResult) {
                String token = getTokenResult.token;
                if (com.king.base.util.StringUtils.isEmpty(token)) {
                    LLogUtils.writerLog("RobotVideoActivity：", "再次尝试获取Token失败");
                } else {
                    LLogUtils.writerLog("RobotVideoActivity：", "再次尝试获取Token成功");
                }
                aliIotBindDevice(token);
            }

            @Override
            public void onFail(DCErrorCode dcErrorCode) {
                LLogUtils.writerLog("RobotVideoActivity：", "再次尝试获取Token失败failure：" + dcErrorCode.code + "-" + dcErrorCode.msg);
                mMinLoadingDimiss();
                initLVPlayer();
            }
        });

    }

    public void aliIotBindDevice(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", GlobalBean.getInstance().getLRobotModel().productKey);
        params.put("deviceName", GlobalBean.getInstance().getLRobotModel().deviceSn);
        // the bind token is kept out of the log
        LLogUtils.writerLog("RobotVideoActivity：", "再次尝试绑定设备的参数：" + params.toString());
        // String.valueOf turns a null token into the text "null", so the request is still sent.
        params.put("token", String.valueOf(token));
        // Sends the bind request with iotAuth. On code 200 it reads "iotId" from the data, stores
        // it on the robot model and reports it through updateDeviceInfo, whose result is not used.
        // Every outcome, whether success, another code or failure, ends in initLVPlayer, which now
        // skips the bind step because tryBindAliIot is already 1.
        AliIotUtils.aliIotBindDevice(new IoTRequestBuilder()
                        .setPath("/awss/token/user/bind")
                        .setApiVersion("1.0.8")
                        .setParams(params)
                        .setAuthType("iotAuth")
                        .build(),
                new LCommonLister.listerOneObjParams() {
                    @Override
                    public void onCommonLister(Object object) {
                        mMinLoadingDimiss();
                        // The response is handled on the UI thread because initLVPlayer attaches
                        // the new player to the TextureView.
                        RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                            @Override
                            public void doInUIThread(String s) {
                                IoTResponse response = (IoTResponse) object;
                                if (response.getCode() == 200) {
                                    LLogUtils.writerLog("RobotVideoActivity：", "再次尝试绑定设备成功");
                                    try {
                                        JSONObject jsonObject = (JSONObject) response.getData();
                                        String aliIotId = JsonOptKey.getStrKey(jsonObject, "iotId");
                                        GlobalBean.getInstance().getLRobotModel().aliIotId = aliIotId;
                                        AliIotUtils.updateDeviceInfo(GlobalBean.getInstance().getLRobotModel().deviceSn, aliIotId, new StringCallback() {
                                            @Override
                                            public void onError(Response<String> response) {
                                                super.onError(response);
                                            }

                                            @Override
                                            public void onSuccess(Response<String> response) {

                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                } else {
                                    LLogUtils.writerLog("RobotVideoActivity：", "再次尝试绑定设备失败：" + response.getCode() + "-" + response.getMessage());
                                }
                                initLVPlayer();
                            }
                        });
                    }
                }, new LCommonLister.listerOneParams() {
                    @Override
                    public void onCommonLister(int object) {
                        mMinLoadingDimiss();
                        LLogUtils.writerLog("RobotVideoActivity：", "再次尝试绑定设备失败failure");
                        initLVPlayer();
                    }
                }
        );
    }

    /**
     * Empty: all setup happens in onCreate and initUI.
     */
    @Override
    public void initData() {

    }
}
