/*
 * Holds one robot device's identity, live state and settings as public mutable fields. Its int
 * setters turn numeric codes from the device into enum values, and setStatus and setFault also
 * look up localized text through ResUtils. Most setters switch on a fixed set of codes and leave
 * the field unchanged for any other code, so a field keeps its initializer default until a known
 * code arrives. The getNewCache* getters read the two cached map beans and return "" instead of
 * null. above140 and isSupportScan derive capability flags from the version string, a stored "env"
 * preference, productId and the functions list.
 */
package com.fennevex.robot.bean;

import android.text.TextUtils;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 机器人数据模型
 */
public class LRobotModel {
    /**
     * 设备id
     */
    public int deviceId;

    public String aliIotId;

    /**
     * Parsed by above140 after all dots are removed, so only its digits matter, for example
     * "1.4.3" is read as 143.
     */
    public String versionNo;

    public int isSharedDevice;

    public String mapId;

    public String deviceName;
    /**
     * 设备品牌
     */

    public String deviceBrand;

    public String deviceModel;

    /**
     * Compared as a string against "4" and "5" by isSupportScan when the stored environment is
     * "old".
     */
    public String productId;

    public String productKey;
    /**
     * 产品图片地址
     */

    public String proImageUrl;
    /**
     * MAC地址
     */

    public String deviceMac;
    /**
     * 序列号
     */

    public String deviceSn;


    public int isOffLine;


    public boolean isHaveVideoPwd;
    public boolean isOpenVideoPwd;
    public String time_zone;
    /**
     * Stays null until setRequest receives 0, 1 or 2, so getRequest can return null.
     */
    public REQUEST request;
    public enum REQUEST {
        get_map,
        get_path,
        get_both,
    }


    //机器人运动类型
    public MODE mode=MODE.standby;

    /**
     * setModel maps codes with an explicit switch, not by ordinal, so reordering these constants
     * does not change which code selects which mode.
     */
    public enum MODE{
        smart,
        chargego,
        zone_clean,
        pose_clean,
        part_clean,
        select_room,
        fast_map,
        standby,
    }

    /**
     * Codes 0 to 7 map in declaration order, for example 6 gives fast_map. Any other code, such as
     * 8 or -1, keeps the previous mode, which starts as standby.
     */
    public void setModel(int model) {
        switch (model) {
            case 0:
                mode = MODE.smart;
                break;
            case 1:
                mode = MODE.chargego;
                break;
            case 2:
                mode = MODE.zone_clean;
                break;
            case 3:
                mode = MODE.pose_clean;
                break;
            case 4:
                mode = MODE.part_clean;
                break;
            case 5:
                mode = MODE.select_room;
                break;
            case 6:
                mode = MODE.fast_map;
                break;
            case 7:
                mode = MODE.standby;
                break;
        }
    }

    //机器人状态
    public STATUS status=STATUS.standby;
    /**
     * Starts empty and is written only by setStatus. An unknown status code resets it to "".
     */
    public String statusString="";
    /**
     * setStatus sets this to true only for codes 1, 2, 3, 4, 11 and 12, and to false for the other
     * known codes. An unknown code leaves it unchanged.
     */
    public boolean isCleaning;

    /**
     * setStatus assigns these by explicit case. The declaration order happens to follow codes 0 to
     * 23, but nothing depends on ordinal().
     */
    public enum STATUS{
        standby,
        smart,
        zone_clean,
        part_clean,
        cleaning,
        paused,
        goto_pos,
        pos_arrived,
        pos_unarrive,
        goto_charge,
        sleep,
        select_room,
        border_cleaning,
        fast_map,
        drag_clean ,
        drag_air_dry,
        con_dust,
        add_water,
        drag_clean_finish,
        drag_air_dry_finish,
        con_dust_finish,
        add_water_finish,
        goto_drag_clean,
        fault_warning,

    }
    /**
     * 版本号去掉"."后不小于143时返回true
     */
    public boolean above140(){
        // A null or empty version string counts as below the threshold.
        if(TextUtils.isEmpty(versionNo)){
            return false;
        }
        boolean above = false;
        try {
            // Removes every dot and parses the digits that remain. "1.4.3" becomes 143 and returns
            // true, "1.4.2" becomes 142 and returns false, and "2.0.0" becomes 200 and returns
            // true. Any text that is not all digits after the dots go throws, the exception is
            // swallowed, and the result stays false.
            int i = Integer.valueOf(versionNo.replace(".", ""));
            if(i>=143){
                above = true;
            }
        } catch (Exception e) {
        }
        return above;
    }
    /**
     * Not read or written by any method in this class.
     */
    public boolean pause;
    //充电状态
    public CHARGESTATUS chargeStatus=CHARGESTATUS.chargeing;
    /**
     * Starts as chargeing. setChargeStatus maps 0, 1 and 2 onto these in order.
     */
    public enum CHARGESTATUS{
    chargeing,
    charge_done,
    except_charge

}
    //基站状态
    public STATIONSTATUS StationStatus=STATIONSTATUS.decontamination_finnish;
    /**
     * Starts as decontamination_finnish until setStationStatus receives a known code.
     */
    public enum STATIONSTATUS{
        decontaminationing,
        decontamination_finnish
}

