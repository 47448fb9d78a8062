/*
 * Lets the user choose between two floor types for the home and keep the server and robot in step
 * with that choice. homeInfo() loads the home record into mhomeInfo and ticks the matching box.
 * Choosing type "2" posts setFloorType("2") straight away. Choosing type "1" first loads the
 * robot's maps into dataList; with two or more maps the user picks one to keep, deleteMapsToRobot
 * sends a delete command over MQTT for each of the others, and only when the
 * "rxBusEventKeyDeleteMap" event reports "1" is setFloorType("1") posted.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.StringUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.LUserBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxbus.SubscribeInfo;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 楼层设置
 */
public class FloorSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The layouts are the tap targets; the check boxes only show the state and are set by code.
     */
    LinearLayout checkLayout1,checkLayout2;
    SmoothCheckBox check1,check2;
    /**
     * Null until the first successful homeInfo() response; setFloorType reads homeId from it.
     */
    LUserBean.homeInfo mhomeInfo;
    /**
     * Kept so onDestroy can remove exactly this subscriber from the delete-map event key.
     */
    SubscribeInfo<RxEvent> deleteMapSubscribeInfo;

    /**
     * Unregistering after super.onDestroy stops later delete results from reaching a finished
     * activity and its dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //必须先解除
        RxBusUtils.get().unregister("rxBusEventKeyDeleteMap", deleteMapSubscribeInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_set);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        checkLayout1 = findViewById(R.id.checkLayout1);
        checkLayout2 = findViewById(R.id.checkLayout2);
        checkLayout1.setOnClickListener(this);
        checkLayout2.setOnClickListener(this);
        check1 = findViewById(R.id.checkbox1);
        check2 = findViewById(R.id.checkbox2);
        // The request is asynchronous, so the boxes stay unticked until the response arrives.
        homeInfo();
        // Registered once per creation; the matching unregister is in onDestroy.
        rxBusMapDeletes();
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    public void homeInfo(){
        HashMap<String,String> hashMap = new HashMap<>();
        HttpUtils.asyncPost(this, "/sweeping-operation/app/home/homeInfo", hashMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // dataList is cleared even when the response is not a success.
                dataList.clear();
                JSONObject jsonObject = responseStrToJson(response.body(),false,false);
                if (isSuccess200(jsonObject)) {
                    String data01 = JsonOptKey.getStrKey(jsonObject, "data");
                    Gson gson = new Gson();
                    mhomeInfo = gson.fromJson(data01,LUserBean.homeInfo.class);

                    // Only a floorType of exactly "1" ticks box 1; empty, null or any other value
                    // ticks box 2.
                    if(!StringUtils.isEmpty(mhomeInfo.floorType)&&mhomeInfo.floorType.equals("1")){
                        check1.setChecked(true);
                    }else{
                        check2.setChecked(true);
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
     * Without a loaded home record, this call starts a new homeInfo() request and drops the
     * requested floorType, so the user must choose again once the record has loaded.
     */
    public void setFloorType(String floorType){
        if (mhomeInfo == null) {
            homeInfo();
            return;
        }
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("homeId", mhomeInfo.homeId);
        hashMap.put("floorType", floorType);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/map/setFloorType", hashMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response is only passed to responseStrToJson; the check boxes set in onClick
                // are left as they are, whatever the result.
                responseStrToJson(response.body(),false,true);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
    /**
     * Returns without any feedback when no robot model is stored in GlobalBean; otherwise the
     * loading dialog is dismissed on both success and error.
     */
    public void selectMap(){
        if (GlobalBean.getInstance().getLRobotModel()==null){
            return;
        }
        mMiniLoadingDialog.show();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/map/selectMap", hashMap, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = responseStrToJson(response.body(),false,true);
                if (isSuccess200(jsonObject)) {
                    String data01 = JsonOptKey.getStrKey(jsonObject, "data");
                    Gson gson = new Gson();
                    // A TypeToken is needed because Gson cannot infer a generic List element type
                    // from a Class object.
                    List<LRobotDataBean.MapBean> mapList = gson.fromJson(data01, new TypeToken<List<LRobotDataBean.MapBean>>(){}.getType());
                    dataList.clear();
                    dataList.addAll(mapList);
                    showSimpleBottomSheetList();
                }
                mMinLoadingDimiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }
    /**
     * With zero or one map there is nothing to choose, so floorType "1" is posted directly and no
     * map is deleted.
     */
    private void showSimpleBottomSheetList() {
        if(dataList.size()<2){
            setFloorType("1");
            return;
        }
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this)
                .setTitle("请选择需要保留的地图")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // The clicked position indexes dataList directly, which holds because items
                    // are added in dataList order below.
                    deleteMapsToRobot(((LRobotDataBean.MapBean) dataList.get(position)).mapId);
                    dialog.dismiss();
                });
        for (int i = 0; i < dataList.size(); i++) {
            builder.addItem(((LRobotDataBean.MapBean) dataList.get(i)).fileName) ;
        }
        builder.build().show();
    }

    /**
     * Option 1 ticks its box before the maps are known, and sends nothing until the map flow
     * finishes; option 2 posts at once.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.checkLayout1) {
            check1.setChecked(true);
            check2.setChecked(false);
            selectMap();
        } else if (id == R.id.checkLayout2) {
            setFloorType("2");
            check1.setChecked(false);
            check2.setChecked(true);
        }
    }
    /**
     * For maps [A, B, C] with B kept, two packets are sent, for A and C. Each mapId must parse as
     * an int. If mapId matches no entry, every map is sent for deletion.
     */
    public void deleteMapsToRobot(String mapId) {
        mMiniLoadingDialog.show();
        for (int i = 0; i < dataList.size(); i++) {
            final LRobotDataBean.MapBean mapBean = (LRobotDataBean.MapBean) dataList.get(i);
            if(mapBean.mapId.equals(mapId)){
                continue;
            }
            // The map id goes through deleteMapDataByte and is wrapped with command byte 0x2C;
            // NO_WRAP keeps the Base64 text on one line for the MQTT payload.
            byte[] result = DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2C,LMapUtil.deleteMapDataByte(Integer.parseInt(mapBean.mapId)));
            // The loading dialog shown above stays up until the delete-map event arrives in
            // rxBusMapDeletes.
            SendMqttEventBus.robotWithChannel1(327, 2,Base64.encodeToString(result,Base64.NO_WRAP));
        }
    }
    /**
     * Runs on the main thread, so it can touch the UI. Any event dismisses the loading dialog.
     * Data "1" shows success and posts floorType "1", and data "0" shows failure. Any other value,
     * including a null that String.valueOf turns into "null", only dismisses the dialog.
     */
    public void rxBusMapDeletes(){
        deleteMapSubscribeInfo = RxBusUtils.get().onMainThread("rxBusEventKeyDeleteMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent event) throws Exception {
                mMinLoadingDimiss();
                if(String.valueOf(event.getData()).equals("1")){
                    LToastUtils.toast("设置成功");
                    setFloorType("1");
                }else if(String.valueOf(event.getData()).equals("0")){
                    LToastUtils.toast("设置失败");
                }
            }
        });
    }
}
