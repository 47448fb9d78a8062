/*
 * Edits the room partition of the robot's current map: merging several rooms, splitting one room
 * along a dragged line, renaming rooms and restoring the partition. Map bytes held by GlobalBean
 * are parsed off the UI thread into RobotMapView, after which the map container is sized and
 * zoomed. Picking an edit mode sets editAreaType and slides in a confirm panel; confirming encodes
 * the selection into a byte payload and publishes it Base64-encoded through SendMqttEventBus while
 * a loading dialog stays up. Results come back as RxBus events keyed by name; each handler resets
 * the selection and panel, shows a toast and, on success, posts an operation report built just
 * before sending. onCreate registers these subscriptions and onDestroy removes them and clears the
 * global map-reload hook.
 */
package com.fennevex.robot.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.common.mqtt.RobotMapMqttModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.RobotParentView;
import com.fennevex.robot.common.mapview.SegmentationView;
import com.fennevex.robot.common.mapview.ZoomView;
import com.fennevex.robot.common.robotview.AreaControlSureView;
import com.fennevex.robot.common.robotview.AreaControlView;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxbus.SubscribeInfo;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotSetAreaActivity extends BaseActivity implements View.OnClickListener {

    TextView mapEmptyText;

    RobotParentView robotMapParentView;
    SegmentationView segmentationView;
    RobotMapView robotMapView;
    ZoomView zoomView;

    AreaControlView areaControlView;
    AreaControlSureView areaControlSureView;
    LinearLayout closeLayoutBtn;
    LinearLayout sureLayoutBtn;
    LinearLayout mergeAreaLayoutBtn;
    LinearLayout segmenAreaLayoutBtn;
    LinearLayout reNameLayoutBtn;
    TextView areaSetTextView;
    TextView sureControlAreaTipTextView;

    // 0 融合 ；1 分割 2 重命名
    int editAreaType = -1;
    /**
     * Kept so onDestroy can unregister only this subscriber on the save-map key, unlike the other
     * four keys, which are cleared with unregisterAll.
     */
    SubscribeInfo<RxEvent> saveMapSubscribeInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusUtils.get().unregisterAll("rxBusEventKeyAreaRename");
        RxBusUtils.get().unregisterAll("rxBusEventKeyAreaSegmen");
        RxBusUtils.get().unregisterAll("rxBusEventKeyAreaMerge");
        RxBusUtils.get().unregisterAll("rxBusEventKeyAreaRestore");
        RxBusUtils.get().unregister("rxBusEventKeySaveMap", saveMapSubscribeInfo);
        GlobalBean.videoMapMqttInterface = null;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parsingMapData reads robotMapView on a background thread, so the views must already be
        // bound when this runs; the four result subscriptions are registered before any command
        // can be sent from this screen.
        parsingMapData();
        showSimpleModelOver();
        rxBusEventKeyAreaRestore();
        rxBusEventKeyAreaSegmen();
        rxBusEventKeyAreaRename();
        rxBusEventKeyAreaMerge();

        saveMapSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeySaveMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                // String.valueOf accepts any data type whose text form matches, unlike the result
                // handlers below, which match only when the data is the String "1".
                if (String.valueOf(rxEvent.getData()).equals("0")) {
                    // Same "0" code, but with four or more entries in dataList the _3 message is
                    // shown with the extra argument 1 instead of the _0 message.
                    if (dataList.size() >= 4) {
                        LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_3), 1);
                    } else {
                        LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_0));
                    }
                } else if (String.valueOf(rxEvent.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_1));
                } else if (String.valueOf(rxEvent.getData()).equals("2")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_3), 1);
                }


            }
        });
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_robot_set_area);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // Lets ImmersionBar pad the title bar to sit below the status bar.
        ImmersionBar.with(this).titleBar(titleBar).init();


        mapEmptyText = findViewById(R.id.mapEmptyText);


        areaControlSureView = findViewById(R.id.areaControlSureView);
        closeLayoutBtn = areaControlSureView.findViewById(R.id.closeLayoutBtn);
        sureLayoutBtn = areaControlSureView.findViewById(R.id.sureLayoutBtn);
        areaSetTextView = areaControlSureView.findViewById(R.id.areaSetTextView);
        sureControlAreaTipTextView = areaControlSureView.findViewById(R.id.sureControlAreaTipTextView);

        areaControlView = findViewById(R.id.areaControlView);
        mergeAreaLayoutBtn = areaControlView.findViewById(R.id.mergeAreaLayoutBtn);
        mergeAreaLayoutBtn.setOnClickListener(this);
        segmenAreaLayoutBtn = areaControlView.findViewById(R.id.segmenAreaLayoutBtn);
        segmenAreaLayoutBtn.setOnClickListener(this);
        reNameLayoutBtn = areaControlView.findViewById(R.id.reNameLayoutBtn);
        reNameLayoutBtn.setOnClickListener(this);
        segmentationView = findViewById(R.id.segmentationView);


        robotMapView = findViewById(R.id.robotMapView);
        // AREAMAP mode is set before the selection listener is installed and before any map data
        // is parsed into the view.
        robotMapView.mapViewType = RobotMapView.MapViewType.AREAMAP;
        // Installs the selection listener that toggles the split handles; it checks editAreaType
        // at call time, so the mode chosen later applies.
        onSelectMapView();
        zoomView = findViewById(R.id.zoomView);
        robotMapParentView = findViewById(R.id.robotMapParentView);


        // Restore, merge and split are offered only when above140() holds; rename stays visible in
        // both cases, and the restore button gets its click listener only in this branch.
        if (GlobalBean.getInstance().getLRobotModel().above140()) {
            findViewById(R.id.restoreLayoutBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.restoreLayoutBtn).setOnClickListener(this);
            mergeAreaLayoutBtn.setVisibility(View.VISIBLE);
            segmenAreaLayoutBtn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.restoreLayoutBtn).setVisibility(View.GONE);
            mergeAreaLayoutBtn.setVisibility(View.GONE);
            segmenAreaLayoutBtn.setVisibility(View.GONE);
        }


        closeLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only proceeds when isFastClick() returns true, so rapid repeat taps are filtered
                // by ClickUtils.
                if (ClickUtils.isFastClick()) {
                    // Resetting to -1 makes the confirm button do nothing until a mode is picked
                    // again; the rest mirrors refersh, which instead leaves editAreaType
                    // unchanged.
                    editAreaType = -1;
                    robotMapView.lMapDrawModel.robotIndicatorModel = 0;
                    robotMapView.clearDrawRoomNoSelectViewData();
                    robotMapView.clearDrawRoomSelectViewData();
                    segmentationView.setVisibility(View.INVISIBLE);
                    ViewUtils.slideOut(areaControlSureView, 300, null, ViewUtils.Direction.TOP_TO_BOTTOM);
                }
            }
        });
        sureLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    // Dispatches on the mode set in onClick; with -1 (no mode, or after close) no
                    // branch matches and nothing is sent.
                    if (editAreaType == 0) {
                        areaMergeDataToMqtt();
                    } else if (editAreaType == 1) {
                        areaSegmenDataToMqtt();
                    } else if (editAreaType == 2) {
                        areaRenameDataToMqtt();
                    }

                }
            }
        });
    }


    /**
     * Sets the text to an empty string when the map has regions, so any hint shown after an
     * earlier parse is cleared; region_num of zero or less shows the no-partition hint.
     */
    public void setEmptyText() {
        String contentString = "";
        if (robotMapView.lMapDataModel.region_num <= 0) {
            contentString = getResources().getString(R.string.no_partition_map_hint);
        }
        mapEmptyText.setText(contentString);
    }

    /**
     * Sizes the container to the scaled map plus a margin on both sides, e.g. map_width 200 with
     * pointFrame 2.5 gives 500 px, plus 2 × areaMap_ox 40 gives 580 px; height is derived the same
     * way from map_height and areaMap_oy, and the zoom view then centres using zoomScaleing.
     */
    public void initAreaMap() {
        float pointFrame = robotMapView.lMapDrawModel.pointFrame;
        int imgWidth = (int) (robotMapView.lMapDataModel.map_width * pointFrame);
        int width = imgWidth + ((int) robotMapView.lMapDrawModel.areaMap_ox * 2);
        int imgHeight = (int) (robotMapView.lMapDataModel.map_height * pointFrame);
        int height = imgHeight + ((int) robotMapView.lMapDrawModel.areaMap_oy * 2);
        com.fennevex.base.utils.ViewUtils.setViewLayoutParams(robotMapParentView, width, height);
        zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);
    }


    /**
     * The callback counts selected regions at call time: the split handles appear only when
     * exactly one region is selected in split mode (editAreaType 1), e.g. two selected rooms or
     * rename mode hide them.
     */
    public void onSelectMapView() {
        robotMapView.listerNoParams = new LCommonLister.listerNoParams() {
            @Override
            public void onCommonLister() {
                LMapDataModel.RegionModel defalutRegionModel = null;
                int numSne = 0;
                for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
                    LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
                    if (regionModel.isSelected) {
                        defalutRegionModel = regionModel;
                        numSne++;
                    }
                }
                if (numSne == 1 && defalutRegionModel != null && editAreaType == 1) {
                    segmentationView.setVisibility(View.VISIBLE);
                    // Places the drag points for the single selected region; areaSegmenDataToMqtt
                    // later reads these points back.
                    segmentationView.setSegmentdragPointsValue(defalutRegionModel, robotMapView);
                } else {
                    segmentationView.setVisibility(View.INVISIBLE);
                }
            }
        };
    }


    /**
     * Single-button dialog; confirming dismisses via dismissDialog() and closes the whole screen,
     * so every edit path that reaches it ends here.
     */
    private void saveMapDialog(String content) {
        new MaterialDialog.Builder(getContext())
                .content(content)
                .positiveText(getResources().getString(R.string.click_btn_sure))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissDialog();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Returns true only when some entry in mapDataList has mapDeviceId equal to the cached map id
     * and isNotSave false; otherwise it shows a dialog that finishes the activity, picking the
     * message from the save type, where "1" selects the save-complete text, and returns false so
     * the caller stops.
     */
    private boolean isSaveMap() {
        for (int i = 0; i < GlobalBean.getInstance().getLRobotModel().mapDataList.size(); i++) {
            LRobotDataBean.MapBean mapBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(i);
            if (GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId().equals(mapBean.mapDeviceId)) {
                if (mapBean.isNotSave == false) {
                    return true;
                }
            }
        }
        if (GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanSaveType().equals("1")) {
            saveMapDialog(getResources().getString(R.string.alert_map_complete_save));
        } else {
            saveMapDialog(getResources().getString(R.string.alert_map_no));
        }

        return false;

    }


    @Override
    public void onClick(View v) {
        // Restore is handled before the panel-visibility and fast-click checks, so it can be
        // triggered while the confirm panel is shown.
        if (v.getId() == R.id.restoreLayoutBtn) {
            if (!isSaveMap()) {
                return;
            }
            if (robotMapView.lMapDataModel.region_num == 0) {
                LToastUtils.toast(getResources().getString(R.string.set_area_no_partition_map_data_hint));
                return;
            }
            // Nothing is sent until the user confirms; areaRestoreToMqtt runs inside the positive
            // callback.
            DialogLoader.getInstance().showConfirmDialog(
                    getContext(),
                    getResources().getString(R.string.toast_restore_message),
                    getResources().getString(R.string.click_btn_confirm), (dialog, which) -> {
                        areaRestoreToMqtt();
                        dialog.dismiss();
                    }, getResources().getString(R.string.dialog_cancle), (dialog, which) -> {
                        dialog.dismiss();
                    });

            return;
        }

        // Any visibility other than GONE, including INVISIBLE, blocks switching modes while a
        // confirm panel is up.
        if (this.areaControlSureView.getVisibility() != View.GONE) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            if (v.getId() == R.id.mergeAreaLayoutBtn) {
                if (!isSaveMap()) {
                    return;
                }
                // Each mode first requires the map to be saved and to hold at least one region,
                // then switches the map into selection drawing (robotIndicatorModel 1) and resets
                // prior selection with setNoSelectRoomView.
                if (robotMapView.lMapDataModel.region_num == 0) {
                    LToastUtils.toast(getResources().getString(R.string.set_area_no_partition_map_data_hint));
                    return;
                }
                editAreaType = 0;
                robotMapView.lMapDrawModel.robotIndicatorModel = 1;
                // Merge and split use NOACTION selection; rename uses UPDATEROOMNAME instead.
                robotMapView.roomSelectType = RobotMapView.RoomSelectType.NOACTION;
                areaSetTextView.setText(getResources().getString(R.string.set_area_edit_area_type0));
                sureControlAreaTipTextView.setText(getResources().getString(R.string.set_area_edit_area_type0_hint));
                robotMapView.setNoSelectRoomView();
            } else if (v.getId() == R.id.segmenAreaLayoutBtn) {
                if (!isSaveMap()) {
                    return;
                }
                if (robotMapView.lMapDataModel.region_num == 0) {
                    LToastUtils.toast(getResources().getString(R.string.set_area_no_partition_map_data_hint));
                    return;
                }
                editAreaType = 1;
                robotMapView.lMapDrawModel.robotIndicatorModel = 1;
                robotMapView.roomSelectType = RobotMapView.RoomSelectType.NOACTION;
                areaSetTextView.setText(getResources().getString(R.string.set_area_edit_area_type1));
                sureControlAreaTipTextView.setText(getResources().getString(R.string.set_area_edit_area_type1_hint));
                robotMapView.setNoSelectRoomView();
            } else if (v.getId() == R.id.reNameLayoutBtn) {
                if (!isSaveMap()) {
                    return;
                }
                if (robotMapView.lMapDataModel.region_num == 0) {
                    LToastUtils.toast(getResources().getString(R.string.set_area_no_partition_map_data_hint));
                    return;
                }
                editAreaType = 2;
                robotMapView.lMapDrawModel.robotIndicatorModel = 1;
                robotMapView.roomSelectType = RobotMapView.RoomSelectType.UPDATEROOMNAME;
                areaSetTextView.setText(getResources().getString(R.string.set_area_edit_area_type2));
                sureControlAreaTipTextView.setText(getResources().getString(R.string.set_area_edit_area_type2_hint));
                robotMapView.setNoSelectRoomView();
            }
            // Reached after any of the three branches, so the panel slides up with the texts just
            // set.
            if (areaControlSureView.getVisibility() == View.GONE) {
                ViewUtils.slideIn(areaControlSureView, 300, null, ViewUtils.Direction.BOTTOM_TO_TOP);
            }
        }
    }


    /**
     * An empty payload from setSelectAreaRoomNameDataByte means nothing to send: the panel slides
     * out and no loading dialog is shown; otherwise the payload is wrapped with type byte 36,
     * Base64 encoded without line breaks and published with codes 319 and 2, and the loading
     * dialog stays until the rename event arrives.
     */
    public void areaRenameDataToMqtt() {
        byte[] renamebyte = LMapUtil.setSelectAreaRoomNameDataByte(robotMapView, robotMapView.lMapDataModel.map_id);
        if (renamebyte.length == 0) {
            ViewUtils.slideOut(areaControlSureView, 300, null, ViewUtils.Direction.TOP_TO_BOTTOM);
            return;
        }
        mMiniLoadingDialog.show();
        SendMqttEventBus.robotWithChannel1(
                319, 2, Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAA((byte) 36, renamebyte), Base64.NO_WRAP));

    }

    public void areaSegmenDataToMqtt() {
        // Shown first and dismissed only on the wrong-selection branch; on send it stays open for
        // the result handler.
        mMiniLoadingDialog.show();
        ArrayList<LMapDataModel.RegionModel> selectList = new ArrayList<>();
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.isSelected) {
                selectList.add(regionModel);
            }
        }
        // Requires exactly one selected region; zero or several fall to the toast branch.
        if (selectList.size() == 1) {
            // Built before publishing so the success handler reports this room id.
            buildOpertionReport(selectList);
            // Byte.parseByte throws NumberFormatException for a room id outside -128..127.
            byte[] roomidByte = new byte[]{Byte.parseByte(String.valueOf(selectList.get(0).room_id))};

            int mapOriginX = robotMapView.lMapDataModel.map_ox;
            int mapOriginY = robotMapView.lMapDataModel.map_oy;
            int drawOriginX = robotMapView.lMapDrawModel.areaMap_ox;
            int drawOriginY = robotMapView.lMapDrawModel.areaMap_oy;
            float pointFrame = robotMapView.lMapDrawModel.pointFrame;
            // Converts view coordinates to map coordinates, flipping y because the view's y grows
            // downward, e.g. drag (250,150), draw origin (50,50), pointFrame 2, map origin
            // (20,100) gives x = (250−50)/2 − 20 = 80 and y = 100 − (150−50)/2 = 50.
            PointF splitPoint1 = new PointF((segmentationView.getDragPointF1().x - drawOriginX) / pointFrame - mapOriginX, mapOriginY - (segmentationView.getDragPointF1().y - drawOriginY) / pointFrame);
            PointF splitPoint2 = new PointF((segmentationView.getDragPointF2().x - drawOriginX) / pointFrame - mapOriginX, mapOriginY - (segmentationView.getDragPointF2().y - drawOriginY) / pointFrame);
            // Scales by 10 before the int casts below, so the example (80,50) becomes (800,500);
            // fractions beyond one decimal are truncated by the cast.
            splitPoint1 = new PointF(splitPoint1.x * 10, splitPoint1.y * 10);
            splitPoint2 = new PointF(splitPoint2.x * 10, splitPoint2.y * 10);

            // Payload layout: one room id byte, then the first split point, then the second, each
            // point encoded by xyToPointByte.
            byte[] splitData = DataTypeUtils.mergeBytes(roomidByte, LMapUtil.xyToPointByte((int) splitPoint1.x, (int) splitPoint1.y));
            splitData = DataTypeUtils.mergeBytes(splitData, LMapUtil.xyToPointByte((int) splitPoint2.x, (int) splitPoint2.y));


            SendMqttEventBus.robotWithChannel1(
                    311, 2,
                    Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAA(
                            (byte) 28, splitData), Base64.NO_WRAP));
        } else {
            mMiniLoadingDialog.dismiss();
            LToastUtils.toast(getResources().getString(R.string.toast_min1_select_room));
        }
    }

    public void areaRestoreToMqtt() {
        mMiniLoadingDialog.show();
        // Builds a five-byte array from four fixed bytes plus one zero byte, then sets the last
        // byte; unlike the other commands it is not passed through encapsulationMapAgreementAA.
        byte[] renamebyte = DataTypeUtils.mergeBytes(new byte[]{
                (byte) 0xAA,
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x20
        }, new byte[1]);
        renamebyte[4] = (byte) 0x20;
        // An empty list yields a report with an empty roomIds array.
        buildOpertionReport(new ArrayList<>());
        SendMqttEventBus.robotWithChannel1(
                315, 2,
                Base64.encodeToString(renamebyte, Base64.NO_WRAP));
    }

    public void areaMergeDataToMqtt() {
        mMiniLoadingDialog.show();
        ArrayList<LMapDataModel.RegionModel> selectList = new ArrayList<>();
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.isSelected) {
                selectList.add(regionModel);
            }
        }
        // Merge needs at least two selected regions; with one or none the loading dialog is
        // dismissed and a toast is shown.
        if (selectList.size() > 1) {
            buildOpertionReport(selectList);
            // One byte per selected room in region-list order, e.g. rooms 3 and 7 give {3, 7}; ids
            // outside the byte range make parseByte throw.
            byte[] deafulByte = new byte[selectList.size()];
            for (int i = 0; i < selectList.size(); i++) {
                deafulByte[i] = Byte.parseByte(String.valueOf(selectList.get(i).room_id));
            }
            SendMqttEventBus.robotWithChannel1(
                    313, 2,
                    Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAA(
                            (byte) 30, deafulByte), Base64.NO_WRAP));
        } else {
            mMiniLoadingDialog.dismiss();
            LToastUtils.toast(getResources().getString(R.string.toast_min2_select_room));
        }

    }


    public void rxBusEventKeyAreaMerge() {
        RxBusUtils.get().onMainThread("rxBusEventKeyAreaMerge", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                // Resets the map and panel first whatever the result; on "1" the loading dialog is
                // not dismissed here.
                refersh();
                // "1".equals matches only a String "1"; any other value, including non-String
                // data, falls to the failure branch, and codes other than "2" all show the _3
                // message.
                if ("1".equals(rxEvent.getData())) {
                    LToastUtils.toast(getResources().getString(R.string.toast_merge_result_1));
                    opertionReport();
                } else {
                    mMinLoadingDimiss();
                    if ("2".equals(rxEvent.getData())) {
                        LToastUtils.toast(getResources().getString(R.string.toast_merge_result_2));
                    } else {
                        LToastUtils.toast(getResources().getString(R.string.toast_merge_result_3));
                    }

                }
            }
        });
    }


    public void rxBusEventKeyAreaRestore() {
        RxBusUtils.get().onMainThread("rxBusEventKeyAreaRestore", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                // Same pattern as merge: reset first, report and toast on "1", otherwise dismiss
                // the loading dialog and show the failure toast.
                refersh();
                if ("1".equals(rxEvent.getData())) {
                    opertionReport();
                    LToastUtils.toast(getResources().getString(R.string.toast_set_success));
                } else {
                    LToastUtils.toast(getResources().getString(R.string.toast_set_fail));
                    mMinLoadingDimiss();
                }
            }
        });
    }


    public void rxBusEventKeyAreaSegmen() {
        RxBusUtils.get().onMainThread("rxBusEventKeyAreaSegmen", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                refersh();
                // Split failures map "2", "3" and "4" to their own messages; any other value shows
                // the _0 message.
                if ("1".equals(rxEvent.getData())) {
                    opertionReport();
                    LToastUtils.toast(getResources().getString(R.string.toast_division_result_1));
                } else {
                    mMinLoadingDimiss();
                    if ("2".equals(rxEvent.getData())) {
                        LToastUtils.toast(getResources().getString(R.string.toast_division_result_2));
                    } else if ("3".equals(rxEvent.getData())) {
                        LToastUtils.toast(getResources().getString(R.string.toast_division_result_3));
                    } else if ("4".equals(rxEvent.getData())) {
                        LToastUtils.toast(getResources().getString(R.string.toast_division_result_4));
                    } else {
                        LToastUtils.toast(getResources().getString(R.string.toast_division_result_0));
                    }

                }
            }
        });
    }

    public void rxBusEventKeyAreaRename() {
        RxBusUtils.get().onMainThread("rxBusEventKeyAreaRename", new Consumer<RxEvent>() {
             @Override
             public void accept(RxEvent rxEvent) throws Exception {
                 // Any data on this key is treated as success: the loading dialog is dismissed and
                 // no operation report is posted.
                 mMinLoadingDimiss();
                 refersh();
                 LToastUtils.toast(getResources().getString(R.string.toast_set_success));
             }
         }

        );
    }

    /**
     * Shared reset after each result: leaves selection drawing, clears selected and unselected
     * room drawing, hides the split handles and slides the panel out; editAreaType is left as it
     * was.
     */
    public void refersh() {
        robotMapView.lMapDrawModel.robotIndicatorModel = 0;
        robotMapView.clearDrawRoomNoSelectViewData();
        robotMapView.clearDrawRoomSelectViewData();
        segmentationView.setVisibility(View.INVISIBLE);
        ViewUtils.slideOut(areaControlSureView, 300, null, ViewUtils.Direction.TOP_TO_BOTTOM);

    }


    public void parsingMapData() {
        mMiniLoadingDialog.show();
        // Parsing runs on the IO thread, and postInvalidate requests a redraw from there; the UI
        // step then runs even when the robot model was null and parsing was skipped.
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {

            @Override
            public Integer doInIOThread(String value) {
                if (GlobalBean.getInstance().getLRobotModel() == null) {
                    return null;
                }
                LMapUtil.getLMapDataWithMapByte(GlobalBean.getInstance().getLRobotModel().mapDataByte, robotMapView);
                robotMapView.postInvalidate();
                return null;
            }

            @Override
            public void doInUIThread(Integer value) {
                setEmptyText();
                // The container is sized only when the parsed map has regions; the loading dialog
                // is dismissed in every case.
                if (robotMapView.lMapDataModel.region_num > 0) {
                    initAreaMap();
                }
                mMinLoadingDimiss();
            }

        });
    }

    /**
     * Written by buildOpertionReport before a command is sent and read by opertionReport when a
     * success event arrives; a later build replaces it.
     */
    private JSONObject opertionReportJson;

    /**
     * Records the cached map id, device MAC and the selected room ids as strings; a JSONException
     * is rethrown unchecked.
     */
    private void buildOpertionReport(ArrayList<LMapDataModel.RegionModel> selectList) {
        opertionReportJson = new JSONObject();
        try {
            opertionReportJson.put("mapId", GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId());
            opertionReportJson.put("deviceMac", GlobalBean.getInstance().getLRobotModel().deviceMac);
            JSONArray cacheRegionModelList = new JSONArray();
            for (LMapDataModel.RegionModel regionModel : selectList) {
                cacheRegionModelList.put(String.valueOf(regionModel.room_id));
            }
            opertionReportJson.put("roomIds", cacheRegionModelList);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    private void opertionReport() {
        // Posts the stored JSON; the onSuccess body is empty and onError only calls the
        // superclass, so the response does not change this screen.
        HttpUtils.asyncPost(RobotSetAreaActivity.this, "/sweeping-operation/app/map/opertionReport", opertionReportJson, false, new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {


            }
        });

    }

    public void showSimpleModelOver() {
        // When the robot is not in standby, confirming publishes publishMqttWithSwitchGo(false)
        // and stays on the screen, while cancelling closes it.
        if (!LRobotUtil.isStandby()) {
            DialogLoader.getInstance().showConfirmDialog(
                    getContext(),
                    getResources().getString(R.string.dialog_content_edit_map_over_2),
                    getResources().getString(R.string.click_btn_confirm), (dialog, which) -> {
                        LRobotUtil.publishMqttWithSwitchGo(false);
                        dialog.dismiss();
                    }, getResources().getString(R.string.dialog_cancle), (dialog, which) -> {
                        finish();
                        dialog.dismiss();
                    });
        }
        // Map reloads re-run parsingMapData, which also ends the loading of a done edit.
        // onDestroy clears this hook.
        GlobalBean.videoMapMqttInterface = new RobotMapMqttModel.VideoMapMqttInterface() {
            @Override
            public void onMapReloadLister() {
                parsingMapData();
            }
        };
    }

    @Override
    public void initData() {

    }
}
