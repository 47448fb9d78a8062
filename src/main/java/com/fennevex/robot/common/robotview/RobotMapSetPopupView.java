/*
 * Bottom sheet for managing the robot's maps. Each entry of GlobalBean's mapDataList becomes an
 * indicator tab, and the tab whose mapDeviceId matches the current map model is selected. From the
 * sheet the user can switch, rename or delete a map, or open the forbid, area and map-list
 * screens. The map list is refreshed from the server at construction and before each show, and
 * every successful refresh rebuilds the tabs through updateShowView. Switch and delete commands go
 * out through SendMqttEventBus, rename goes through an HTTP post, and results come back on three
 * RxBus keys that are registered in onShow and released in onDismiss. robotIndicatorIndex and
 * isManualChange are shared by the tab listener, the dialogs and updateShowView to tell
 * user-driven tab changes from programmatic ones.
 */
package com.fennevex.robot.common.robotview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.R;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LActivityUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.activity.RobotMapListActivity;
import com.fennevex.robot.activity.RobotSetAreaActivity;
import com.fennevex.robot.activity.RobotSetForbidActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.fennevex.robot.common.wigetview.LEasyIndicator;
import com.fennevex.robot.utils.LGetMapListUtil;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxbus.SubscribeInfo;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.subsciber.SimpleThrowableAction;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RobotMapSetPopupView extends BottomPopupView implements SuperTextView.OnSuperTextViewClickListener, View.OnClickListener {

    /**
     * Tab titles, one per mapDataList entry, rebuilt by updateShowView; empty until the first
     * rebuild.
     */
    String[] indicatorTitle = {};
    LEasyIndicator robotIndicator;

    LinearLayout verticalMenuLayout;
    
    XUILinearLayout forbidLayoutBtn;
    XUILinearLayout areaLayoutBtn;

    SuperTextView renameMap;
    SuperTextView deleteMap;
    SuperTextView managementMap;

    /**
     * Index into mapDataList of the selected tab; rename, delete and useMapDialog read the map at
     * this index, and the tab callbacks compare against it to ignore reselecting the same tab.
     */
    int robotIndicatorIndex;

    ImageView closePopBtn;

    /**
     * Shown while a map switch or rename is in flight, and hidden by the use-map event or by the
     * rename callbacks.
     */
    MiniLoadingDialog mMiniLoadingDialog;
    LMapDataModel lMapDataModel;
    /**
     * True only while a user-started tab change is pending; onTabClick sends useMap only when it
     * is set, so selections made by updateShowView (which clears it) send no command.
     */
    private boolean isManualChange;

    /**
     * Set together with lMapDataModel in setCurrentMapModel; updateShowView does nothing until
     * both are non-null.
     */
    LMapDrawModel lMapDrawModel;


    /**
     * Handles returned by rxBusMapList, kept so onDismiss can unregister them; null until the
     * popup is first shown.
     */
    private SubscribeInfo<RxEvent> deleteMapSubscribeInfo;
    private SubscribeInfo<RxEvent> saveMapSubscribeInfo;
    private SubscribeInfo<RxEvent> useMapSubscribeInfo;
    
    public RobotMapSetPopupView(Context context ) {
        super(context);

        mMiniLoadingDialog = WidgetUtils.getMiniLoadingDialog(getContext());

        mMiniLoadingDialog.updateMessage(ResUtils.getString(R.string.mminiLoading_dialog_loading));

        // The success callback calls updateShowView, which returns early here unless
        // setCurrentMapModel has run, and skips the tab update while robotIndicator is still null
        // before onCreate.
        getMapListFormServer();

    }

    @Override
    protected int getImplLayoutId() {
        return com.fennevex.robot.R.layout.view_mapset_sheet_robot;
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();

        // Rebuilds tabs from the cached list at once, then asks the server again so the tabs are
        // rebuilt on success.
        updateShowView();
        getMapListFormServer();
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Subscriptions are made on every show and released in onDismiss, so each show and dismiss
        // pair registers each key once.
        rxBusMapList();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // Each unregister key must match the key used for the same handle in rxBusMapList.
        if (deleteMapSubscribeInfo != null) {
            RxBusUtils.get().unregister("rxBusEventKeyDeleteMap", deleteMapSubscribeInfo);
        }
        if (saveMapSubscribeInfo != null) {
            RxBusUtils.get().unregister("rxBusEventKeySaveMap", saveMapSubscribeInfo);
        }
        if (useMapSubscribeInfo != null) {
            RxBusUtils.get().unregister("rxBusEventKeyUseMap", useMapSubscribeInfo);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Must run before updateShowView can fill tabs, because that method skips the indicator
        // while it is null.
        initEasyIndicator();

        closePopBtn = findViewById(com.fennevex.robot.R.id.closePopBtn);

        verticalMenuLayout = findViewById(com.fennevex.robot.R.id.verticalMenuLayout);

        forbidLayoutBtn = findViewById(com.fennevex.robot.R.id.forbidLayoutBtn);
        areaLayoutBtn = findViewById(com.fennevex.robot.R.id.areaLayoutBtn);

        renameMap = findViewById(com.fennevex.robot.R.id.renameMap);
        deleteMap = findViewById(com.fennevex.robot.R.id.deleteMap);
        managementMap = findViewById(com.fennevex.robot.R.id.managementMap);

        closePopBtn.setOnClickListener(this);

        forbidLayoutBtn.setOnClickListener(this);
        areaLayoutBtn.setOnClickListener(this);

        renameMap.setOnSuperTextViewClickListener(this);
        deleteMap.setOnSuperTextViewClickListener(this);
        managementMap.setOnSuperTextViewClickListener(this);

    }

    /**
     * 根据地图列表刷新indicator标题，并选中当前正在使用的地图
     */
    public void updateShowView() {

        if (lMapDataModel == null || lMapDrawModel == null) {
            return;
        }

        // The title array is sized to the current list, and a null fileName goes through
        // StringUtils.getString rather than being stored directly.
        indicatorTitle = new String[GlobalBean.getInstance().getLRobotModel().mapDataList.size()];

        // Falls back to the first tab when no entry matches the current map.
        int useIndicatorIndex =0;

        for (int i = 0; i < GlobalBean.getInstance().getLRobotModel().mapDataList.size(); i++) {

            LRobotDataBean.MapBean mapDataBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(i);

            indicatorTitle[i] = StringUtils.getString(mapDataBean.fileName);

            // mapDeviceId is parsed with -1 on failure and compared to map_id; for entries "3" and
            // "7" with map_id 7 the index is 1, and if several match the last one wins.
            if (StringUtils.toInt(mapDataBean.mapDeviceId, -1) == lMapDataModel.map_id) {
                useIndicatorIndex = i;
            }
        }


        // An empty list leaves the tabs, the selection and the menu as they were.
        if (indicatorTitle.length > 0 && robotIndicator != null) {
            robotIndicator.setTabTitles(indicatorTitle);

            // Cleared before the programmatic selection so onTabClick treats it as not user-driven
            // and sends no use-map command.
            isManualChange = false;

            //初始化加载的index，
            robotIndicator.setTabClick(useIndicatorIndex);
            robotIndicatorIndex = useIndicatorIndex;
            setMenuVisibility(GlobalBean.getInstance().getLRobotModel().mapDataList.get(useIndicatorIndex));
        }

    }

    public void initEasyIndicator() {
        robotIndicator = findViewById(com.fennevex.robot.R.id.robotIndicator);

        // robotIndicator is assigned here, which the null check in updateShowView depends on.
        robotIndicator.modelType = 1;

        robotIndicator.setOnTabClickListener(new LEasyIndicator.OnTabClickListener() {
            @Override
            public void onBeforeTabClick (String title,int index) {

                //当切换的地图index等于当前正在编辑的地图index时，直接返回。不做任何操作。
                if (robotIndicatorIndex == index) {
                    return;
                }

                // The switch goes ahead only when this check returns false; the string passed is
                // the switch-map message.
                if(!LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(com.fennevex.robot.R.string.dialog_content_over_switch_map))){

                    // Marks the coming selection as user-driven so onTabClick sends the use-map
                    // command.
                    isManualChange = true;

                    // The saved check is made on the map being left (robotIndicatorIndex), not on
                    // the tab being chosen.
                    if (!com.king.base.util.StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().mapDataList.get(robotIndicatorIndex).mapId)) {
                        //当前地图已保存，直接切换
                        robotIndicator.setTabClick(index);
                    } else {

                        //当前地图未保存，先弹窗确认
                        useMapDialog(index);
                    }
                }
            }

            @Override
            public void onTabClick(String title, int index) {


                // Menu visibility is refreshed even when the same tab is selected again.
                LRobotDataBean.MapBean mapDataBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(index);

                setMenuVisibility(mapDataBean);

                if (robotIndicatorIndex == index) {
                    return;
                } else {
                    robotIndicatorIndex = index;

                    // Only entries with a non-empty mapId send a command, and that mapId must
                    // parse as a decimal integer here.
                    if (!com.king.base.util.StringUtils.isEmpty(mapDataBean.mapId)) {

                        if (isManualChange) {
                            useMap(Integer.parseInt(mapDataBean.mapId));
                            // Cleared after sending so later programmatic selections do not send
                            // the command again.
                            isManualChange = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be called before updateShowView can build tabs; it only stores the two references.
     */
    public void setCurrentMapModel(LMapDataModel mapDataModel, LMapDrawModel drawModel) {
        lMapDataModel = mapDataModel;
        lMapDrawModel = drawModel;
    }

    /**
     * An entry with an empty mapId hides rename and delete, while managementMap stays visible
     * either way.
     */
    public void setMenuVisibility(LRobotDataBean.MapBean currentItem) {
        if (com.king.base.util.StringUtils.isEmpty(currentItem.mapId)) {
            renameMap.setVisibility(View.GONE);
            deleteMap.setVisibility(View.GONE);
        } else {
            renameMap.setVisibility(View.VISIBLE);
            deleteMap.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // A click is handled only when ClickUtils.isFastClick returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        final int viewId = v.getId();


        // Any click on a view wired to this listener, including closePopBtn, dismisses the popup
        // before any activity is started.
        dismiss();

        if (viewId == com.fennevex.robot.R.id.forbidLayoutBtn) {

            ActivityUtils.startActivity(RobotSetForbidActivity.class);
        } else if (viewId == com.fennevex.robot.R.id.areaLayoutBtn) {

            ActivityUtils.startActivity(RobotSetAreaActivity.class);
        }

    }

    @Override
    public void onClick(SuperTextView view) {
        if (!ClickUtils.isFastClick()) {
            return;
        }

        final int viewId = view.getId();

        if (viewId == com.fennevex.robot.R.id.renameMap) {

            updateMapNameDialog();

        } else if (viewId == com.fennevex.robot.R.id.deleteMap) {

            // Deleting follows the same rule as switching: the dialog opens only when the check
            // returns false.
            if(!LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(com.fennevex.robot.R.string.dialog_content_over_dele_map))){
                deleteMapDialog();
            }

        } else if (viewId == com.fennevex.robot.R.id.managementMap) {

            // The popup is dismissed before the map list screen opens.
            dismiss();
            ActivityUtils.startActivity(RobotMapListActivity.class);

        }

    }

    /**
     * Reached only when the map being left has an empty mapId. With saveType "1" the user chooses
     * between save and no-save, and both buttons then switch; any other saveType gets a switch or
     * cancel confirmation.
     */
    private void useMapDialog(int index) {
        LRobotDataBean.MapBean mapDataBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(robotIndicatorIndex);

        if (mapDataBean.saveType.equals("1")) {
            new MaterialDialog.Builder(getContext())
                    .content(getResources().getString(com.fennevex.robot.R.string.dialog_content_save_new_map))
                    .positiveText(getResources().getString(com.fennevex.robot.R.string.click_btn_save))
                    .negativeText(getResources().getString(com.fennevex.robot.R.string.click_btn_no_save))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // The save is published before the switch, and the switch does not
                            // wait for the save result, which arrives on rxBusEventKeySaveMap.
                            LRobotUtil.publishMqttWithSaveMap();
                            isManualChange = true;
                            robotIndicator.setTabClick(index);

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            isManualChange = true;
                            robotIndicator.setTabClick(index);
                        }
                    })
                    .show();

        } else {

            DialogLoader.getInstance().showConfirmDialog(getContext(), getResources().getString(com.fennevex.robot.R.string.dialog_content_clearing_switch_map), getResources().getString(com.fennevex.robot.R.string.click_btn_switch), (dialog, which) -> {
                        isManualChange = true;
                        robotIndicator.setTabClick(index);

                        dialog.dismiss();

                    }
                    , getResources().getString(com.fennevex.robot.R.string.dialog_cancle)
                    , (dialog, which) -> {
                        // Cancel clears the flag set in onBeforeTabClick, so the tab stays where
                        // it was and no command is sent.
                        isManualChange = false;

                        dialog.dismiss();

                    }
            );
        }
    }


    public void updateMapNameDialog() {

        // With an empty list there is nothing at robotIndicatorIndex to rename.
        if (GlobalBean.getInstance().getLRobotModel().mapDataList.size() <= 0) {
            return;
        }

        // Captured when the dialog opens so the positive button renames this entry even if the
        // selection changes meanwhile.
        final LRobotDataBean.MapBean mapDataBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(robotIndicatorIndex);

        // The input is prefilled with the current fileName, and the onInput callback does nothing;
        // the name is read from the edit text when the positive button is pressed.
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(com.fennevex.robot.R.string.set_map_setup_map_name))
                .content("")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getResources().getString(com.fennevex.robot.R.string.set_map_edit_map_name_hint), mapDataBean.fileName, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                })
                .positiveText(getResources().getString(com.fennevex.robot.R.string.click_btn_sure))
                .negativeText(getResources().getString(com.fennevex.robot.R.string.dialog_cancle))
                .onPositive((dialog1, which) -> {

            // Names longer than 6 characters only raise a toast; a 7-character name is rejected
            // and a 6-character name is sent.
            if (dialog1.getInputEditText().getText().toString().length() > 6) {
                LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_set_room_name_max_6_length));
            } else {
                updateMapName(mapDataBean.mapId, dialog1.getInputEditText().getText().toString());
            }
        })
                .cancelable(false)
                .show();

    }

    private void deleteMapDialog() {
        if (GlobalBean.getInstance().getLRobotModel().mapDataList.size() <= 0) {
            return;
        }

        // Taken now, because the confirm callback runs later and uses the mapId.
        final LRobotDataBean.MapBean mapDataBean = GlobalBean.getInstance().getLRobotModel().mapDataList.get(robotIndicatorIndex);


        // The confirm and cancel listeners both dismiss the dialog they receive.
        DelMapTipsDialog delMapTipsDialog = new DelMapTipsDialog(getContext());
        delMapTipsDialog.setMessage(getResources().getString(com.fennevex.robot.R.string.dialog_content_delete_map));
        delMapTipsDialog.setCancel(getResources().getString(com.fennevex.robot.R.string.dialog_cancle), new DelMapTipsDialog.OnCancelListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }


        });
        delMapTipsDialog.setConfirm(getResources().getString(com.fennevex.robot.R.string.click_btn_sure), new DelMapTipsDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // mapId is parsed to an int, turned into bytes by LMapUtil.deleteMapDataByte,
                // wrapped with type byte 0x2C, then Base64-encoded with flag 2 (NO_WRAP, no line
                // breaks) and sent with 327 and 2; the result comes back on
                // rxBusEventKeyDeleteMap.
                SendMqttEventBus.robotWithChannel1(327, 2, Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2C, LMapUtil.deleteMapDataByte(Integer.parseInt(mapDataBean.mapId))), 2));

                dialog.dismiss();
            }

        });
        delMapTipsDialog.show();

    }

    /**
     * All three consumers run on the main thread, and the returned handles are stored for
     * onDismiss.
     */
    public void rxBusMapList() {

        deleteMapSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeyDeleteMap", new Consumer<RxEvent>() {
            @Override
            public void accept(final RxEvent event) throws Exception {

                // The payload is compared as a string: "1" and "0" each pick a toast, while any
                // other value shows none but still dismisses and refreshes.
                if (String.valueOf(event.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_operation_del_map_1));
                } else if (String.valueOf(event.getData()).equals("0")) {
                    LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_operation_del_map_0));
                }
                
                dismiss();

                // The refresh still runs after dismissal, and its success rebuilds the tabs from
                // the new list.
                getMapListFormServer();

            }
        });

        saveMapSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeySaveMap", new Consumer<RxEvent>() {
            @Override
            public void accept(final RxEvent event) throws Exception {

                // "0", "1" and "2" each pick a toast, and "2" uses the toast overload with an
                // extra argument of 1; the popup stays open and only the list is refreshed.
                if (String.valueOf(event.getData()).equals("0")) {
                    LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_operation_save_map_0));
                } else if (String.valueOf(event.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_operation_save_map_1));
                } else if (String.valueOf(event.getData()).equals("2")) {
                    LToastUtils.toast(getResources().getString(com.fennevex.robot.R.string.toast_operation_save_map_3), 1);
                }

                getMapListFormServer();

            }
        });

        useMapSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeyUseMap", new Consumer<RxEvent>() {
            @Override
            public void accept(final RxEvent event) throws Exception {

                //延迟关闭加载框并关闭弹窗
                RxJavaUtils.delay(200, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LActivityUtils.mMinLoadingDimiss(mMiniLoadingDialog);

                        dismiss();
                    }
                }, new SimpleThrowableAction(null));
            }
        });
    }


    private void useMap(int mapId) {
        // The loader stays up until the use-map event arrives; nothing here hides it on a timeout.
        mMiniLoadingDialog.show();

        // Encoded the same way as delete, but with type byte 0x2E and 329.
        SendMqttEventBus.robotWithChannel1(329, 2, Base64.encodeToString(DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2E, LMapUtil.useMapDataByte(mapId)), 2));
    }


    public void getMapListFormServer() {

        // Only success rebuilds the tabs; on error only the base callback runs and the tabs keep
        // their previous state.
        LGetMapListUtil.getMapListFromServer(false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                updateShowView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

        });
    }

    /**
     * Posts mapId and mapName as form parameters while the loader is shown; both outcomes hide the
     * loader and dismiss the popup.
     */
    public void updateMapName(String mapId, String mapName) {
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mapId", mapId);
        params.put("mapName", mapName);

        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/map/updateMapName", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // The response is parsed by JsonOptKey with both flags true, and its return value
                // is not used here.
                JsonOptKey.responseStrToJson(response.body() , true, true);

                // The success path refreshes the list before hiding the loader and dismissing,
                // while the error path dismisses without refreshing.
                getMapListFormServer();
                LActivityUtils.mMinLoadingDimiss(mMiniLoadingDialog);

                dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                dismiss();
                LActivityUtils.mMinLoadingDimiss(mMiniLoadingDialog);
            }
        });
    }
}