    /**
     * 0 selects decontaminationing and 1 selects decontamination_finnish. Any other value keeps
     * the current StationStatus.
     */
    public void setStationStatus(int stationStatus) {
        switch (stationStatus) {
            case 0:
                StationStatus = STATIONSTATUS.decontaminationing;
                break;
            case 1:
                StationStatus = STATIONSTATUS.decontamination_finnish;
                break;
        }
    }

    //语言
    public LANGUAGE Language=LANGUAGE.chinese;
    /**
     * Starts as chinese. setLanguage codes begin at 1, not 0.
     */
    public enum LANGUAGE{
        chinese,
        english,
        defaultt,
        other
    }

    /**
     * Codes 1 to 4 map in declaration order. 0 and every other value leave Language unchanged.
     */
    public void setLanguage(int language) {
        switch (language) {
            case 1:
                Language = LANGUAGE.chinese;
                break;
            case 2:
                Language = LANGUAGE.english;
                break;
            case 3:
                Language = LANGUAGE.defaultt;
                break;
            case 4:
                Language = LANGUAGE.other;
                break;
        }
    }

    //清扫模式
    public CLEARMODEL clearmodel=CLEARMODEL.sweepDragTogether;
    /**
     * Defaults to sweepDragTogether, which getClearmodelString shows as the robot_clear_model_3
     * text.
     */
    public enum CLEARMODEL{
        sweep,
        drag,
        sweepAfterDrag,
        sweepDragTogether
    }

    /**
     * Codes 1 to 4 map in declaration order, for example 3 gives sweepAfterDrag. Other codes,
     * including 0, keep the current mode.
     */
    public void setClearmodel(int model) {
        switch (model) {
            case 1:
                clearmodel = CLEARMODEL.sweep;
                break;
            case 2:
                clearmodel = CLEARMODEL.drag;
                break;
            case 3:
                clearmodel = CLEARMODEL.sweepAfterDrag;
                break;
            case 4:
                clearmodel = CLEARMODEL.sweepDragTogether;
                break;
        }
    }

    public CLEARMODEL getClearmodel() {
        return clearmodel;
    }

    /**
     * Returns the cached map bean's mapId, or "" when the bean is null or the id is empty, so
     * callers can compare the result without a null check.
     */
    public String getNewCacheMapBeanMapId() {
        if(newCacheMapBean!=null&&!StringUtils.isEmpty(newCacheMapBean.mapId)){
            return newCacheMapBean.mapId;
        }
        return "";
    }
    /**
     * Uses the same null and empty guard as the map id getter and reads saveType from
     * newCacheMapBean.
     */
    public String getNewCacheMapBeanSaveType() {
        if(newCacheMapBean!=null&&!StringUtils.isEmpty(newCacheMapBean.saveType)){
            return newCacheMapBean.saveType;
        }
        return "";
    }
    /**
     * Returns isCanceled as the string held by the bean, not as a boolean, and returns "" when it
     * is absent.
     */
    public String getNewCacheMapBeanIsCanceled() {
        if(newCacheMapBean!=null&&!StringUtils.isEmpty(newCacheMapBean.isCanceled)){
            return newCacheMapBean.isCanceled;
        }
        return "";
    }
    /**
     * Reads the Base64 payload of the cached map bean, not the path bean.
     */
    public String getNewCacheMapBeanFileBase64() {
        if(newCacheMapBean!=null&&!StringUtils.isEmpty(newCacheMapBean.fileBase64)){
            return newCacheMapBean.fileBase64;
        }
        return "";
    }

