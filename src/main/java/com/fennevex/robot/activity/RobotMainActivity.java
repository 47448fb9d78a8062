/*
 * Drives the main control screen for one cleaning robot: it keeps the shared robot model in
 * GlobalBean up to date and redraws the map view and control buttons from it. On create the model
 * is set from the launch parameters, then queryReportData chains getCacheMapPath1,
 * getCacheMapPath2 and parsingCacheMapData, whose UI step posts the request to subscribe to the
 * robot's MQTT feed. After that, MQTT messages arrive as GlobalEventBus events and are merged into
 * the same model. Live map and path bytes are parsed off the UI thread by parsingRealMapData,
 * guarded by the map view's isParsing flag. User actions on the three mode tabs, drag rectangles
 * and footer buttons become MQTT commands through LRobotUtil and SendMqttEventBus.
 */
package com.fennevex.robot.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.lxj.xpopup.XPopup;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.common.mqtt.MQTTRobotUpdateModel;
import com.fennevex.common.mqtt.RobotMapMqttModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.DragRectView;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.ZoomView;
import com.fennevex.robot.common.robotview.RobotCleanModelPopupView;
import com.fennevex.robot.common.robotview.RobotClearPopupViewV2;
import com.fennevex.robot.common.robotview.RobotFastMapPopupView;
import com.fennevex.robot.common.robotview.RobotMapSetPopupView;
import com.fennevex.robot.common.robotview.RobotModelPopupView;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.fennevex.robot.common.wigetview.LEasyIndicator;
import com.fennevex.robot.common.wigetview.RobotGuidePopupView;
import com.fennevex.robot.utils.LControlMsg2ModelUtil;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxbus.SubscribeInfo;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.display.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on its own views through both click interfaces; most handlers return early while
 * GlobalBean holds no robot model.
 */
