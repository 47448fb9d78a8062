/*
 * Lets the user choose which rooms of the robot's map a scheduled clean covers, along with the
 * clean mode, suction and water settings, and hands that choice back to the calling screen. The
 * incoming schedule JSON in paramsStr is parsed into clearTimeModel. getAllMap then fetches the
 * device's maps and picks the schedule's map, or else the robot's current map. parsingCacheMapData
 * decodes that map into robotMapView off the UI thread and re-selects rooms already in the
 * schedule. save and the back button both rebuild the room list from the map's selected regions.
 */
package com.fennevex.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.ClearTimeModel;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.ZoomView;
import com.fennevex.robot.common.robotview.RobotCleanModelPopupViewforShowOnly;
import com.fennevex.robot.common.robotview.RobotModelPopupViewforShowOnly;
import com.fennevex.robot.utils.LMapUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ClearTimeSetAreaActivity extends BaseActivity {

    RobotMapView robotMapView;
    RelativeLayout robotMapParentView;
    ZoomView zoomView;
    RobotCleanModelPopupViewforShowOnly robotCleanModelPopupView;
    RobotModelPopupViewforShowOnly robotModelPopupView;

    /**
     * Defaults used when the incoming schedule has no rooms. Every room written out by save or the
     * back button gets these same three values.
     */
    String cleanMode = "1";
    String suction = "1";
    String cistern = "1";

    /**
     * Parsed from paramsStr in onCreate. getAllMap fills its mapId when that is empty, and the
     * back button overwrites its roomList before comparing it with the original JSON.
     */
    private ClearTimeModel clearTimeModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        robotCleanModelPopupView = new RobotCleanModelPopupViewforShowOnly(getContext());
        // The builder's return value is not kept; the popup is later opened through the
        // robotCleanModelPopupView field's own show method.
        new XPopup
                .Builder(getContext())
                .asCustom(robotCleanModelPopupView)
        ;
        robotModelPopupView = new RobotModelPopupViewforShowOnly(getContext());
        new XPopup
                .Builder(getContext())
                .asCustom(robotModelPopupView)
        ;

        Gson gson = new Gson();
        // Assumes paramsStr holds a ClearTimeModel in JSON; the room check below reads fields of
        // the result directly.
        clearTimeModel = gson.fromJson(paramsStr, ClearTimeModel.class);

        // Only the first room's settings are read, because every room is written with one shared
        // set of settings.
        if (clearTimeModel.roomList != null && !clearTimeModel.roomList.isEmpty()) {
            cleanMode = clearTimeModel.roomList.get(0).cleanMode;
            suction = clearTimeModel.roomList.get(0).cleanSuction;
            cistern = clearTimeModel.roomList.get(0).cleanCistern;
        }


        getAllMap();
    }

    /**
     * Turns every selected region into a Room keyed by its numeric room_id as a string, all
     * carrying the current shared settings. With nothing selected it shows a toast and keeps the
     * screen open. Otherwise it returns the rooms as a JSON array under "rooms", plus "mapId",
     * with result code 200, and closes.
     */
    public void save(){
        List<ClearTimeModel.Room> rooms = new ArrayList<>();
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel region = robotMapView.lMapDataModel.regions.get(i);
            if(region.isSelected){
                rooms.add(new ClearTimeModel.Room(String.valueOf(region.room_id), cleanMode, suction, cistern));
            }
        }
        if(rooms.isEmpty()){
            LToastUtils.toast(getResources().getString(R.string.toast_min1_select_room));
            return;
        }

        Intent i = new Intent();
        String str = new Gson().toJson(rooms);
        i.putExtra("rooms", str);
        i.putExtra("mapId", clearTimeModel.mapId);
        // Callers look for result code 200 here, not RESULT_OK.
        this.setResult(200, i);
        finish();
    }
    @Override
    public void initUI() {
        setContentView(R.layout.activity_clear_time_set_area);

        titleBar = findViewById(R.id.title_bar);
        ImmersionBar.with(this).titleBar(titleBar).init();
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            // Rebuilds the room list the same way save does and stores it in clearTimeModel so the
            // whole model can be compared with the original JSON text.
            @Override
            public void onLeftClick(TitleBar titleBar) {
                List<ClearTimeModel.Room> rooms = new ArrayList<>();
                for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
                    LMapDataModel.RegionModel region = robotMapView.lMapDataModel.regions.get(i);
                    if(region.isSelected){
                        rooms.add(new ClearTimeModel.Room(String.valueOf(region.room_id), cleanMode, suction, cistern));
                    }
                }
                if(!rooms.isEmpty()){
                    clearTimeModel.roomList = rooms;
                }else{
                    // An empty selection becomes null, so a schedule that arrived with no rooms
                    // and still has none can serialise the same as it did on arrival.
                    clearTimeModel.roomList = null;
                }
                String str =  new Gson().toJson(clearTimeModel);
                // This is a plain string comparison: any difference in the re-serialised text,
                // such as a changed room, setting or filled-in mapId, opens the save-or-discard
                // dialog.
                if(str.equals(paramsStr)){
                    finish();
                }else {
                    new MaterialDialog.Builder(getContext())
                            .content(getResources().getString(R.string.set_forbid_save_alert))
                            .positiveText(getResources().getString(R.string.click_btn_save))
                            .negativeText(getResources().getString(R.string.click_btn_no_save))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    save();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // save runs only when ClickUtils.isFastClick returns true, which keeps repeated
                // taps from each calling it.
                if(ClickUtils.isFastClick()) {
                    save();
                }
            }

        });

        findViewById(R.id.modelLayoutBtnLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup starts from the current shared settings, and the listener writes all
                // three edited values back to the fields.
                robotModelPopupView.show(cleanMode, suction, cistern, new RobotModelPopupViewforShowOnly.OnDataChangeListener() {
                    @Override
                    public void onDataChange(String _model, String _suction, String _cistern) {
                        cleanMode = _model;
                        suction = _suction;
                        cistern = _cistern;
                    }
                });
            }
        });

        findViewById(R.id.cleanMLayoutBtnLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                robotCleanModelPopupView.show(cleanMode, new RobotCleanModelPopupViewforShowOnly.OnDataChangeListener() {

                    @Override
                    public void onDataChange(String workModel) {
                        cleanMode = workModel;
                        // Modes "3" and "4" do not keep suction "3". For example, picking mode "4"
                        // while suction is "3" drops suction to "2", while suction "1" would stay
                        // "1".
                        if((workModel.equals("3") || workModel.equals("4")) && (suction.equals("3"))){
                            suction = "2";
                        }
                    }
                });
            }
        });



        initMapView();
    }

    private void initMapView() {
        zoomView = findViewById(R.id.zoomView);
        robotMapParentView = findViewById(R.id.robotMapParentView);
        robotMapView = findViewById(R.id.robotMapView);
        adjustMapParentViewShow();
    }

    /**
     * Sizes the map's parent view to the drawn map plus a margin on each side. For example, a
     * map_width of 200 with a pointFrame of 2.0 gives 400 px, and an areaMap_ox of 50 makes the
     * area 500 px wide.
     */
    private void adjustMapParentViewShow() {
        int mapWidth, mapHeight;
        mapWidth = (int) (robotMapView.lMapDataModel.map_width*robotMapView.lMapDrawModel.pointFrame);
        mapHeight = (int) (robotMapView.lMapDataModel.map_height*robotMapView.lMapDrawModel.pointFrame);
        int areaWidth = mapWidth + robotMapView.lMapDrawModel.areaMap_ox * 2;
        int areaHeight = mapHeight + robotMapView.lMapDrawModel.areaMap_oy * 2;
        ViewUtils.setViewLayoutParams(robotMapParentView, areaWidth, areaHeight);
        // Before any map has been parsed the size is zero, so a fixed 2.5 zoom is used instead of
        // the map's own scale.
        if(mapWidth <= 0 || mapHeight <= 0){
            zoomView.zoomToPhoneCenter(2.5f);
        }

    }

    /**
     * Without a robot model in GlobalBean no request is sent and the map stays empty.
     */
    public void getAllMap(){
        if(GlobalBean.getInstance().getLRobotModel() == null){
            return;
        }
        // The onError callback below dismisses this dialog; on the success path it is closed again
        // once map parsing finishes.
        mMiniLoadingDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));

        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/map/selectMap",
                params,
                true, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMiniLoadingDialog.dismiss();
                        String dataStr = response.body();
                        JSONObject data = JsonOptKey.responseStrToJson(dataStr, false, true);
                        if(JsonOptKey.isSuccess200(data)){
                            String dataBody = JsonOptKey.getStrKey(data, "data");
                            Type t = new TypeToken<List<LRobotDataBean.MapBean>>() {}.getType();
                            List<LRobotDataBean.MapBean> mapBeans = new Gson().fromJson(dataBody, t);
                            // An empty or missing map list opens the blocking error dialog, which
                            // closes the screen.
                            if(mapBeans == null || mapBeans.isEmpty()){
                                showErr();
                                return;
                            }
                            // With no map in the schedule, the robot's current mapId is used
                            // instead and is written into clearTimeModel so that save can return
                            // it.
                            if(TextUtils.isEmpty(clearTimeModel.mapId)){
                                if(TextUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().mapId)){
                                    showErr();
                                }else{
                                    boolean find = false, latestMap = false;
                                    int latestIndex = 0, currentIndex = 0;
                                    // The loop does not break, so if several entries match, the
                                    // last one wins.
                                    for (int i = 0; i < mapBeans.size(); i++) {
                                        if(mapBeans.get(i).mapDeviceId.equals(GlobalBean.getInstance().getLRobotModel().mapId)){
                                            latestMap = true;
                                            latestIndex = i;
                                        }
                                    }
                                    if(latestMap){
                                        find = true;
                                        currentIndex = latestIndex;
                                    }
                                    if(find){
                                        clearTimeModel.mapId = mapBeans.get(currentIndex).mapDeviceId;
                                        // fileBase64 is decoded with NO_WRAP into the raw map
                                        // bytes that parsingCacheMapData reads.
                                        parsingCacheMapData(Base64.decode(mapBeans.get(currentIndex).fileBase64, Base64.NO_WRAP));
                                    }else {
                                        showErr();
                                    }
                                }
                            }else{
                                // A schedule that names a map must find that map in the list; if
                                // it does not, the error dialog closes the screen and nothing is
                                // parsed.
                                boolean find = false, currentMap = false;
                                int currentIndex = 0;
                                for (int i = 0; i < mapBeans.size(); i++) {
                                    if(mapBeans.get(i).mapDeviceId.equals(clearTimeModel.mapId)){
                                        currentMap = true;
                                        currentIndex = i;
                                    }
                                }
                                if(currentMap){
                                    find = true;
                                }else {
                                    showErr();
                                }
                                if(find){
                                    clearTimeModel.mapId = mapBeans.get(currentIndex).mapDeviceId;
                                    parsingCacheMapData(Base64.decode(mapBeans.get(currentIndex).fileBase64, Base64.NO_WRAP));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mMiniLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * 显示异常
     */
    private void showErr(){
        // Cannot be dismissed by tapping outside it or pressing back; confirming is the only way
        // out, and that finishes the activity.
        new MaterialDialog.Builder(getContext())
                .content(getResources().getString(R.string.alert_complete_clean))
                .cancelable(false)
                .positiveText(getResources().getString(R.string.click_btn_sure))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Parsing and region marking run on an IO thread through RxAsyncTask. The zoom, resize and
     * redraw follow on the UI thread in doInUIThread, after doInIOThread returns.
     */
    public void parsingCacheMapData(byte[] mapDataByte){
        RxAsyncTask task = new RxAsyncTask<String, Integer>(null) {
            @Override
            public Integer doInIOThread(String s) {

                // Fills robotMapView's data and draw models from the map bytes; the region list
                // read below comes from this parse.
                LMapUtil.getLMapDataWithMapByte(mapDataByte, robotMapView);
                robotMapView.lMapDrawModel.robotIndicatorModel = 1;
                robotMapView.setCleanSet(true);
                // Restores the earlier choice by matching each region's room_id, as a string,
                // against the schedule's roomIds. For example, region 3 is selected if a Room has
                // roomId "3". Regions with no match keep whatever state the parse gave them.
                if (clearTimeModel.roomList != null && !clearTimeModel.roomList.isEmpty()){
                    for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
                        LMapDataModel.RegionModel region = robotMapView.lMapDataModel.regions.get(i);

                        for (ClearTimeModel.Room room : clearTimeModel.roomList) {
                            if(String.valueOf(region.room_id).equals(room.roomId)){
                                robotMapView.lMapDataModel.regions.get(i).isSelected = true;
                            }
                        }
                    }

                }
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {
                // zoomScaleing is set by the parse. The parent view is resized only now because
                // the map's width and height are known at this point.
                zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);
                adjustMapParentViewShow();
                robotMapView.invalidate();
                mMinLoadingDimiss();
            }
        };

        RxJavaUtils.executeAsyncTask(task);
    }

    @Override
    public void initData() {

    }
}