    /**
     * Reads newCachePathBean instead. Both path and map payloads are held in the same
     * LRobotDataBean.MapBean type.
     */
    public String getNewCachePathBeanFileBase64() {
        if(newCachePathBean!=null&&!StringUtils.isEmpty(newCachePathBean.fileBase64)){
            return newCachePathBean.fileBase64;
        }
        return "";
    }


    /**
     * Looks the label up through ResUtils on every call, so it follows the current locale.
     * clearmodel must be non-null here, because switching on a null enum throws
     * NullPointerException. The "" initializer is returned only if a new constant is added without
     * a case.
     */
    public String getClearmodelString() {
        String s="";
        switch (clearmodel) {
            case sweep:
                s= ResUtils.getString(R.string.robot_clear_model_0);
                break;
            case drag:
                s=ResUtils.getString(R.string.robot_clear_model_1);
                break;
            case sweepAfterDrag:
                s=ResUtils.getString(R.string.robot_clear_model_2);
                break;
            case sweepDragTogether:
                s=ResUtils.getString(R.string.robot_clear_model_3);
                break;
        }
        return s;
    }
    /**
     * Describes one capability entry in the functions list. In this class only functionIdentifier
     * is read, by isSupportScan.
     */
    public static class Function {
        public String functionId;
        public String functionIdentifier;
        public String functionName;
        public String functionRemark;
        public String dataType;
        public String dataTransType;
        public String functionAttr;


    }

    //清扫电机转速等级
    public SUCTION suction=SUCTION.low;
    /**
     * Starts as low. setSuction maps 0 to 3 onto these in order.
     */
    public enum SUCTION{
        low,
        middle,
        high,
        max
    }

    /**
     * Codes 0 to 3 map in declaration order, for example 2 gives high. Other codes keep the
     * current level.
     */
    public void setSuction(int level) {
        switch (level) {
            case 0:
                suction = SUCTION.low;
                break;
            case 1:
                suction = SUCTION.middle;
                break;
            case 2:
                suction = SUCTION.high;
                break;
            case 3:
                suction = SUCTION.max;
                break;
        }
    }

    public SUCTION getSuction() {
        return suction;
    }

    //水箱水位等级
    public CISTERN cistern=CISTERN.low;
    /**
     * Starts as low. Unlike SUCTION it has no max level, so setCistern accepts only 0 to 2.
     */
    public enum CISTERN{
        low,
        middle,
        high,
    }

    /**
     * Code 3 or any value outside 0 to 2 leaves cistern unchanged.
     */
    public void setCistern(int level) {
        switch (level) {
            case 0:
                cistern = CISTERN.low;
                break;
            case 1:
                cistern = CISTERN.middle;
                break;
            case 2:
                cistern = CISTERN.high;
                break;
        }
    }

    public CISTERN getCistern() {
        return cistern;
    }

    //机器人运动方向控制
    public DIRECTION_CONTROL direction_control=DIRECTION_CONTROL.stop;
    /**
     * Starts as stop. setDirection_control maps 0 to 3 onto these in order.
     */
    public enum DIRECTION_CONTROL{
        foward,
        turn_left,
        turn_right,
        stop,

    }

    /**
     * 3 maps to stop. Out-of-range codes keep the last direction, so they do not stop motion in
     * this model.
     */
    public void setDirection_control(int direction) {
        switch (direction) {
            case 0:
                direction_control = DIRECTION_CONTROL.foward;
                break;
            case 1:
                direction_control = DIRECTION_CONTROL.turn_left;
                break;
            case 2:
                direction_control = DIRECTION_CONTROL.turn_right;
                break;
            case 3:
                direction_control = DIRECTION_CONTROL.stop;
                break;
        }
    }

    public DIRECTION_CONTROL getDirection_control() {
        return direction_control;
    }

    /**
     * May be null, and isSupportScan treats null the same as an empty list.
     */
    public List<Function> functions;

