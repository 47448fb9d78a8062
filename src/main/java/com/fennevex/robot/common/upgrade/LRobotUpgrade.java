/*
 * Runs a robot firmware upgrade from the app side. A server check decides whether to prompt, and a
 * prompt dialog lets the user start the upgrade, which sends an MQTT command. Progress pushes then
 * drive a progress dialog, and a final dialog reports the result and can retry. The methods share
 * checkUpgradesModel, isOnlyMandatory and the two dialog fields. A check with a null callback must
 * have filled checkUpgradesModel before showRobotUpdateDialog or any retry runs. Every dialog is
 * attached to the current activity and is skipped when there is no usable one.
 */
package com.fennevex.robot.common.upgrade;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.R;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LActivityUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.common.mqtt.MQTTRobotUpdateModel;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LRobotUpgrade {
    /**
     * Progress dialog. It is null whenever none is open, and updateRobotUpdateProgress uses that
     * null to decide whether to create one.
     */
    public MaterialDialog robotUpdateMaterialDialog;
    /**
     * Called on every button of the result dialogs in robotUpdateOver, before any retry starts.
     */
    public LCommonLister.listerNoParams listerNoParams;//升级结束后回调
    /**
     * Upgrade prompt, kept so that a new prompt or the progress dialog can close the previous one.
     */
    MaterialDialog robotUpgradeMaterialDialog;
    /**
     * Upgrade info parsed from the last check's "data". Every later step reads firmwareSize,
     * upgradeType, versionNo and updatedLog from here.
     */
    MQTTRobotUpdateModel.CheckUpgradesModel checkUpgradesModel;
    /**
     * When true, versions the user has cancelled are not prompted again, and the no-new-version
     * toast is suppressed.
     */
    boolean isOnlyMandatory;

    //deviceHomeCheckUpgrades 检查机器人升级信息
    public void deviceHomeCheckUpgrades(final boolean isOnlyMandatory, StringCallback stringCallback) {
        // Without a robot model no request is made, and the caller's callback is never invoked.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }
        this.isOnlyMandatory = isOnlyMandatory;
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/upgradeInfo/deviceHomeCheckUpgrades", params,false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A caller-supplied callback receives the raw response instead, so
                // checkUpgradesModel is not updated and no dialog or toast appears.
                if (stringCallback == null) {
                    String result = response.body();
                    JSONObject results = JsonOptKey.responseStrToJson(result, false, false);
                    if (JsonOptKey.isSuccess200(results)) {
                        checkUpgradesModel = new Gson().fromJson(JsonOptKey.getStrKey(results, "data"), MQTTRobotUpdateModel.CheckUpgradesModel.class);
                        if (checkUpgradesModel != null) {
                            // Only status 0 or 3 prompts. Any other status ends silently, without
                            // the no-new-version toast.
                            boolean isShowUpdateDialog = checkUpgradesModel.deviceUpgradeStatus == 0 || checkUpgradesModel.deviceUpgradeStatus == 3;
                            if (isShowUpdateDialog) {
                                showRobotUpdateDialog();
                            }
                        } else {
                            // A success response whose data parses to null is treated as having no
                            // new version.
                            if (!isOnlyMandatory) {
                                LToastUtils.toast(ResUtils.getString(R.string.robot_upgrade_no_new_version));
                            }
                        }
                    }
                } else {
                    stringCallback.onSuccess(response);
                }
            }

            // Errors go only to the base handling; the caller's callback sees successes only.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    //弹出升级提示框-强制升级 & 手动升级
    public void showRobotUpdateDialog() {
        // Both earlier dialogs are closed. The progress field is also nulled so the next progress
        // push builds a fresh one.
        if (robotUpgradeMaterialDialog != null) {
            robotUpgradeMaterialDialog.dismiss();
        }
        if (robotUpdateMaterialDialog != null) {
            robotUpdateMaterialDialog.dismiss();
            robotUpdateMaterialDialog = null;
        }
        Activity activity = FinishActivity.getCurrentAllActivity();
        if (activity == null || !LActivityUtils.isSafeContent(activity)) {
            return;
        }
        // The key joins the prefix and versionNo, so version 5 gives "hasShowUpgradesModel5", the
        // same key the cancel button writes. A manual check (false) ignores the key and prompts
        // again.
        if (isOnlyMandatory) {
            //该版本已被取消过,不再提示
            if (SharedPreferencesUtils.getBoolean(activity, "hasShowUpgradesModel" + checkUpgradesModel.versionNo)) {
                return;
            }
        }
        // Type 2 gets only the upgrade button, and cancelable(false) stops back or outside taps,
        // so the user cannot dismiss it. Other types also get a cancel button.
        if (checkUpgradesModel.upgradeType == 2) {//强制更新
            robotUpgradeMaterialDialog = new MaterialDialog.Builder(activity).cancelable(false)
                    .title(ResUtils.getString(R.string.robot_upgrade_update_material_title))
                    .titleGravity(GravityEnum.CENTER)
                    .content(checkUpgradesModel.updatedLog)
                    .positiveText(ResUtils.getString(R.string.robot_upgrade_now_btn))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            // The progress dialog is created before the command goes out, so the
                            // first progress push finds it, with firmwareSize as the bar maximum.
                            showRobotUpdateProgressDialog(checkUpgradesModel.firmwareSize);
                            //升级机器人指令
                            robotUpdateToMqtt();
                        }
                    }).show();
        } else {
            robotUpgradeMaterialDialog = new MaterialDialog.Builder(activity).cancelable(false)
                    .title(ResUtils.getString(R.string.robot_upgrade_update_material_title))
                    .titleGravity(GravityEnum.CENTER)
                    .content(checkUpgradesModel.updatedLog)
                    .positiveText(ResUtils.getString(R.string.robot_upgrade_now_btn))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            showRobotUpdateProgressDialog(checkUpgradesModel.firmwareSize);
                            //升级机器人指令
                            robotUpdateToMqtt();
                        }
                    })
                    .negativeText(ResUtils.getString(R.string.dialog_cancle))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Remembers that this version was declined, so later mandatory-only
                            // checks skip it.
                            SharedPreferencesUtils.put(activity, "hasShowUpgradesModel" + checkUpgradesModel.versionNo, true);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    //更新中对话框
    private void showRobotUpdateProgressDialog(int allbytescount) {
        //关闭仍在显示的升级提示框
        if (robotUpgradeMaterialDialog != null && robotUpgradeMaterialDialog.isShowing()) {
            robotUpgradeMaterialDialog.dismiss();
        }

        Activity activity = FinishActivity.getCurrentAllActivity();
        if (activity == null || !LActivityUtils.isSafeContent(activity)) {
            return;
        }
        // The new dialog replaces the field even if an older one exists. Callers close that older
        // one first where it matters.
        robotUpdateMaterialDialog = new MaterialDialog.Builder(activity)
                .title(ResUtils.getString(R.string.robot_upgrade_update_material_title))
                .titleGravity(GravityEnum.CENTER)
                .content(ResUtils.getString(R.string.robot_upgrade_update_downing_content))
                .cancelable(false)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, allbytescount, false)
                .show();

    }

    //检查升级包正在路上的指令推送过来时,更新mqtt进度
    public void updateRobotUpdateProgress(MQTTRobotUpdateModel mqttRobotUpdateModel) {
        // msgType is used only to pick the failure text colour below.
        String msgType = mqttRobotUpdateModel.data.msgType;
        // A refusal is acted on only while a progress dialog is open; otherwise the push is
        // ignored.
        if (mqttRobotUpdateModel.data.refused == 1) {//说明机器人不能升级
            if (robotUpdateMaterialDialog != null) {
                robotUpdateMaterialDialog.dismiss();
                robotUpdateMaterialDialog = null;
                Activity activity = FinishActivity.getCurrentAllActivity();
                if (activity == null || !LActivityUtils.isSafeContent(activity)) {
                    return;
                }
                new MaterialDialog.Builder(activity)
                        .title(ResUtils.getString(R.string.robot_upgrade_update_material_fail_title))
                        .titleGravity(GravityEnum.CENTER)
                        .content(mqttRobotUpdateModel.toMsgTypeString())
                        .contentColor(Color.parseColor("0".equals(msgType) ? "#FF4733" : "#99A0AA"))
                        .cancelable(false)
                        .positiveText(ResUtils.getString(R.string.dialog_ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } else {
            if (robotUpdateMaterialDialog != null) {
                // currentSize is set directly as progress. For example, with a maximum of 1000 and
                // currentSize 1000, progress equals the maximum and the text switches to
                // installing.
                robotUpdateMaterialDialog.setProgress(mqttRobotUpdateModel.data.currentSize);
                if (robotUpdateMaterialDialog.getCurrentProgress() == robotUpdateMaterialDialog.getMaxProgress()) {
                    robotUpdateMaterialDialog.setContent(ResUtils.getString(R.string.robot_upgrade_update_down_over_installing_content));
                }
            } else {
                // A push that arrives with no progress dialog creates one sized by the push's
                // totalSize, then replays the same push to set its progress.
                showRobotUpdateProgressDialog(mqttRobotUpdateModel.data.totalSize);
                //没有可用页面时对话框未创建,避免无限递归
                if (robotUpdateMaterialDialog != null) {
                    updateRobotUpdateProgress(mqttRobotUpdateModel);
                }
            }
        }
    }

    //机器人更新完成
    public void robotUpdateOver(MQTTRobotUpdateModel mqttRobotUpdateModel) {
        // The progress dialog always closes, even when no result dialog follows.
        if (robotUpdateMaterialDialog != null) {
            robotUpdateMaterialDialog.dismiss();
            robotUpdateMaterialDialog = null;
        }
        // Without check data the upgrade type is unknown and a retry could not be sized, so
        // nothing is shown and listerNoParams is not called.
        if (checkUpgradesModel == null) {
            return;
        }
        int isUpgradeSuccess = mqttRobotUpdateModel.data.isUpgradeSuccess;
        String titleStr = ResUtils.getString(R.string.robot_upgrade_update_material_title);
        // Only isUpgradeSuccess 1 counts as success. Any other value shows the failure text and a
        // retry button label.
        String contentStr = ResUtils.getString(isUpgradeSuccess == 1 ? R.string.robot_upgrade_update_success : R.string.robot_upgrade_update_fail);
        String btnStr = ResUtils.getString(isUpgradeSuccess == 1 ? R.string.dialog_ok : R.string.dely_reset);

        Activity activity = FinishActivity.getCurrentAllActivity();
        if (activity == null || !LActivityUtils.isSafeContent(activity)) {
            return;
        }
        // Forced upgrades get a single button. On failure that button also restarts the upgrade,
        // so the user cannot leave a forced upgrade failed.
        if (checkUpgradesModel.upgradeType == 2) {//强制更新
            new MaterialDialog.Builder(activity)
                    .title(titleStr)
                    .titleGravity(GravityEnum.CENTER)
                    .content(contentStr)
                    .cancelable(false)
                    .positiveText(btnStr).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    if (listerNoParams != null) {
                        listerNoParams.onCommonLister();
                    }
                    if (isUpgradeSuccess != 1) {
                        retryUpdateRobot();
                    }
                }
            }).show();
        } else {//手动更新
            // A manual success needs only an acknowledgement button.
            if (isUpgradeSuccess == 1) {//更新成功
                new MaterialDialog.Builder(activity)
                        .title(titleStr)
                        .titleGravity(GravityEnum.CENTER)
                        .content(contentStr)
                        .cancelable(false)
                        .positiveText(btnStr)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (listerNoParams != null) {
                                    listerNoParams.onCommonLister();
                                }
                            }
                        }).show();
            } else {//更新失败
                // A manual failure offers retry on the positive button and plain dismissal on the
                // negative one. Both notify listerNoParams.
                new MaterialDialog.Builder(activity).title(titleStr)
                        .titleGravity(GravityEnum.CENTER).content(contentStr)
                        .cancelable(false)
                        .positiveText(btnStr)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (listerNoParams != null) {
                                    listerNoParams.onCommonLister();
                                }
                                // The retry runs after the listener, so the listener sees the end
                                // of the failed attempt before the new one begins.
                                retryUpdateRobot();

                            }
                        }).negativeText(ResUtils.getString(R.string.dialog_cancle))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (listerNoParams != null) {
                                    listerNoParams.onCommonLister();
                                }
                            }
                        }).show();
            }
        }
    }

    //重新升级
    private void retryUpdateRobot() {
        // Reuses firmwareSize from the last check. checkUpgradesModel is non-null here because
        // robotUpdateOver returns early when it is null.
        showRobotUpdateProgressDialog(checkUpgradesModel.firmwareSize);
        //升级机器人指令
        robotUpdateToMqtt();
    }

    private void robotUpdateToMqtt() {
        // Sends the whole upgrade info to the robot through the event bus. The progress and result
        // pushes that follow come back into updateRobotUpdateProgress and robotUpdateOver.
        SendMqttEventBus.robotWithChannel2RobotUpdate(checkUpgradesModel);
    }
}
