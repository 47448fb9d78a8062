/*
 * Static helpers that show dialogs on the top activity about map saving and mode switching.
 * cleanOverSaveMapAlertDialog offers to save the map and keeps that dialog in a static field.
 * saveMapResult later toasts the reply and closes it, while declining posts a cancel request to
 * the server. The two beforeOperationRobotSwtchGo variants ask the user to end a running mode
 * first, and they publish switch-go false when the user confirms.
 */
package com.fennevex.robot.common.wigetview;

import android.app.Activity;
import android.widget.Toast;

import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LRobotUtil;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.HashMap;

public class LAlertDialog{

    /**
     * Holds the save-map dialog from when it is shown until saveMapResult clears it. Null means no
     * save request is awaiting a reply. The cancel button dismisses without clearing it.
     */
    public  static MaterialDialog cleanOverSaveMapDialog = null;

    public static void cleanOverSaveMapAlertDialog(String floor){

        Activity activity = FinishActivity.getCurrentNativeActivity();

        // With no top activity or no robot model, nothing is shown.
        if (activity == null || GlobalBean.getInstance().getLRobotModel() == null )
            return;

        // Only floor "1" shows the dialog; any other value does nothing. floor must not be null,
        // because equals is called on it.
        if (floor.equals("1")) {

            //避免重复弹窗
            if ((cleanOverSaveMapDialog != null && !cleanOverSaveMapDialog.isShowing()) || cleanOverSaveMapDialog == null) {
                // A new dialog is built only when none is held or the held one is no longer
                // showing, so repeated calls while it is visible do not stack dialogs.
                cleanOverSaveMapDialog = new MaterialDialog.Builder(activity)
                        .cancelable(false)
                        .title(ResUtils.getString(R.string.dialog_title_tip))
                        .content(ResUtils.getString(R.string.dialog_content_clear_over_save_map))
                        .positiveText(ResUtils.getString(R.string.click_btn_save))
                        .negativeText(ResUtils.getString(R.string.dialog_cancle))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Saving only publishes the request. The field keeps the dialog so
                                // that saveMapResult can react to the robot's reply.
                                LRobotUtil.publishMqttWithSaveMap();
                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelSaveMapFlag();
                        dialog.dismiss();
                    }
                }).show();
            }

        }

    }
    public static void saveMapResult(String result){

        // A reply with no held dialog, such as after cancel or before any prompt, is ignored.
        if (cleanOverSaveMapDialog == null)
            return;
        // String.valueOf turns a null result into "null", which matches no branch and only
        // dismisses. On "0", four or more saved maps give the save_map_3 long toast, while fewer
        // give save_map_0. For example, mapDataList size 4 with "0" shows save_map_3.
        if (String.valueOf(result).equals("0")){
            int flodCount = GlobalBean.getInstance().getLRobotModel().mapDataList.size();
            if (flodCount >= 4){
                LToastUtils.toast(ResUtils.getString(R.string.toast_operation_save_map_3), Toast.LENGTH_LONG);
            }else {
                LToastUtils.toast(ResUtils.getString(R.string.toast_operation_save_map_0));
            }
        }else if (String.valueOf(result).equals("1")){
            LToastUtils.toast(ResUtils.getString(R.string.toast_operation_save_map_1));
        }else if (String.valueOf(result).equals("2")){
            LToastUtils.toast(ResUtils.getString(R.string.toast_operation_save_map_3), Toast.LENGTH_LONG);
        }
        // A failing dismiss is ignored. The field is cleared only when dismiss returns normally.
        try {
            cleanOverSaveMapDialog.dismiss();
            cleanOverSaveMapDialog = null;
        }catch (Exception e){}

    }

    public static void cancelSaveMapFlag() {

        // Posts the device MAC to the cancel endpoint without a callback, so the outcome is never
        // observed here.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceMac", GlobalBean.getInstance().getLRobotModel().deviceMac);

        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/map/cancelLayer", hashMap, false, null);
    }

    /**
     * 操作切换前提示 结束中模式，然后切换模式
     */
    public static boolean beforeOperationRobotSwtchGo(String cancelModelString) {

        //取最上层的activity界面
        Activity activity = FinishActivity.getCurrentNativeActivity();

        // Returns false without a dialog when there is no activity, no robot model, or the mode is
        // standby, so the caller may proceed directly. Once the dialog is shown it returns true,
        // whatever the user later picks.
        if (activity == null || GlobalBean.getInstance().getLRobotModel() == null ||
                GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby)
            return false;
        new MaterialDialog.Builder(activity)
                .cancelable(false)
                .content(cancelModelString)
                .positiveText(ResUtils.getString(R.string.click_btn_sure))
                .negativeText(ResUtils.getString(R.string.dialog_cancle))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        LRobotUtil.publishMqttWithSwitchGo(false);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
        return true;
    }
    /**
     * Callback form of the check above. It sends 0 when the caller may proceed at once, and sends
     * 1 on confirm, before switch-go false is published. Cancel sends nothing. onlisterOneParams
     * must not be null.
     */
    public static void beforeOperationRobotSwtchGo(String cancelModelString, LCommonLister.listerOneParams onlisterOneParams) {

        Activity activity = FinishActivity.getCurrentNativeActivity();
        if (activity == null){
            // A missing activity is treated like standby, so the caller proceeds instead of being
            // blocked.
            onlisterOneParams.onCommonLister(0);
            return;
        }
        if (GlobalBean.getInstance().getLRobotModel() == null ||
                GlobalBean.getInstance().getLRobotModel().mode == LRobotModel.MODE.standby) {
            onlisterOneParams.onCommonLister(0);
            return;
        }
        new MaterialDialog.Builder(activity)
                .cancelable(false)
                .content(cancelModelString)
                .positiveText(ResUtils.getString(R.string.click_btn_sure))
                .negativeText(ResUtils.getString(R.string.dialog_cancle))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onlisterOneParams.onCommonLister(1);
                        LRobotUtil.publishMqttWithSwitchGo(false);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }



}