public class RobotMainActivity extends BaseActivity
        implements View.OnClickListener, SuperTextView.OnSuperTextViewClickListener {
    /**
     * Map canvas. Its lMapDataModel holds the parsed map (pixPointList, regions, region_num) and
     * its lMapDrawModel holds drawing state, including the selected tab index robotIndicatorModel
     * that most methods here read.
     */
    RobotMapView robotMapView;
    RelativeLayout robotMapParentView;
    /**
     * Zoom container around the map; it is hidden on the select-room tab when the map has no
     * regions, and reset to a default scale when the map has no size.
     */
    ZoomView zoomView;
    /**
     * Popups are built once in onCreate and refreshed by updateViewShowWithStatus on each status
     * update.
     */
    RobotClearPopupViewV2 robotClearPopupView;
    RobotFastMapPopupView robotFastMapPopupView;
    RobotMapSetPopupView robotMapSetPopupView;
    RobotCleanModelPopupView robotCleanModelPopupView;
    RobotModelPopupView robotModelPopupView;
    /* 机器 状态 */
    LEasyIndicator robotIndicator;
    XUILinearLayout robotIndicatorLayout;
    TextView mapEmptyText;
    TextView title_bar_title;
    TextView robotStatusText;
    RelativeLayout robotShowView;
    TextView clean_area;
    TextView areaBadgeView;
    TextView residual_electricity;
    TextView clean_time;
    /* 机器 控制 */
    RelativeLayout robotControlView;
    //分区或多选多清,添加区域
    LinearLayout addAreaLayoutBtn;
    LinearLayout cleanTimesLayoutBtn;
    /**
     * Shows the pass count as "x" followed by cleanTimes.
     */
    TextView cleanTimesText;
    /* footer 左边按钮  充电*  右边按钮  清扫 */
    SuperTextView switch_charge_btn;
    SuperTextView switch_go_btn;

    XUILinearLayout videoBtn;
    ImageView videoSwitchImg;
    XUILinearLayout fastMapBtn;
    XUILinearLayout clearRobotBtn;
    XUILinearLayout localLayoutBtn;
    XUILinearLayout cleanMLayoutBtn;
    XUILinearLayout modelLayoutBtn;

    LinearLayout videoBtnLayout;
    LinearLayout fastMapBtnLayout;
    LinearLayout clearRobotBtnLayout;
    LinearLayout localLayoutBtnLayout;
    LinearLayout cleanMLayoutBtnLayout;
    LinearLayout modelLayoutBtnLayout;

    SuperTextView faultView;
    private LinearLayout controlRobotLin;

    /**
     * True while the device is in landscape. parsingRealMapData returns at once while it is set,
     * and turning back to portrait clears it and parses again.
     */
    boolean pauseInvalidate;
    /**
     * Square metres in one square foot; setCleanAreaAndUnit divides the area in square metres by
     * it to show square feet.
     */
    public final static Double FOOT_CONVERSION_RATIO = 0.092903040;
    /**
     * Pass count sent with room and zone cleaning. The count button cycles it through 1, 2 and 3,
     * and tab changes reset it or restore it.
     */
    int cleanTimes = 1;
    /**
     * Tab the user chose through a confirm dialog, or -1 to let updateModelWithIndicator follow
     * the robot's mode. It is reset to -1 when a working-mode message reports a mode other than
     * standby.
     */
    int manualItabPostion = -1;

    /**
     * The maintenance prompt is kept so that a second maintenance event updates the open dialog's
     * title instead of stacking another dialog.
     */
    private MaterialDialog lowlDialog;
    /**
     * Subscription handle needed to unregister the maintenance listener in onDestroy.
     */
    private SubscribeInfo<RxEvent> maintenanceLowSubscribeInfo;

    /**
     * Runs on the main thread for every GlobalEventBus post and dispatches on the message id. The
     * first three ids are ignored until a robot model exists, because each one writes into the
     * model or reads from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEventBus msg) {
        String text = msg.getMessage();
        if (msg.getId().equals("arrivedMqttInstruction")) {
            if (GlobalBean.getInstance().getLRobotModel() == null) return;
            // The instruction JSON is merged into the shared model first, so every check and UI
            // update below sees the new values.
            GlobalBean.getInstance().setLRobotModel(LControlMsg2ModelUtil.ControlMsg2Model(
                    GlobalBean.getInstance().getLRobotModel(), text, true));
            // The same text is parsed again as a control-map model only to classify what it
            // carries; one message can match several of the checks below.
            MQTTControlMapModel controlMapModel = new Gson().fromJson(text, MQTTControlMapModel.class);
            if (LRobotUtil.arrivedMqttWithRobotVideo(controlMapModel)) {
                //video
                if (GlobalBean.videoMqttInterface != null) {
                    //robotVideoActivity的接收video指令回调
                    GlobalBean.videoMqttInterface.onVideoLister(text);
                }
            }

            if (LRobotUtil.arrivedMqttWithRobotUpdateProgress(controlMapModel)) {
                //update progress
                MQTTRobotUpdateModel mqttRobotUpdateModel = new Gson().fromJson(text, MQTTRobotUpdateModel.class);
                GlobalBean.lRobotUpgrade.updateRobotUpdateProgress(mqttRobotUpdateModel);//更新机器升级进度
            }

            // Virtual data reaches the map through the model's base64 layer fields read by
            // parsingRealMapData, so the map is parsed again to draw it.
            if (LRobotUtil.arrivedMqttWithVirtualData(controlMapModel)) {
                parsingRealMapData();
            }

            if (LRobotUtil.arrivedMqttWithWorkingMode(controlMapModel)) {
                //working mode上传
                if (GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.standby) {
                    manualItabPostion = -1;
                }
                updateModelWithIndicator();
            }
            // Runs for every instruction, whatever its kind, to refresh the buttons, status text
            // and area.
            updateCleanModelAndStatus();
        } else if (msg.getId().equals("arrivedMqttMapData")) {
            if (GlobalBean.getInstance().getLRobotModel() == null) return;
            RobotMapMqttModel robotMapMqttModel = new Gson().fromJson(text, RobotMapMqttModel.class);
            // The payload is base64 without line breaks. The decoded bytes become the map for type
            // 1 or the path for type 2; any other type only triggers the parse below.
            byte[] mapBytes = Base64.decode(robotMapMqttModel.data.fileBase64, Base64.NO_WRAP);
            // Called with the incoming model so that the save-type alert uses this message's
            // saveType rather than the cached one.
            onClearOverSaveType(robotMapMqttModel);
            if (robotMapMqttModel.data.type == 1) {
                //下发地图
                GlobalBean.getInstance().getLRobotModel().mapDataByte = mapBytes;
                // The new map bytes go to LMapUtil.setMapId, as getCacheMapPath1 does with the
                // cached map id.
                LMapUtil.setMapId(mapBytes);
                if (GlobalBean.mapListCurryMapInterface != null) {
                    //地图列表的接收Map的接口回调
                    GlobalBean.mapListCurryMapInterface.onCommonLister(robotMapMqttModel.data.fileBase64);
                }
            }
            if (robotMapMqttModel.data.type == 2) {
                //下发轨迹
                GlobalBean.getInstance().getLRobotModel().pathDataByte = mapBytes;
            }
            // The parse runs for both types. If a parse is already running, this one is deferred
            // rather than dropped (see parsingRealMapData).
            parsingRealMapData();
            if (GlobalBean.videoMapMqttInterface != null) {
                //robotVideoActivity的接收地图的接口回调
                GlobalBean.videoMapMqttInterface.onMapReloadLister();
            }
        } else if (msg.getId().equals("arrivedMqttRobotUpgrade")) {
            if (GlobalBean.getInstance().getLRobotModel() == null) return;
            MQTTRobotUpdateModel mqttRobotUpdateModel = new Gson().fromJson(text, MQTTRobotUpdateModel.class);
            // Upgrade completion is handed to the shared upgrade helper.
            GlobalBean.lRobotUpgrade.robotUpdateOver(mqttRobotUpdateModel);
        } else if (msg.getId().equals("rxBusEventKeyClearMapPath")) {
            // Clears the drawn path; unlike the other ids, this one needs no robot model.
            robotMapView.cleanPathDataInvalidate();
        }

    }

    /**
     * Only the orientation is acted on. Landscape stops live map parsing. Portrait resizes the map
     * container, refreshes the empty-map hint and parses the latest bytes, which catches up on
     * messages that arrived while in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            pauseInvalidate = true;
        } else {
            //竖屏
            pauseInvalidate = false;
            adjustMapParentViewShow();
            setMapEmptyText();
            parsingRealMapData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both buses registered in onCreate, so events stop reaching this destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解注册EventBus
        RxBusUtils.get().unregister("rxBusEventKeyMaintenanceLow", maintenanceLowSubscribeInfo);
    }

    @Override
    protected void onResume() {
        // Each return to the screen may query the report data again and re-reads the area unit
        // preference.
        super.onResume();
        refreshRobotDataDrops();
        setCleanAreaAndUnit();
    }

    /**
     * Fetches the device detail and compares its firmware version with the stored server
     * environment preference. When the version belongs to the other environment, a non-cancelable
     * dialog stores that environment and restarts the app. Otherwise, when isSharedDevice is 0,
     * the upgrade check runs.
     */
    private void checkOtaVersion(String deviceId) {
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("deviceId", deviceId);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/detail", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject responseJson = responseStrToJson(response.body(), false, false);
                if (isSuccess200(responseJson)) {
                    JSONObject dataJson = responseJsonFromJson(responseJson, "data");
                    String versionNo = JsonOptKey.getStrKey(dataJson, "versionNo");
                    // The version is split on literal dots. Fewer than three parts skips both the
                    // environment dialog and the upgrade check.
                    String[] versionArray = versionNo.split("\\.");
                    if (versionArray.length >= 3) {
                        String version0 = versionArray[0];
                        String version1 = versionArray[1];
                        String version2 = versionArray[2];
                        // The stored environment defaults to "new" when it has never been written.
                        String env = SharedPreferencesUtils.getString(RobotMainActivity.this, "env", "new");
                        MaterialDialog.Builder materialDialog = null;
                        if(env.equals("new")){
                            // Versions below 0.9.8: "0.8.3" and "0.9.7" give true, "0.9.8" and
                            // "1.9.5" give false.
                            boolean flag = (Integer.parseInt(version0)==0&&(Integer.parseInt(version1)<9||Integer.parseInt(version1)==9&&Integer.parseInt(version2)<=7))?true:false;
                            if(flag){
                                materialDialog = new MaterialDialog.Builder(RobotMainActivity.this)
                                        .cancelable(false)
                                        .title(getResources().getString(R.string.dialog_title_tip))
                                        .content(getResources().getString(R.string.text_version_tips))
                                        .positiveText(getResources().getString(R.string.click_btn_sure))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The new environment is written before the restart,
                                                // so the restarted app reads it.
                                                SharedPreferencesUtils.put(RobotMainActivity.this,"env","old");
                                                BaseActivity.restartApp(RobotMainActivity.this);
                                            }
                                        });
                            }
                        }else if(env.equals("old")){
                            // Under the old environment: "0.9.8" and "1.2.0" give true, and
                            // "0.9.7" gives false.
                            boolean flag = (Integer.parseInt(version0)>0||Integer.parseInt(version1)==9&&Integer.parseInt(version2)>7)?true:false;
                            if(flag){
                                materialDialog = new MaterialDialog.Builder(RobotMainActivity.this)
                                        .cancelable(false)
                                        .title(getResources().getString(R.string.dialog_title_tip))
                                        .content(getResources().getString(R.string.text_version_tips))
                                        .positiveText(getResources().getString(R.string.click_btn_sure))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                SharedPreferencesUtils.put(RobotMainActivity.this,"env","new");
                                                BaseActivity.restartApp(RobotMainActivity.this);
                                            }
                                        });
                            }
                        }
                        // A null builder means the version matches the stored environment, so no
                        // restart is offered and the upgrade check may run.
                        if(materialDialog==null){
                            if (GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0) {
                                GlobalBean.lRobotUpgrade.deviceHomeCheckUpgrades(true, null);
                            }
                        }else{
                            materialDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    /**
     * The shared model is set from the launch parameters before anything else, because every
     * following step reads it. An offline device (deviceStatus "0") gets the exit dialog instead
     * of the version check. checkIsSupportVideo reads a view bound in initUI, so the layout must
     * already be set up at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalBean.getInstance().setLRobotModel(paramsStr);
        if ("0".equals(GlobalBean.getInstance().getLRobotModel().deviceStatus)) {
            showOfflineDialog();
        } else {
            //检查机器的OTA升级
            checkOtaVersion(String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        }
        checkIsSupportVideo();
        LLogUtils.setLLogInfo(GlobalBean.getInstance().getLRobotModel().deviceMac);//日志文件命名组件
        // The loading dialog shown by queryReportData cannot be dismissed by the user; it closes
        // when a request fails or a parse finishes.
        mMiniLoadingDialog.setCancelable(false);
        EventBus.getDefault().register(this);//注册EventBus
        // First full load: it shows the loading dialog and starts the report, cache-map and
        // cache-path chain.
        queryReportData(false);

        robotFastMapPopupView = new RobotFastMapPopupView(getContext());
        // Each popup is attached to XPopup once here; the click handlers later only call show().
        new XPopup.Builder(getContext()).asCustom(robotFastMapPopupView);

        robotClearPopupView = new RobotClearPopupViewV2(getContext());
        new XPopup.Builder(getContext()).asCustom(robotClearPopupView);

        robotMapSetPopupView = new RobotMapSetPopupView(getContext());
        new XPopup.Builder(getContext()).asCustom(robotMapSetPopupView);

        robotCleanModelPopupView = new RobotCleanModelPopupView(getContext());
        new XPopup.Builder(getContext()).asCustom(robotCleanModelPopupView);

        robotModelPopupView = new RobotModelPopupView(getContext());
        new XPopup.Builder(getContext()).asCustom(robotModelPopupView);
        // Listens for the maintenance-low RxBus event on the main thread. The event data becomes
        // the dialog title, and the view button opens the maintenance screen.
        maintenanceLowSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeyMaintenanceLow", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) {
                //提示保养更换部件
                if (lowlDialog != null && lowlDialog.isShowing()) {
                    lowlDialog.getTitleView().setText(rxEvent.getData().toString());
                } else {
                    lowlDialog = new MaterialDialog.Builder(RobotMainActivity.this)
                            .cancelable(false)
                            .title(rxEvent.getData().toString())
                            .positiveText(getResources().getString(R.string.dialog_view))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ActivityUtils.startActivity(MaintenanceActivity.class);
                                }
                            })
                            .negativeText(getResources().getString(R.string.dialog_ignore))
                            .build();
                    lowlDialog.show();
                }
            }
        });
        // The guide is set up last, after the control menus are bound, because it changes their
        // visibility.
        initGuideView();
    }

    /**
     * Binds every view and listener. The map views are bound first because the tab callbacks and
     * later refreshes read the map view's models.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_robot_main);
        titleBar = findViewById(R.id.title_bar);
        ImmersionBar.with(this)
                .titleBar(titleBar) //解决状态栏和布局重叠问题
                .init();
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                RobotMainActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                //跳转到  设置页
                boolean b = ClickUtils.isFastClick();
                // A true result from ClickUtils.isFastClick lets the tap through. Settings open
                // only when a robot model exists.
                if (b) {
                    if (GlobalBean.getInstance().getLRobotModel() == null) return;
                    ActivityUtils.startActivity(RobotSetMenuListActivity.class);
                }
            }
        });

        initMapView();
        mapEmptyText = findViewById(R.id.mapEmptyText);
        title_bar_title = findViewById(R.id.title_bar_title);
        robotStatusText = findViewById(R.id.robotStatusText);
        robotShowView = findViewById(R.id.robotShowView);
        clean_area = findViewById(R.id.area);
        areaBadgeView = findViewById(R.id.areaBadgeView);
        residual_electricity = findViewById(R.id.electricity);
        clean_time = findViewById(R.id.clean);
        robotControlView = findViewById(R.id.robotControlView);
        robotIndicatorLayout = robotControlView.findViewById(R.id.robotIndicatorLayout);//indicator layout
        // The tab strip width set next is two thirds of the screen less 40 px, in integer steps: a
        // 1080 px screen gives (1040 / 3) * 2 = 346 * 2 = 692.
        robotIndicator = robotControlView.findViewById(R.id.robotIndicator);
        //设置中 tab的宽
        robotIndicator.screenWidth = (ScreenUtils.getScreenWidth() - 40) / 3 * 2;
        robotIndicator.indicatorWidth = robotIndicator.screenWidth;
        robotIndicator.setTabTitles(new String[]{getResources().getString(R.string.main_tab_auto), getResources().getString(R.string.main_tab_constituency), getResources().getString(R.string.main_tab_zoning)});//设置tab标题
        // Starts on the auto tab; updateModelWithIndicator moves it to the robot's mode once data
        // arrives.
        robotIndicator.setTabClick(0);//设置初始tab position
        robotIndicator.setOnTabClickListener(new LEasyIndicator.OnTabClickListener() {
            // Called before a tab switch. Tapping the current tab does nothing; otherwise
            // showSimpleDiagoModelOver decides whether to switch at once or to ask first.
            @Override
            public void onBeforeTabClick(String title, int position) {
                if (GlobalBean.getInstance().getLRobotModel() == null) return;
                if (robotMapView.lMapDrawModel.robotIndicatorModel == position) {
                    //与当前的模式一样，return
                    return;
                }
                showSimpleDiagoModelOver(position);
            }

            @Override
            public void onTabClick(String title, int position) {
                // Applies the tab's map and button state after the switch.
                menuTabChangeUpdate(position);
            }
        });
        addAreaLayoutBtn = robotControlView.findViewById(R.id.addAreaLayoutBtn);
        cleanTimesLayoutBtn = robotControlView.findViewById(R.id.cleanTimesLayoutBtn);
        addAreaLayoutBtn.setOnClickListener(this);
        cleanTimesLayoutBtn.setOnClickListener(this);
        cleanTimesText = cleanTimesLayoutBtn.findViewById(R.id.cleanTimesText);

        videoBtn = robotControlView.findViewById(R.id.videoBtn);
        videoSwitchImg = robotControlView.findViewById(R.id.videoSwitchImg);
        fastMapBtn = robotControlView.findViewById(R.id.fastMapBtn);
        clearRobotBtn = robotControlView.findViewById(R.id.clearRobotBtn);
        localLayoutBtn = robotControlView.findViewById(R.id.localLayoutBtn);
        cleanMLayoutBtn = robotControlView.findViewById(R.id.cleanMLayoutBtn);
        modelLayoutBtn = robotControlView.findViewById(R.id.modelLayoutBtn);
        videoBtn.setOnClickListener(this);
        fastMapBtn.setOnClickListener(this);
        clearRobotBtn.setOnClickListener(this);
        localLayoutBtn.setOnClickListener(this);
        cleanMLayoutBtn.setOnClickListener(this);
        modelLayoutBtn.setOnClickListener(this);

        fastMapBtnLayout = robotControlView.findViewById(R.id.fastMapBtnLayout);
        clearRobotBtnLayout = robotControlView.findViewById(R.id.clearRobotBtnLayout);
        localLayoutBtnLayout = robotControlView.findViewById(R.id.localLayoutBtnLayout);
        cleanMLayoutBtnLayout = robotControlView.findViewById(R.id.cleanMLayoutBtnLayout);
        modelLayoutBtnLayout = robotControlView.findViewById(R.id.modelLayoutBtnLayout);
        videoBtnLayout = robotControlView.findViewById(R.id.videoBtnLayout);
        controlRobotLin = robotControlView.findViewById(R.id.controlRobotLin);

        // For this one package name, the control row is laid out at full width with a weight of 3.
        if("com.shinilcc.app".equals(AppUtils.getPackageName())){
            controlRobotLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,3f));
        }

        /* footer 左边按钮  充电*  右边按钮  清扫 */
        switch_charge_btn = robotControlView.findViewById(R.id.switch_charge_btn);
        switch_charge_btn.setOnSuperTextViewClickListener(this);
        switch_go_btn = robotControlView.findViewById(R.id.switch_go_btn);
        switch_go_btn.setOnSuperTextViewClickListener(this);

        faultView = robotControlView.findViewById(R.id.faultView);
        faultView.setLeftTextGravity(Gravity.LEFT);
        // Closing the fault bar also clears the fault on the shared model, so
        // updateViewShowWithStatus keeps the bar hidden while fault stays 0.
        faultView.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override
            public void onClick(ImageView imageView) {
                GlobalBean.getInstance().getLRobotModel().setFault(0);
                faultView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 检测是否视频支持
     */
    private void checkIsSupportVideo() {
        // Hides the whole video button layout when LRobotUtil reports no video support.
        videoBtnLayout.setVisibility(LRobotUtil.isSupportVideo() ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新机器控制掉帧数据
     */
    public void refreshRobotDataDrops() {
        // Queries the report data again without the loading dialog, and only while the
        // appOnMqttConnectionLost preference is false; queryReportData sets it to true before each
        // request. Any exception is dropped so that a failure here does not break onResume.
        try {
            boolean appOnMqttConnectionLost = SharedPreferencesUtils.getBoolean(XUI.getContext(), "appOnMqttConnectionLost");
            if (!appOnMqttConnectionLost) {
                LLogUtils.writerLog("RobotMain", "refreshRobotDataDrops");
                queryReportData(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a tab switch: 0 is auto, 1 is select room, 2 is zone. The new index is stored after
     * the switch cases, and the visibility and empty-text helpers that follow read the stored
     * index, so they must stay after the assignment.
     */
    public void menuTabChangeUpdate(int position) {
        switch (position) {
            case 0:
                // Leaving zone mode removes any drag rectangles.
                robotMapView.lMapDrawModel.clearDrageRectView();
                zoomView.setVisibility(View.VISIBLE);
                break;
            case 1:
                robotMapView.lMapDrawModel.clearDrageRectView();
                cleanTimes = 1;
                cleanTimesText.setText("x" + cleanTimes);
                // With no regions there is nothing to pick, so the zoom view is hidden.
                zoomView.setVisibility((robotMapView.lMapDataModel.region_num <= 0) ? View.INVISIBLE : View.VISIBLE);
                break;
            case 2:
                // Zones saved by the robot (num > 0) keep their own pass count; for example, a
                // saved count of 2 shows x2.
                if (robotMapView.lMapDrawModel.mapDragBean.num > 0) {
                    cleanTimes = robotMapView.lMapDrawModel.mapDragBean.count;
                    cleanTimesText.setText("x" + robotMapView.lMapDrawModel.mapDragBean.count);
                } else {
                    cleanTimes = 1;
                    cleanTimesText.setText("x" + cleanTimes);
                }
                // One rectangle is added automatically only while the robot is not moving, a map
                // exists and no zones are saved. creatDrageRectView(false) also refuses when any
                // rectangle already exists.
                if (!LRobotUtil.isMoveWorking() && robotMapView.lMapDataModel.pixPointList.size() > 0 && robotMapView.lMapDrawModel.mapDragBean.num <= 0) {
                    creatDrageRectView(false);
                }
                zoomView.setVisibility(View.VISIBLE);
                break;
        }
        robotMapView.lMapDrawModel.robotIndicatorModel = position;

        setAddAreaTimesLayoutBtnVisibility();
        setMapEmptyText();
        robotMapView.invalidate();
    }

    /**
     * The add-area and pass-count buttons show only on the zone tab. Both are hidden whenever the
     * robot is not in standby mode, or is returning to charge in chargego mode.
     */
    public void setAddAreaTimesLayoutBtnVisibility() {
        switch (robotMapView.lMapDrawModel.robotIndicatorModel) {
            case 0:
            case 1:
                cleanTimesLayoutBtn.setVisibility(View.GONE);
                addAreaLayoutBtn.setVisibility(View.GONE);
                break;
            case 2:
                cleanTimesLayoutBtn.setVisibility(View.VISIBLE);
                addAreaLayoutBtn.setVisibility(View.VISIBLE);
                break;
        }
        if (GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.standby) {
            cleanTimesLayoutBtn.setVisibility(View.GONE);
            addAreaLayoutBtn.setVisibility(View.GONE);
        }
        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.chargego
                && GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_charge) {
            cleanTimesLayoutBtn.setVisibility(View.GONE);
            addAreaLayoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the hint shown over the map in two passes. The first pass uses the tab: no map, or no
     * regions on tab 1. The robot's mode then overrides it. In smart, select_room or zone_clean
     * mode, an existing map clears the hint; an empty map shows the preparing text while the
     * station works, or the drawing text while cleaning. fast_map does the same with its own
     * texts.
     */
    public void setMapEmptyText() {
        String emptyStr = "";
        switch (robotMapView.lMapDrawModel.robotIndicatorModel) {
            case 0:
                //自动
                if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                    emptyStr = getResources().getString(R.string.no_map_hint);
                }
                break;
            case 1:
                if (robotMapView.lMapDataModel.region_num <= 0) {
                    emptyStr = getResources().getString(R.string.no_partition_map_hint);
                }
                break;
            case 2:
                if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                    emptyStr = getResources().getString(R.string.no_map_hint);
                }
                break;
        }
        Log.i("接收指令消息 smart=", (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.smart) + "");
        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.smart
                || GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.select_room
                || GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.zone_clean) {
            if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                if (LRobotUtil.isInStationWorking()) {
                    emptyStr = getResources().getString(R.string.prepare_clear_map_hint);
                } else if (GlobalBean.getInstance().getLRobotModel().isCleaning) {
                    emptyStr = getResources().getString(R.string.no_map_drawing_hint); //机器 正在清扫中 , 正在绘制中...
                }
            } else {
                emptyStr = "";
            }
        }
        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.fast_map) {
            if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                if (LRobotUtil.isInStationWorking()) {
                    emptyStr = getResources().getString(R.string.prepare_fast_map_hint);
                } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map) {
                    emptyStr = getResources().getString(R.string.no_map_drawing_hint);
                }
            }
        }

        mapEmptyText.setText(emptyStr);
    }


    /**
     * Binds the map views and sizes the container before any map is parsed, which applies the
     * default zoom.
     */
    public void initMapView() {
        zoomView = findViewById(R.id.zoomView);
        robotMapParentView = findViewById(R.id.robotMapParentView);
        robotMapView = findViewById(R.id.robotMapView);
        adjustMapParentViewShow();
    }

    /**
     * Ignored when there is no robot model or when ClickUtils.isFastClick returns false.
     */
    @Override
    public void onClick(View v) {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        boolean fastClick = ClickUtils.isFastClick();

        if (!fastClick) return;
        int i = v.getId();
        if (i == R.id.videoBtn) {
            // A video binding still running in the application blocks entry with a toast.
            // Otherwise the camera must be switched on before the password screen opens.
            Application application = getApplication();
            if (application instanceof BaseApplication) {
                boolean videoBinding = ((BaseApplication) application).videoBinding;
                if (videoBinding) {
                    LToastUtils.toast(getResources().getString(R.string.toast_binding_video_waiting));
                    return;
                }
            }
            if (GlobalBean.getInstance().getLRobotModel().camera_switch) {
                permissionsToVideo();
            } else {
                LToastUtils.toast(getResources().getString(R.string.toast_close_camera));
            }
        } else if (i == R.id.addAreaLayoutBtn) {
            // Rectangles can only be added over an existing map; creatDrageRectView(true) allows
            // up to five.
            if (robotMapView.lMapDataModel.pixPointList.size() > 0) {
                creatDrageRectView(true);
            }
        } else if (i == R.id.cleanTimesLayoutBtn) {
            // Cycles 1, 2, 3 and back to 1: from 3 the increment gives 4, which fails the check
            // and resets the count to 1.
            cleanTimes = cleanTimes + 1;
            cleanTimes = cleanTimes <= 3 ? cleanTimes : 1;
            cleanTimesText.setText("x" + cleanTimes);
        } else if (i == R.id.fastMapBtn) {
            if (robotFastMapPopupView != null) robotFastMapPopupView.show();
        } else if (i == R.id.clearRobotBtn) {
            if (robotClearPopupView != null) robotClearPopupView.show();
        } else if (i == R.id.localLayoutBtn) {
            if (robotMapSetPopupView != null) {
                // Hands the current map and draw models to the map-settings popup before showing
                // it.
                robotMapSetPopupView.setCurrentMapModel(robotMapView.lMapDataModel, robotMapView.lMapDrawModel);
                robotMapSetPopupView.show();
            }
        } else if (i == R.id.cleanMLayoutBtn) {
            if (robotCleanModelPopupView != null) robotCleanModelPopupView.show();
        } else if (i == R.id.modelLayoutBtn) {
            if (robotModelPopupView != null) robotModelPopupView.show();
        }
    }

    /**
     * Footer buttons: the left one sends the charge command, and the right one starts, pauses or
     * continues depending on mode, status and the selected tab.
     */
    @Override
    public void onClick(SuperTextView superTextView) {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        boolean fastClick = ClickUtils.isFastClick();
        if (!fastClick) return;

        int i = superTextView.getId();
        if (i == R.id.switch_charge_btn) {
            // Charge is sent only when the robot is not charging (except_charge) and not already
            // heading to the dock.
            if (GlobalBean.getInstance().getLRobotModel().chargeStatus == LRobotModel.CHARGESTATUS.except_charge
                    && GlobalBean.getInstance().getLRobotModel().status != LRobotModel.STATUS.goto_charge) {
                LRobotUtil.publishMqttWithCharge(true);
            }
        } else if (i == R.id.switch_go_btn) {
            // In standby mode the selected tab decides what starts: 0 a whole clean, 1 the
            // selected rooms, 2 the drawn zones.
            if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby) {
                if (robotMapView.lMapDrawModel.robotIndicatorModel == 0) {
                    LRobotUtil.publishMqttWithSwitchGo(true);
                } else if (robotMapView.lMapDrawModel.robotIndicatorModel == 1) {
                    // Tab 1 with no map shows the pick-a-room toast; a map without regions falls
                    // back to a plain start.
                    if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                        LToastUtils.toast(getResources().getString(R.string.toast_min1_select_room));
                        return;
                    }
                    if (robotMapView.lMapDataModel.region_num <= 0) {
                        LRobotUtil.publishMqttWithSwitchGo(true);
                    } else {
                        chooseRoomDataToMqtt();//分区清扫Mqtt
                    }
                } else if (robotMapView.lMapDrawModel.robotIndicatorModel == 2) {
                    // Zone data is sent first, then the movable rectangles are removed from the
                    // map.
                    blocksRectDataToMqtt();//拖图分区
                    clearCanMoveDragRectView();
                }
            } else {
                // Outside standby mode, a standby or sleep status starts cleaning. The same pause
                // publish is sent for paused or faulted states, where the right button reads
                // continue, and for working states, where it reads pause.
                if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby
                        || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.sleep) {
                    LRobotUtil.publishMqttWithSwitchGo(true);
                } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.paused
                        || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fault_warning) {
                    LRobotUtil.publishMqttWithPause();
                } else if (LRobotUtil.isMoveWorking() || LRobotUtil.isInStationWorking() || LRobotUtil.isStationWorkFinish()) {
                    LRobotUtil.publishMqttWithPause();
                } else {
                    if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map) {
                        //快速建图，暂停
                        LRobotUtil.publishMqttWithPause();
                    }
                }
            }
        }
    }

    /**
     * Removes all drag rectangles through the draw model.
     */
    public void clearCanMoveDragRectView() {
        robotMapView.lMapDrawModel.clearDrageRectView();
    }

    /**
     * Refreshes the title, status text, fault bar, battery, clean time and four popups from the
     * shared model, then the button visibility. A zone_clean status removes the movable
     * rectangles.
     */
    private void updateViewShowWithStatus() {
        setCameraSwitch();
        ////机器控制状界面
        title_bar_title.setText(GlobalBean.getInstance().getLRobotModel().deviceName);//机器名
        setRobotStatusTextValue();
        faultView.setVisibility(GlobalBean.getInstance().getLRobotModel().fault == 0 ? View.GONE : View.VISIBLE);
        faultView.setLeftString(GlobalBean.getInstance().getLRobotModel().faultString);
        // The listener is set again on each refresh. A tap opens fault details only for fault
        // codes in the fixed list below; other codes do nothing.
        faultView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                int fault = GlobalBean.getInstance().getLRobotModel().fault;
                List<Integer> listValues = Arrays.asList(24, 29, 30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 86, 87, 89, 90, 91, 92, 94);
                if (listValues.contains(fault)) {
                    ActivityUtils.startActivity(FaultDetailActivity.class, "fault", fault);
                }
            }
        });
        residual_electricity.setText(String.valueOf(GlobalBean.getInstance().getLRobotModel().residual_electricity));//电量
        clean_time.setText(String.valueOf(GlobalBean.getInstance().getLRobotModel().clean_time));//已清扫时长
        ////机器控制状界面

        ///以下处理弹框界面
        robotCleanModelPopupView.updateShowView();
        robotModelPopupView.updateShowView();
        robotClearPopupView.updateShowView();
        robotFastMapPopupView.updateShowView();
        ///以上处理弹框界面
        setAddAreaTimesLayoutBtnVisibility();
        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.zone_clean) {
            clearCanMoveDragRectView();
        }
    }

    /**
     * Shows the clean area in square metres, or in square feet when the is_use_inch preference is
     * set. A negative area leaves the previous text. The conversion truncates: 20 m² / 0.09290304
     * ≈ 215.3, shown as 215 ft².
     */
    private void setCleanAreaAndUnit() {
        boolean isUseInch = SharedPreferencesUtils.getBoolean(this, "is_use_inch", false);

        int originClean_area = GlobalBean.getInstance().getLRobotModel().clean_area;
        if (originClean_area < 0) return;
        String text = String.valueOf(GlobalBean.getInstance().getLRobotModel().clean_area);
        int i_clean_area = (int) (originClean_area / FOOT_CONVERSION_RATIO);
        String i_text = String.valueOf(i_clean_area);
        text = isUseInch ? i_text : text;
        clean_area.setText(text);//清扫面积

        String a_text = "㎡";
        a_text = isUseInch ? "ft²" : a_text;
        areaBadgeView.setText(a_text);//清扫面积单位
    }

    /**
     * Status text priority: a fast-map status shows its own string. fast_map mode shows the
     * create-map label, with the status appended when paused. Otherwise the text is the clean mode
     * plus the status, or the clean mode alone while returning to charge or after station work
     * finishes.
     */
    private void setRobotStatusTextValue() {
        String status_text = "";
        if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map) {
            status_text = GlobalBean.getInstance().getLRobotModel().statusString;
        } else if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.fast_map) {
            status_text = getResources().getString(R.string.robot_set_create_map);
            if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.paused) {
                status_text = getResources().getString(R.string.robot_set_create_map) + "-" + GlobalBean.getInstance().getLRobotModel().statusString;
            }
        } else if (GlobalBean.getInstance().getLRobotModel().status != LRobotModel.STATUS.goto_charge
                && !LRobotUtil.isStationWorkFinish()) {
            status_text = GlobalBean.getInstance().getLRobotModel().getClearmodelString() + "-"
                    + GlobalBean.getInstance().getLRobotModel().statusString;
        } else {
            status_text = GlobalBean.getInstance().getLRobotModel().getClearmodelString();
        }
        robotStatusText.setText(status_text);
    }

    /**
     * Groups the three refreshes that run after each model update: footer buttons with the tab
     * strip, status views, and area.
     */
    private void updateCleanModelAndStatus() {
        updateManipulationBottomButtons();
        updateViewShowWithStatus();
        setCleanAreaAndUnit();
    }

    public void updateManipulationBottomButtons() {
        //更新底部控件
        updateWithLeftButton();
        updateWithRightButton();
        // During fast_map mode the tab strip is made invisible but keeps its space in the layout.
        robotIndicatorLayout.setVisibility(GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.fast_map ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The left button label follows the charge status first, then the going-to-charge status. Only
     * the fallback case uses the other bolt icon.
     */
    public void updateWithLeftButton() {
        //底部左按钮UI更新
        if (GlobalBean.getInstance().getLRobotModel().chargeStatus == LRobotModel.CHARGESTATUS.chargeing) {
            switch_charge_btn.setCenterString(getResources().getString(R.string.robot_main_left_btn_chargeing));//充电中
            switch_charge_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_bolt_two));
        } else if (GlobalBean.getInstance().getLRobotModel().chargeStatus == LRobotModel.CHARGESTATUS.charge_done) {
            switch_charge_btn.setCenterString(getResources().getString(R.string.robot_main_left_btn_charge_done));//充电完成
            switch_charge_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_bolt_two));
        } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_charge) {
            switch_charge_btn.setCenterString(getResources().getString(R.string.robot_main_left_btn_goto_charge));//回充中
            switch_charge_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_bolt_two));
        } else {
            switch_charge_btn.setCenterString(getResources().getString(R.string.robot_main_left_btn_no_instation));//去充电
            switch_charge_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_bolt_one));
        }
    }

    /**
     * Right button: standby mode or a standby or sleep status shows start, paused or fault shows
     * continue, a fast-map status shows pause mapping, and working states show pause. A state
     * matching none of these keeps the previous label.
     */
    public void updateWithRightButton() {
        //底部右按钮UI更新
        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby) {
            switch_go_btn.setCenterString(getResources().getString(R.string.robot_main_right_btn_goto_clear));
            switch_go_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_start));
        } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.standby
                || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.sleep) {
            switch_go_btn.setCenterString(getResources().getString(R.string.robot_main_right_btn_goto_clear));
            switch_go_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_start));
        } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.paused
                || GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fault_warning) {
            switch_go_btn.setCenterString(getResources().getString(R.string.robot_main_right_btn_continue));
            switch_go_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_start));
        } else if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.fast_map) {
            switch_go_btn.setCenterString(getResources().getString(R.string.robot_main_right_btn_pause_fastmap));//暂停建图
            switch_go_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_pause));
        } else if(LRobotUtil.isMoveWorking() || LRobotUtil.isInStationWorking() || LRobotUtil.isStationWorkFinish()) {
            switch_go_btn.setCenterString(getResources().getString(R.string.robot_main_right_btn_pause));//暂停
            switch_go_btn.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.robot_pause));
        }
    }

    /**
     * Without a manual choice the tab follows the mode: select_room gives 1, zone_clean gives 2,
     * and any other mode gives 0. A manual choice from the confirm dialog wins while
     * manualItabPostion is not -1.
     */
    public void updateModelWithIndicator() {
        //自动、选区、分区制界面UI控制
        if (manualItabPostion == -1) {
            if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.select_room) {
                robotIndicator.setTabClick(1);
            } else if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.zone_clean) {
                robotIndicator.setTabClick(2);
            } else {
                robotIndicator.setTabClick(0);
            }
        } else {
            robotIndicator.setTabClick(manualItabPostion);
        }
    }


    /**
     * 创建可拖动的分区框view
     */
    public void creatDrageRectView(boolean tape) {
        // Adds a movable square zone over the map, up to five (indices 0 to 4). With tape false it
        // only adds the first rectangle, and the over-limit toast appears only for user taps.
        int newIndex = robotMapView.lMapDrawModel.dragRectViewList.size();
        if (!tape && newIndex > 0) {
            return;
        }
        if (newIndex < 5) {
            DragRectView dragRectView = new DragRectView(this);
            // The side is a quarter of the screen width. Each new square is centred in the map
            // container, then shifted 20 px right and down per index. For example, a 1080 px
            // screen, an 800 x 600 container and index 2 give side 270, left 400 - 135 + 40 = 305,
            // top 300 - 135 + 40 = 205.
            int width = ScreenUtils.getScreenWidth() / 4;
            int margin = newIndex * 20;
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(width, width);
            mlp.leftMargin = (robotMapParentView.getWidth() / 2 - width / 2) + margin;
            mlp.topMargin = (robotMapParentView.getHeight() / 2 - width / 2) + margin;
            // The params are kept on the view as mlp as well as applied to it.
            dragRectView.mlp = mlp;
            dragRectView.setLayoutParams(mlp);
            dragRectView.setClickable(true);
            dragRectView.setSelected(true);
            // The tag holds the index, which drageRectViewSetSelectTag uses to mark the new square
            // as the selected one.
            dragRectView.setTag(newIndex);
            robotMapParentView.addView(dragRectView);
            robotMapView.lMapDrawModel.dragRectViewList.add(dragRectView);
            robotMapView.lMapDrawModel.drageRectViewSetSelectTag(newIndex);
        } else {
            if (tape) {
                LToastUtils.toast(getResources().getString(R.string.toast_max5_zoning));
            }
        }
    }

    /**
     * Loads the latest report data over HTTP, merges it into the shared model, then starts the
     * cache-map chain. With isRefreshDrops false the loading dialog is shown first. The
     * appOnMqttConnectionLost preference is set to true before the request, which stops
     * refreshRobotDataDrops from querying until it is set back to false.
     */
    public void queryReportData(boolean isRefreshDrops) {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        if (!isRefreshDrops) mMiniLoadingDialog.show();
        //开启网络请求机器最新的参数数据
        SharedPreferencesUtils.put(XUI.getContext(), "appOnMqttConnectionLost", true);
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/home/queryReportData", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject responseJson = responseStrToJson(response.body(), false, false);
                if (isSuccess200(responseJson)) {
                    List<RobotMapMqttModel> robotMapMqttModels = new ArrayList();
                    try {
                        JSONArray dataArray = JsonOptKey.getJSONArray(responseJson, "data");
                        // Each array element is parsed on its own, so one malformed entry is
                        // skipped while the rest are kept; a missing or unreadable array leaves
                        // the list empty.
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                RobotMapMqttModel robotMapMqttModel = new Gson().fromJson(dataArray.getJSONObject(i).toString(), new TypeToken<RobotMapMqttModel>() {
                                }.getType());
                                robotMapMqttModels.add(robotMapMqttModel);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // The model may have been cleared while the request ran, so it is checked
                    // again before merging.
                    if (GlobalBean.getInstance().getLRobotModel() == null) return;

                    LRobotModel robotModel = LMapUtil.ControlMsg2ModelList(GlobalBean.getInstance().getLRobotModel(), robotMapMqttModels);
                    // The cached map request starts here, so the map and path downloads follow
                    // each successful report query.
                    getCacheMapPath1();

                    // Stores the merged model, then brings the tab and all status views in line
                    // with it.
                    GlobalBean.getInstance().setLRobotModel(robotModel);

                    updateModelWithIndicator();
                    updateCleanModelAndStatus();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Closes the loading dialog on failure, because the chain that would close it does
                // not start.
                mMinLoadingDimiss();
            }
        });
    }

    /**
     * 显示离线提示
     */
    private void showOfflineDialog() {
        // Non-cancelable offline notice; its only button finishes every activity through
        // FinishActivity.
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .title(R.string.off_line_dialog_title1)
                .customView(getLayoutInflater().inflate(R.layout.dialog_offine, null), false)
                .positiveText(R.string.off_line_dialog_button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FinishActivity.finishAllActivity();
                    }
                }).show();
    }

    /**
     * First link of the cache chain. It asks for the cached map (type 1) and stores it as
     * newCacheMapBean. A null result is replaced by a bean with mapId and saveType "0", so later
     * getters and the save-type alert have values. Success leads to getCacheMapPath2; failure
     * closes the loading dialog and ends the chain.
     */
    public void getCacheMapPath1() {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("mac", GlobalBean.getInstance().getLRobotModel().deviceMac);
        paramsMap.put("type", "1");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/getCacheMapPath", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject responseJson = responseStrToJson(response.body(), false, true);
                if (isSuccess200(responseJson)) {

                    if (GlobalBean.getInstance().getLRobotModel() == null) return;
                    GlobalBean.getInstance().getLRobotModel().newCacheMapBean = new Gson()
                            .fromJson(JsonOptKey.getStrKey(responseJson, "data")
                                    , LRobotDataBean.MapBean.class);

                    if (GlobalBean.getInstance().getLRobotModel().newCacheMapBean == null) {
                        LRobotDataBean.MapBean newCacheMapBean = new LRobotDataBean.MapBean();
                        newCacheMapBean.mapId = "0";
                        newCacheMapBean.saveType = "0";
                        GlobalBean.getInstance().getLRobotModel().newCacheMapBean = newCacheMapBean;
                    }
                    LMapUtil.setMapId(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId());
                    LLogUtils.writerLog("getCacheMapPath1",
                            "saveType=" + GlobalBean.getInstance().getLRobotModel().newCacheMapBean.saveType);
                    getCacheMapPath2();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    /**
     * Second link of the chain. It asks for the cached path (type 2) and is skipped while the map
     * view reports a parse in progress. Both cached base64 strings are then decoded into the
     * model's map and path bytes and parsed.
     */
    public void getCacheMapPath2() {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("mac", GlobalBean.getInstance().getLRobotModel().deviceMac);
        paramsMap.put("type", "2");
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/getCacheMapPath", paramsMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject responseJson = responseStrToJson(response.body(), false, true);
                if (isSuccess200(responseJson)) {

                    if (GlobalBean.getInstance().getLRobotModel() == null) return;
                    if (robotMapView.isParsing) return;

                    GlobalBean.getInstance().getLRobotModel().newCachePathBean = new Gson()
                            .fromJson(JsonOptKey.getStrKey(responseJson, "data")
                                    , LRobotDataBean.MapBean.class);
                    GlobalBean.getInstance().getLRobotModel().mapDataByte = Base64
                            .decode(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanFileBase64(), Base64.NO_WRAP);
                    GlobalBean.getInstance().getLRobotModel().pathDataByte = Base64
                            .decode(GlobalBean.getInstance().getLRobotModel().getNewCachePathBeanFileBase64(), Base64.NO_WRAP);

                    parsingCacheMapData();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    /**
     * 解析缓存的地图数据和轨迹数据
     */
    public void parsingCacheMapData() {
        // Parses the map, the path and the four base64 layers (area, drag, forbid, virtual wall)
        // into the map view on an IO thread, then refreshes the screen on the UI thread. The UI
        // step closes the loading dialog, shows any save-type alert from the cached bean, and
        // posts subscribeRobotMqtt after the cached map is applied.
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {

            @Override
            public Integer doInIOThread(String s) {
                if (GlobalBean.getInstance().getLRobotModel() == null) return null;
                LMapUtil.getLMapDataWithMapByte(GlobalBean.getInstance().getLRobotModel().mapDataByte, robotMapView);
                LMapUtil.pickupCleanPathData00(GlobalBean.getInstance().getLRobotModel().pathDataByte, robotMapView);

                LMapUtil.parsingRobotSetClearData(GlobalBean.getInstance().getLRobotModel().areaBase64,
                        GlobalBean.getInstance().getLRobotModel().dragBase64,
                        GlobalBean.getInstance().getLRobotModel().forbidBase64,
                        GlobalBean.getInstance().getLRobotModel().vWallBase64, robotMapView);
                // On the select-room tab, rooms listed in the saved area bean are marked selected.
                // Each region is compared with every saved areaId; for example, regions 1, 2 and 3
                // with saved areas 2 and 3 select the last two.
                if (robotMapView.lMapDrawModel.robotIndicatorModel == 1) {
                    Log.i("robotIndicatorModel", robotMapView.lMapDrawModel.robotIndicatorModel + "");
                    for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
                        LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
                        if(robotMapView.lMapDrawModel.mapAreaBean!=null&&robotMapView.lMapDrawModel.mapAreaBean.areaList!=null){
                            for (int j = 0; j < robotMapView.lMapDrawModel.mapAreaBean.areaList.size(); j++) {
                                if (regionModel.room_id == robotMapView.lMapDrawModel.mapAreaBean.areaList.get(j).areaId) {
                                    regionModel.isSelected = true;
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {
                updateModelWithIndicator();
                updateCleanModelAndStatus();
                // Zooms to the draw model's computed scale before the container is resized.
                zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);
                adjustMapParentViewShow();
                setMapEmptyText();
                mMinLoadingDimiss();
                onClearOverSaveType(null);
                EventBus.getDefault().post(new GlobalEventBus("subscribeRobotMqtt"));
            }
        });

    }

    /**
     * 解析机器上传的实时数据数据
     */
    public void parsingRealMapData() {
        // Parses the live map and path bytes with at most one parse in flight; nothing is parsed
        // in landscape. A call that arrives during a parse sets isSkiped and returns, and the
        // running task's UI step then starts one more parse so that the latest bytes get drawn.
        // For example, message A starts a parse and message B arrives mid-parse and is skipped;
        // A's UI step runs the parse again, and that call resets isSkiped to false because
        // isParsing is false by then.
        if (pauseInvalidate) {
            return;
        }
        robotMapView.isSkiped = robotMapView.isParsing;
        if (robotMapView.isParsing) return;
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {

            @Override
            public Integer doInIOThread(String s) {
                if (GlobalBean.getInstance().getLRobotModel() == null) return null;
                // isParsing is set on the IO thread and cleared after parsing; getCacheMapPath2
                // also checks it.
                robotMapView.isParsing = true;
                LMapUtil.getLMapDataWithMapByte(GlobalBean.getInstance().getLRobotModel().mapDataByte, robotMapView);
                LMapUtil.pickupCleanPathData00(GlobalBean.getInstance().getLRobotModel().pathDataByte, robotMapView);

                LMapUtil.parsingRobotSetClearData(GlobalBean.getInstance().getLRobotModel().areaBase64,
                        GlobalBean.getInstance().getLRobotModel().dragBase64,
                        GlobalBean.getInstance().getLRobotModel().forbidBase64,
                        GlobalBean.getInstance().getLRobotModel().vWallBase64, robotMapView);
                if (robotMapView.lMapDrawModel.robotIndicatorModel == 1) {
                    for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
                        LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
                        if(robotMapView.lMapDrawModel.mapAreaBean!=null&&robotMapView.lMapDrawModel.mapAreaBean.areaList!=null){
                            for (int j = 0; j < robotMapView.lMapDrawModel.mapAreaBean.areaList.size(); j++) {
                                if (regionModel.room_id == robotMapView.lMapDrawModel.mapAreaBean.areaList.get(j).areaId) {
                                    regionModel.isSelected = true;
                                }
                            }
                        }
                    }
                }
                // postInvalidate is used because this runs off the UI thread.
                robotMapView.postInvalidate();
                robotMapView.isParsing = false;
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {
                // An empty map also removes any drag rectangles.
                if (robotMapView.lMapDataModel.pixPointList.size() == 0) {
                    clearCanMoveDragRectView();
                }
                adjustMapParentViewShow();
                setMapEmptyText();
                mMinLoadingDimiss();
                if (robotMapView.isSkiped) {
                    parsingRealMapData();
                }
            }
        });
    }

    /**
     * Sizes the map container to the map's cell count times the point scale, plus the draw offsets
     * on both sides. For example, map_width 200, pointFrame 2.0 and areaMap_ox 50 give a width of
     * 400 + 100 = 500. A zero width or height, as before any map is parsed, resets the zoom to
     * 2.5.
     */
    public void adjustMapParentViewShow() {
        int mapWidth = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame);
        int mapHeight = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame);
        ViewUtils.setViewLayoutParams(robotMapParentView,
                mapWidth + robotMapView.lMapDrawModel.areaMap_ox * 2,
                mapHeight + robotMapView.lMapDrawModel.areaMap_oy * 2);
        if (!(mapWidth > 0 && mapHeight > 0)) {
            //设置默认缩放倍数
            zoomView.zoomToPhoneCenter(2.5f);
        }
    }

    /**
     * Decides how a tab tap is handled. In chargego mode while returning to charge, a dialog asks
     * to stop recharging; in other chargego states, or in standby mode, the tab switches at once.
     * In any other mode, tapping a tab that does not match the running mode asks to end the
     * current clean, and tapping the running mode's tab does nothing.
     */
    public void showSimpleDiagoModelOver(int position) {
        //判断是否空闲状态
        if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.chargego) {
            if (GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.goto_charge) {
                showSimpleChargegoPause(position);
            } else {
                robotIndicator.setTabClick(position);
            }
        } else {
            if (GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby) {
                robotIndicator.setTabClick(position);
            } else {
                if (
                        position == 0 && GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.smart
                                ||
                                position == 1 && GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.select_room
                                ||
                                position == 2 && GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.zone_clean
                ) {
                    overClearModelToModel(position);
                }
            }
        }
    }

    /**
     * Confirming records the tab as manual, switches to it and publishes the switch-go command;
     * cancel only closes the dialog.
     */
    public void overClearModelToModel(int position) {
        DialogLoader.getInstance().showConfirmDialog(
                this.getContext(),
                getResources().getString(R.string.dialog_content_over_change_mode),
                getResources().getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    manualSetRobotIndicatorTab(position, dialog);
                },
                getResources().getString(R.string.dialog_cancle),
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    /**
     * Same confirm flow as overClearModelToModel, with the recharging text.
     */
    public void showSimpleChargegoPause(int position) {
        DialogLoader.getInstance().showConfirmDialog(
                this.getContext(),
                getResources().getString(R.string.dialog_content_over_recharging_model),
                getResources().getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    manualSetRobotIndicatorTab(position, dialog);
                },
                getResources().getString(R.string.dialog_cancle),
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    /**
     * The manual tab is stored before switching so that updateModelWithIndicator keeps it. The
     * method then publishes switch-go with false and closes the dialog.
     */
    public void manualSetRobotIndicatorTab(int position, DialogInterface dialog) {
        manualItabPostion = position;
        robotIndicator.setTabClick(position);
        LRobotUtil.publishMqttWithSwitchGo(false);
        dialog.dismiss();
    }


    /**
     * Sends the selected rooms only when at least one is selected. The room bytes and cleanTimes
     * are wrapped by DataTypeUtils with the byte 20, base64-encoded without line breaks, and
     * published on channel 1 with code 305.
     */
    public void chooseRoomDataToMqtt() {
        if (LMapUtil.getRectRoomSelectWithClean(robotMapView) > 0) {
            //mode -> select_room
            byte[] data = DataTypeUtils.encapsulationMapAgreementAA((byte) 20, LMapUtil.chooseRectClearDataByte(cleanTimes, robotMapView));
            SendMqttEventBus.robotWithChannel1(305, 2, Base64.encodeToString(data, Base64.NO_WRAP));
        } else {
            LToastUtils.toast(getResources().getString(R.string.toast_min1_select_room));
        }
    }

    /**
     * Converts the drag rectangles to map coordinates relative to the map origin. With at least
     * one rectangle, it sets cleanTimes as the pass count, wraps the bytes with the byte 40,
     * base64-encodes them and publishes them with code 323; with none, it shows a toast.
     */
    public void blocksRectDataToMqtt() {
        LRobotDataBean.MapDragBean mapDragBean = robotMapView.lMapDrawModel.getDrageRectViewPoints(robotMapView.lMapDataModel.map_ox,
                robotMapView.lMapDataModel.map_oy);
        if (mapDragBean.num > 0) {
            mapDragBean.count = cleanTimes;
            byte[] data = DataTypeUtils.encapsulationMapAgreementAA((byte) 40, LMapUtil.drageRectClearDataByte(mapDragBean));
            SendMqttEventBus.robotWithChannel1(323, 2, Base64.encodeToString(data, Base64.NO_WRAP));
        } else {
            LToastUtils.toast(getResources().getString(R.string.toast_min1_zoning));
        }
    }

    /**
     * Opens the video password screen with okToModel set to toVideo, passed as a JSON string under
     * params.
     */
    public void permissionsToVideo() {
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("okToModel", VideoPasswordActivity.OkToModel.toVideo.name());
        ActivityUtils.startActivity(VideoPasswordActivity.class, "params", new Gson().toJson(paramsMap));
    }

    /**
     * Sets the camera icon from the model, then handles a camera that was turned off while video
     * plays.
     */
    public void setCameraSwitch() {
        videoSwitchImg.setImageDrawable(getResources().getDrawable(GlobalBean.getInstance().getLRobotModel().camera_switch ? R.drawable.video_open : R.drawable.video_close));
        onCameraSwitch();
    }

    /**
     * Acts only when a model with a device MAC exists and the camera is off. If the activity
     * returned by FinishActivity.getCurrentAllActivity is the video screen, it shows a
     * non-cancelable notice whose OK button finishes that screen, and it stops the player.
     */
    public void onCameraSwitch() {
        if (GlobalBean.getInstance().getLRobotModel() == null || com.king.base.util.StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().deviceMac))
            return;
        boolean newCacheCameraSwitch = GlobalBean.getInstance().getLRobotModel().camera_switch;
        if (newCacheCameraSwitch) return;
        Activity activity = FinishActivity.getCurrentAllActivity();
        if (activity == null) {
            return;
        }
        String simpleName = activity.getClass().getSimpleName();
        if (simpleName.equals("RobotVideoActivity")) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.icon_tip)
                    .cancelable(false)
                    .title(getResources().getString(R.string.dialog_title_tip))
                    .content(getResources().getString(R.string.dialog_content_close_camera))
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            activity.finish();
                        }
                    })
                    .show();
            ((RobotVideoActivity) activity).stopAliLVPlayerWithCameraOff();
        }

    }

    /**
     * Resolves the save type for the clean-over alert. It comes from the MQTT message when one is
     * given, otherwise from the cached map bean, where a canceled flag of "1" forces "0".
     */
    public void onClearOverSaveType(RobotMapMqttModel mapMqttModel) {
        String saveType = "";
        if (mapMqttModel == null) {
            if (GlobalBean.getInstance().getLRobotModel() != null) {
                saveType = GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanSaveType();
                if (GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanIsCanceled().equals("1")) {
                    saveType = "0";
                }
            }
        } else {
            saveType = String.valueOf(mapMqttModel.data.saveType);
        }
        LAlertDialog.cleanOverSaveMapAlertDialog(saveType);
    }

    @Override
    public void initData() {

    }

    /**
     * Shows the control guide only while the firstRobotControlShowGuide preference is unset. The
     * menus start hidden, and the popup's listener shows them for 0 and hides them for 1. The
     * preference is written right after show, so the guide does not appear again.
     */
    public void initGuideView() {
        boolean firstRobotControlShowGuide = SharedPreferencesUtils.getBoolean(this, "firstRobotControlShowGuide");
        if (!firstRobotControlShowGuide) {
            setControlMenusVis(View.INVISIBLE);
            RobotGuidePopupView guidePopupView = new RobotGuidePopupView(getContext());
            guidePopupView.showLister = new LCommonLister.listerOneParams() {
                @Override
                public void onCommonLister(int result0) {
                    if (result0 == 0) {
                        setControlMenusVis(View.VISIBLE);
                    } else if (result0 == 1) {
                        setControlMenusVis(View.INVISIBLE);
                    }
                }
            };
            new XPopup.Builder(getContext())
                    .animationDuration(0)
                    .isDestroyOnDismiss(true)
                    .asCustom(guidePopupView)
                    .show();
            SharedPreferencesUtils.put(getContext(), "firstRobotControlShowGuide", true);
        }
    }

    /**
     * Applies one visibility to all six control menu layouts at once.
     */
    public void setControlMenusVis(int vis) {
        videoBtnLayout.setVisibility(vis);
        fastMapBtnLayout.setVisibility(vis);
        clearRobotBtnLayout.setVisibility(vis);
        localLayoutBtnLayout.setVisibility(vis);
        cleanMLayoutBtnLayout.setVisibility(vis);
        modelLayoutBtnLayout.setVisibility(vis);
    }

}