    /**
     * The stored "env" preference, which defaults to "new" when unset, selects one of two rules.
     * When it is "old", only productId decides: any value other than "4" or "5", null included,
     * returns true. Otherwise the result is true only if some Function in functions has the
     * identifier "vedio_butler".
     */
    public boolean isSupportScan(){
        boolean isScan=false;
        // Reads through XUI.getContext(), so XUI must be initialized before this is called.
        boolean isOld = SharedPreferencesUtils.getString(XUI.getContext(), "env", "new").equals("old");
        if(isOld){
            if(!"4".equals(productId)&&!"5".equals(productId)){
                return true;
            }
            return false;
        }else{

            if(functions!=null) {
                // Stops at the first matching entry, so duplicate identifiers do not change the
                // result.
                for (int i = 0; i < functions.size(); i++) {
                    if ("vedio_butler".equals(functions.get(i).functionIdentifier)) {
                        isScan = true;
                        break;
                    }

                }
            }
            return isScan;

        }
    }

    //机器人故障
    public int fault;
    /**
     * null until setFault runs. After that it is "" for code 0 and for any code without a string
     * resource case.
     */
    public String faultString;
    /**
     * Stores the raw code first, so fault always holds the reported value even when no text
     * matches. For example, setFault(95) gives the robot_fault_95 text, while setFault(12) sets
     * fault to 12 and faultString to "".
     */
    public void setFault(int fault) {
        this.fault = fault;

        // Each case is independent and ends in break, so the order of the cases does not matter.
        // The resource name always ends in the same number as the code.
        switch (fault) {
            case 0:
                faultString="";
                break;
            case 95:
                faultString= ResUtils.getString(R.string.robot_fault_95);
                break;
            case 98:
                faultString=ResUtils.getString(R.string.robot_fault_98);
                break;
            case 13:
                faultString=ResUtils.getString(R.string.robot_fault_13);
                break;
            case 29:
                faultString=ResUtils.getString(R.string.robot_fault_29);
                break;

            case 97:
                faultString=ResUtils.getString(R.string.robot_fault_97);

                break;

            case 86:
                faultString=ResUtils.getString(R.string.robot_fault_86);
                break;
            case 88:
                faultString=ResUtils.getString(R.string.robot_fault_88);
                break;
            case 90:
                faultString=ResUtils.getString(R.string.robot_fault_90);
                break;

            case 92:
                faultString=ResUtils.getString(R.string.robot_fault_92);

                break;
            case 94:
                faultString=ResUtils.getString(R.string.robot_fault_94);

                break;
            case 38:
                faultString=ResUtils.getString(R.string.robot_fault_38);

                break;
            case 40:
                faultString=ResUtils.getString(R.string.robot_fault_40);

                break;
            case 44:
                faultString=ResUtils.getString(R.string.robot_fault_44);

                break;
            case 45:
                faultString=ResUtils.getString(R.string.robot_fault_45);

                break;
            case 30:
                faultString=ResUtils.getString(R.string.robot_fault_30);

                break;
            case 34:
                faultString=ResUtils.getString(R.string.robot_fault_34);

                break;
            case 35:
                faultString=ResUtils.getString(R.string.robot_fault_35);

                break;
            case 36:
                faultString=ResUtils.getString(R.string.robot_fault_36);

                break;
            case 37:
                faultString=ResUtils.getString(R.string.robot_fault_37);

                break;
            case 47:
                faultString=ResUtils.getString(R.string.robot_fault_47);

                break;
            case 33:
                faultString=ResUtils.getString(R.string.robot_fault_33);

                break;
            case 96:
                faultString=ResUtils.getString(R.string.robot_fault_96);

                break;
            case 31:
                faultString=ResUtils.getString(R.string.robot_fault_31);

                break;
            case 32:
                faultString=ResUtils.getString(R.string.robot_fault_32);

                break;
            case 41:
                faultString=ResUtils.getString(R.string.robot_fault_41);

                break;
            case 43:
                faultString=ResUtils.getString(R.string.robot_fault_43);

                break;
            case 46:
                faultString=ResUtils.getString(R.string.robot_fault_46);

                break;
            case 48:
                faultString=ResUtils.getString(R.string.robot_fault_48);

                break;
            case 91:
                faultString=ResUtils.getString(R.string.robot_fault_91);

                break;
            case 39:
                faultString=ResUtils.getString(R.string.robot_fault_39);

                break;
            case 87:
                faultString=ResUtils.getString(R.string.robot_fault_87);

                break;
            case 89:
                faultString=ResUtils.getString(R.string.robot_fault_89);

                break;
            case 42:
                faultString=ResUtils.getString(R.string.robot_fault_42);

                break;
            case 99:
                faultString=ResUtils.getString(R.string.robot_fault_99);

                break;
            case 100:
                faultString=ResUtils.getString(R.string.robot_fault_100);

                break;
            case 111:
                faultString=ResUtils.getString(R.string.robot_fault_111);

                break;
            case 15:
                faultString=ResUtils.getString(R.string.robot_fault_15);

                break;
            case 24:
                faultString=ResUtils.getString(R.string.robot_fault_24);

                break;
            case 25:
                faultString=ResUtils.getString(R.string.robot_fault_25);

                break;
            case 120:
                faultString=ResUtils.getString(R.string.robot_fault_120);

                break;
            case 163:
                faultString=ResUtils.getString(R.string.robot_fault_163);

                break;
            default:
                faultString="";
        }

    }

