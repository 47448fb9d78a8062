/*
 * Process-wide holder for the currently selected robot: a lazily created singleton keeps the
 * LRobotModel, while static fields keep the upgrade helper and the MQTT and map listeners.
 * setLRobotModel(String) parses the robot JSON, derives its MQTT upgrade topic and creates a fresh
 * LRobotUpgrade, and onDestroyRobot clears that state. refreshRobotQueryReportData posts the
 * device MAC to the report-data endpoint. It then merges the returned list into the stored model
 * through LMapUtil.ControlMsg2ModelList and writes the result back with the model-object
 * setLRobotModel.
 */
package com.fennevex.robot.bean;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.common.mqtt.RobotMapMqttModel;
import com.fennevex.common.mqtt.RobotVideoMqttModel;
import com.fennevex.robot.common.upgrade.LRobotUpgrade;
import com.fennevex.robot.utils.LMapUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Robot 重要数据中心
 *
 */
public class GlobalBean {
    public static LRobotUpgrade lRobotUpgrade;//升级
    public static RobotVideoMqttModel.VideoMqttInterface videoMqttInterface;
    public static RobotMapMqttModel.VideoMapMqttInterface videoMapMqttInterface;
    public static LCommonLister.listerOneStrParams mapListCurryMapInterface;//通知地图列表 当前使用地图

    private static GlobalBean mInstance = null;

    private GlobalBean() {
    }

    /**
     * Synchronized so that two threads cannot both see null and create separate instances. The
     * instance then lives for the rest of the process.
     */
    public static synchronized GlobalBean getInstance() {//单例获取GlobalBean
        if (mInstance == null) {
            mInstance = new GlobalBean();
        }
        return mInstance;
    }

    private LRobotModel lRobotModel;//设置/取得当前选中的机器人

    /**
     * Expects a JSON object string for LRobotModel, because the steps below dereference the parsed
     * model to build its topic.
     */
    public void setLRobotModel(String rString) {
        lRobotModel = new Gson().fromJson(rString, LRobotModel.class);
        // Reads the stored "env" setting, which defaults to "new". For "new" or "test" the topic
        // gets the SWEEP_ROBOT_MSG/ prefix, and any other value leaves it bare. Example: env "new"
        // and MAC "AA" give "SWEEP_ROBOT_MSG/T_MQTT_DEVICE_UPGRADE_DATA:AA".
        String isBeta = SharedPreferencesUtils.getString(XUI.getContext(), "env", "new");
        String prefix = "";
        if (isBeta.equals("new") || isBeta.equals("test")) {
            prefix = "SWEEP_ROBOT_MSG/";
        }
        lRobotModel.upgradeTopic = prefix + "T_MQTT_DEVICE_UPGRADE_DATA:" + lRobotModel.deviceMac;//机器人对应的MQTT升级通道
        // A new LRobotUpgrade replaces any previous one each time a robot is set from JSON. The
        // model-object overload below does not touch it.
        lRobotUpgrade = new LRobotUpgrade();
    }


    /**
     * Stores the given model as is, without recomputing upgradeTopic. The report refresh uses this
     * to write back the merged model.
     */
    public void setLRobotModel(LRobotModel h) { //设置LRobotModel
        this.lRobotModel = h;
    }

    public LRobotModel getLRobotModel() { //获取LRobotModel
        return this.lRobotModel;
    }


    /**
     * Clears the model, the upgrade helper and the video listener. videoMapMqttInterface and
     * mapListCurryMapInterface keep their values.
     */
    public void onDestroyRobot() {//清空当前机器人数据
        this.lRobotModel = null;
        this.lRobotUpgrade = null;
        this.videoMqttInterface = null;
    }

    /**
     * refreshRobotQueryReportData:刷新实时查询时候信息
     */
    public static void refreshRobotQueryReportData() {
        // Nothing can be refreshed without a selected robot, and the MAC below is read from it.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }
        // Returns if no activity is current. When the current activity's simple name is
        // RobotMainActivity, no request is made either, so only other screens trigger the query.
        Activity hActivity = FinishActivity.getCurrentNativeActivity();//获取当前activity
        if (hActivity == null) {//没有当前界面
            return;
        } else if (hActivity.getClass().getSimpleName().equals("RobotMainActivity")) {
        } else {
            // Skips the request when the stored appOnMqttConnectionLost flag is true.
            if (!SharedPreferencesUtils.getBoolean(XUI.getContext(), "appOnMqttConnectionLost")) {//mqtt连接未断开
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
                HttpUtils.asyncPost(XUtil.getContext(), "/sweeping-operation/app/home/queryReportData", mHashMap, true, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only a response that JsonOptKey reports as a 200 success is parsed, and
                        // its data field is read as a list of RobotMapMqttModel.
                        JSONObject hJo = JsonOptKey.responseStrToJson(response.body(), false, false);
                        if (JsonOptKey.isSuccess200(hJo)) {
                            List<RobotMapMqttModel> hlist = new Gson().fromJson(JsonOptKey.getStrKey(hJo, "data"), new TypeToken<List<RobotMapMqttModel>>() {
                            }.getType());
                            // Checked again because onDestroyRobot may have cleared the robot
                            // while the request was in flight.
                            if (GlobalBean.getInstance().getLRobotModel() == null) {
                                return;
                            }
                            LRobotModel h = GlobalBean.getInstance().getLRobotModel();
                            // ControlMsg2ModelList merges the report list into the current model
                            // and returns the model to store.
                            h = LMapUtil.ControlMsg2ModelList(h, hlist);


                            GlobalBean.getInstance().setLRobotModel(h);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors go only to the base callback, and the stored model is left
                        // unchanged.
                        super.onError(response);
                    }
                });
            }
        }
    }
}