    /**
     * Returns null until setRequest has received a known code.
     */
    public REQUEST getRequest() {
        return request;
    }

    /**
     * The parameter is named status but writes only request. Codes 0, 1 and 2 give get_map,
     * get_path and get_both, and other codes keep the previous value.
     */
    public void setRequest(int status) {
        switch (status) {
            case 0:
                request = REQUEST.get_map;
                break;
            case 1:
                request = REQUEST.get_path;
                break;
            case 2:
                request = REQUEST.get_both;
                break;
        }
    }

    /**
     * 电量
     * 剩余电量
     */

    public String battery;
    public int residual_electricity;

    /**
     * topic
     */
    public String issueTopic;
    public String reportTopic;
    public String realTimeTopic;
    public String upgradeTopic;

    /**
     * 设备状态
     */

    public String deviceStatus;

    //机器人
    public boolean camera_switch;
    public boolean child_lock;
    public int auto_dust;
    public int auto_dry;
    public boolean ambient_light;
    public boolean reset_map;
    public boolean reset_filter;


    /**
     * robot_statue
     */

    public void setStatus(int status) {
        // Each known code from 0 to 23 sets status, the matching robot_status_<code> text and
        // isCleaning together. An unknown code clears only statusString, so status and isCleaning
        // keep their earlier values while the label goes blank.
        switch (status) {
            case 0:
                this.status = STATUS.standby;
                statusString=ResUtils.getString(R.string.robot_status_0);
                isCleaning=false;
                break;
            case 1:
                this.status = STATUS.smart;
                statusString=ResUtils.getString(R.string.robot_status_1);
                isCleaning=true;
                break;
            // Zone, part, smart, generic, select-room and border cleaning are the only states
            // flagged as cleaning. Paused, mop washing and drying, dust and water station states,
            // and fault_warning all set isCleaning to false.
            case 2:
                this.status = STATUS.zone_clean;
                statusString=ResUtils.getString(R.string.robot_status_2);
                isCleaning=true;
                break;
            case 3:
                this.status = STATUS.part_clean;
                statusString=ResUtils.getString(R.string.robot_status_3);
                isCleaning=true;
                break;
            case 4:
                this.status = STATUS.cleaning;
                statusString=ResUtils.getString(R.string.robot_status_4);
                isCleaning=true;
                break;
            case 5:
                this.status = STATUS.paused;
                statusString=ResUtils.getString(R.string.robot_status_5);
                isCleaning=false;
                break;
            case 6:
                this.status = STATUS.goto_pos;
                statusString=ResUtils.getString(R.string.robot_status_6);
                isCleaning=false;
                break;
            case 7:
                this.status = STATUS.pos_arrived;
                statusString=ResUtils.getString(R.string.robot_status_7);
                isCleaning=false;
                break;
            case 8:
                this.status = STATUS.pos_unarrive;
                statusString=ResUtils.getString(R.string.robot_status_8);
                isCleaning=false;
                break;
            case 9:
                this.status = STATUS.goto_charge;
                statusString=ResUtils.getString(R.string.robot_status_9);
                isCleaning=false;
                break;
            case 10:
                this.status = STATUS.sleep;
                statusString=ResUtils.getString(R.string.robot_status_10);
                isCleaning=false;
                break;
            case 11:
                this.status = STATUS.select_room;
                statusString=ResUtils.getString(R.string.robot_status_11);
                isCleaning=true;
                break;
            case 12:
                this.status = STATUS.border_cleaning;
                statusString=ResUtils.getString(R.string.robot_status_12);
                isCleaning=true;
                break;
            case 13:
                this.status = STATUS.fast_map;
                statusString=ResUtils.getString(R.string.robot_status_13);
                isCleaning=false;
                break;
            case 14:
                this.status = STATUS.drag_clean;
                statusString=ResUtils.getString(R.string.robot_status_14);
                isCleaning=false;
                break;
            case 15:
                this.status = STATUS.drag_air_dry;
                statusString=ResUtils.getString(R.string.robot_status_15);
                isCleaning=false;
                break;
            case 16:
                this.status = STATUS.con_dust;
                statusString=ResUtils.getString(R.string.robot_status_16);
                isCleaning=false;
                break;
            case 17:
                this.status = STATUS.add_water;
                statusString=ResUtils.getString(R.string.robot_status_17);
                isCleaning=false;
                break;
            case 18:
                this.status = STATUS.drag_clean_finish;
                statusString=ResUtils.getString(R.string.robot_status_18);
                isCleaning=false;
                break;
            case 19:
                this.status = STATUS.drag_air_dry_finish;
                statusString=ResUtils.getString(R.string.robot_status_19);
                isCleaning=false;
                break;
            case 20:
                this.status = STATUS.con_dust_finish;
                statusString=ResUtils.getString(R.string.robot_status_20);
                isCleaning=false;
                break;
            case 21:
                this.status = STATUS.add_water_finish;
                statusString=ResUtils.getString(R.string.robot_status_21);
                isCleaning=false;
                break;
            case 22:
                this.status = STATUS.goto_drag_clean;
                statusString=ResUtils.getString(R.string.robot_status_22);
                isCleaning=false;
                break;
            case 23:
                this.status = STATUS.fault_warning;
                statusString=ResUtils.getString(R.string.robot_status_23);
                isCleaning=false;
                break;
            default:
                statusString="";
                break;
        }
    }


    /**
     * robot_charged_statue
     */
    public void setChargeStatus(int charge_status){
        // 0, 1 and 2 give chargeing, charge_done and except_charge. Any other code keeps the
        // current chargeStatus.
        switch (charge_status){
            case 0:
                chargeStatus= CHARGESTATUS.chargeing;
            break;
            case 1:
                chargeStatus= CHARGESTATUS.charge_done;
                break;
            case 2:
                chargeStatus= CHARGESTATUS.except_charge;
                break;

        }

    }



    public boolean switch_go;


    public int clean_time_mode;
    public int clean_mode;
    public int fine_clean;


    public int obstacle_avoid;
    public int edge_clean;
    public boolean switch_charge;


    public int set_voice;

    public int clean_dust_mode;
    public int clean_mop_mode;
    public int roll_brush;
    public int filter;
    public int edge_brush;
    public int high_polymer;
    public int dry_time;
    public boolean reset_edge_brush;
    public boolean reset_high_polymer;
    public boolean reset_roll_brush;


    public int clean_time;

    public boolean break_clean;


    public int clean_robot;

    public int stop_clean_robot;
    //地毯加强模式
    public int carpet_press;
    //忽略地毯
    public int carpet_ignore;

    /**
     * 勿扰模式
     */
    public boolean no_disturb_mode_switch; //勿扰模式开关
    public String no_disturb_time;  //勿扰模式时间
    public String no_disturb_stime; //勿扰模式开始时间
    public String no_disturb_etime; //勿扰模式结束时间

    public int clean_area;

    /**
     * Raw map and path bytes. No method in this class reads or fills them.
     */
    public byte[] mapDataByte;
    public byte[] pathDataByte;


    public String dragBase64;
    public String vWallBase64;
    public String forbidBase64;
    public String areaBase64;

    /**
     * Starts as an empty list, so it is non-null unless another class assigns null to it.
     */
    public List<LRobotDataBean.MapBean> mapDataList = new ArrayList<>();

    public boolean seek;

    //缓存的地图与路径数据
    public LRobotDataBean.MapBean newCacheMapBean;
    /**
     * Read by getNewCachePathBeanFileBase64, while newCacheMapBean above feeds the other
     * getNewCache* getters. Either bean may be null, which those getters handle by returning "".
     */
    public LRobotDataBean.MapBean newCachePathBean;


}
