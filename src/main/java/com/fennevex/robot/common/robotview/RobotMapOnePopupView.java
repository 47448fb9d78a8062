/*
 * Bottom sheet of actions for one saved map, given as a MapBean. Rename opens an input dialog,
 * posts the new name over HTTP and on success broadcasts it on the RxBus. Delete and use each
 * first pass LAlertDialog.beforeOperationRobotSwtchGo. They then build a map command with
 * LMapUtil, wrap it with DataTypeUtils.encapsulationMapAgreementAB, Base64-encode it and send it
 * through SendMqttEventBus on channel 1. The forbidden-zone and area buttons open their activities
 * and are visible only if the caller set isCurrentMap before showing.
 */
package com.fennevex.robot.common.robotview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LActivityUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.activity.RobotSetAreaActivity;
import com.fennevex.robot.activity.RobotSetForbidActivity;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.wigetview.LAlertDialog;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

public class RobotMapOnePopupView extends BottomPopupView implements SuperTextView.OnSuperTextViewClickListener, View.OnClickListener {
    ImageView closePopBtn;
    LinearLayout horizontalMenuLayout;
    XUILinearLayout forbidLayoutBtn;
    XUILinearLayout areaLayoutBtn;
    SuperTextView renameMap;
    SuperTextView deleteMap;
    SuperTextView loadingHome;
    TextView tv_map_name;
    LMapDataModel lMapDataModel;
    LMapDrawModel lMapDrawModel;
    /**
     * Read in beforeShow, so it must be set before the sheet is shown; otherwise the zone and area
     * menu stays hidden.
     */
    public boolean isCurrentMap;
    LRobotDataBean.MapBean mapBean;
    /**
     * Created in the constructor so updateMapName can show it during the rename request; it is
     * dismissed on both success and error.
     */
    MiniLoadingDialog mMiniLoadingDialog;
    /**
     * Optional callback told which map the user chose to use, called just before the use command
     * is sent; when it is null the command is still sent.
     */
    public LCommonLister.listerParams<LRobotDataBean.MapBean> useMapLister;

    public RobotMapOnePopupView(Context context, LRobotDataBean.MapBean mapBean) {
        super(context);
        this.mapBean = mapBean;
        mMiniLoadingDialog = WidgetUtils.getMiniLoadingDialog(getContext());
        mMiniLoadingDialog.updateMessage(ResUtils.getString(com.fennevex.base.R.string.mminiLoading_dialog_loading));
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        horizontalMenuLayout.setVisibility(isCurrentMap ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_mapone_sheet_robot;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        closePopBtn = findViewById(R.id.closePopBtn);
        horizontalMenuLayout = findViewById(R.id.horizontalMenuLayout);
        forbidLayoutBtn = findViewById(R.id.forbidLayoutBtn);
        areaLayoutBtn = findViewById(R.id.areaLayoutBtn);
        renameMap = findViewById(R.id.renameMap);
        deleteMap = findViewById(R.id.deleteMap);
        loadingHome = findViewById(R.id.loadingHome);

        closePopBtn.setOnClickListener(this);
        forbidLayoutBtn.setOnClickListener(this);
        areaLayoutBtn.setOnClickListener(this);
        renameMap.setOnSuperTextViewClickListener(this);
        deleteMap.setOnSuperTextViewClickListener(this);
        loadingHome.setOnSuperTextViewClickListener(this);


        tv_map_name = findViewById(R.id.tv_map_name);
        // The title comes from the MapBean passed to the constructor, so that bean must be
        // non-null by the time onCreate runs.
        tv_map_name.setText(mapBean.fileName);
    }


    @Override
    public void onClick(SuperTextView superTextView) {
        if (ClickUtils.isFastClick()) {
            int id = superTextView.getId();
            if (id == R.id.closePopBtn) {
                dismiss();
            } else if (id == R.id.renameMap) {
                updateMapNameDialog();
            } else if (id == R.id.deleteMap) {
                // If the pre-check returns true, the delete dialog is not opened; this message is
                // passed to LAlertDialog for its prompt.
                boolean shouldReturn = LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(R.string.dialog_content_over_dele_map));
                if (shouldReturn) {
                    return;
                }

                deleteMapDialog();

            } else if (id == R.id.loadingHome) {
                boolean shouldReturn2 = LAlertDialog.beforeOperationRobotSwtchGo(getResources().getString(R.string.dialog_content_over_use_map));
                if (shouldReturn2) {
                    return;
                }
                // The listener runs before useMap, so the caller learns the choice even though no
                // reply to the command is awaited here.
                onUseMapLister(mapBean);
                useMap();
            }
        }
    }

    public void updateMapNameDialog() {
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.set_map_setup_map_name))
                .content("")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getResources().getString(R.string.set_map_edit_map_name_hint), mapBean.fileName, false, (dialog, input) -> {

                })
                .positiveText(getResources().getString(R.string.click_btn_sure))
                .negativeText(getResources().getString(R.string.dialog_cancle))
                .onPositive((dialog, which) -> {
                    // The length check counts Java chars: "Kitchen1" (8) only gets a toast and no
                    // request is sent, while a name of exactly 6 characters is posted.
                    if (dialog.getInputEditText().getText().toString().length() > 6) {
                        LToastUtils.toast(getResources().getString(R.string.toast_set_room_name_max_6_length));
                    } else {
                        updateMapName(mapBean.mapId, dialog.getInputEditText().getText().toString());
                    }
                })
                .cancelable(false)
                .show();

    }

    private void deleteMapDialog() {
        // The sheet closes before the confirmation dialog appears, so cancelling returns to
        // neither.
        dismiss();
        DelMapTipsDialog dialog = new DelMapTipsDialog(getContext());
        dialog.setMessage(getResources().getString(R.string.dialog_content_delete_map));
        dialog.setCancel(getResources().getString(R.string.dialog_cancle), new DelMapTipsDialog.OnCancelListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirm(getResources().getString(R.string.click_btn_sure), new DelMapTipsDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Integer.parseInt throws NumberFormatException if mapId is not a decimal integer,
                // before anything is built or sent.
                int mapId = Integer.parseInt(mapBean.mapId);
                byte[] deleteCmdData = LMapUtil.deleteMapDataByte(mapId);
                // Frames the delete payload with type byte 0x2c, then sends it as Base64 without
                // line breaks, using the arguments 327 and 2 on channel 1.
                deleteCmdData = DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2c, deleteCmdData);
                String sendStr = Base64.encodeToString(deleteCmdData, Base64.NO_WRAP);
                SendMqttEventBus.robotWithChannel1(327, 2, sendStr);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void onUseMapLister(LRobotDataBean.MapBean mapBean) {
        if (useMapLister != null) useMapLister.onCommonLister(mapBean);
    }


    private void useMap() {
        int mapId = Integer.parseInt(mapBean.mapId);
        byte[] useCmdData = LMapUtil.useMapDataByte(mapId);
        // Same framing as delete but with type byte 0x2e, and it is sent with the arguments 329
        // and 2.
        useCmdData = DataTypeUtils.encapsulationMapAgreementAB((byte) 0x2e, useCmdData);
        String sendStr = Base64.encodeToString(useCmdData, Base64.NO_WRAP);
        SendMqttEventBus.robotWithChannel1(329, 2, sendStr);
    }


    public void setCurrentMapModel(LMapDataModel lMapDataModel, LMapDrawModel lMapDrawModel) {
        this.lMapDataModel = lMapDataModel;
        this.lMapDrawModel = lMapDrawModel;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.forbidLayoutBtn) {
                ActivityUtils.startActivity(RobotSetForbidActivity.class);
            } else if (id == R.id.areaLayoutBtn) {
                ActivityUtils.startActivity(RobotSetAreaActivity.class);
            }
            // Runs after either branch and for any other clicked view, which is how the close
            // button dismisses the sheet.
            dismiss();
        }
    }

    public void updateMapName(String mapId, String mapName) {
        // Shown before the request starts; both callbacks below dismiss it.
        mMiniLoadingDialog.show();
        HashMap<String, String> body = new HashMap<>();

        body.put("mapId", mapId);
        body.put("mapName", mapName);
        // Sends mapId and the new mapName as the request body to the map-rename endpoint.
        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/map/updateMapName",
                body,
                true, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The parsed body is not checked before the lines below, so the sheet
                        // closes and the name is broadcast for any response that reaches
                        // onSuccess.
                        JsonOptKey.responseStrToJson(response.body(), true, true);
                        LActivityUtils.mMinLoadingDimiss(mMiniLoadingDialog);
                        RobotMapOnePopupView.this.dismiss();
                        // Subscribers registered under this key receive the new name as the event
                        // payload; the same string is used as both the post tag and the event key.
                        RxBusUtils.get().post("rxBusEventKeyUpdateMapName",new RxEvent("rxBusEventKeyUpdateMapName",mapName));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only the loading dialog is hidden on error; the sheet stays open so the
                        // user can try again.
                        LActivityUtils.mMinLoadingDimiss(mMiniLoadingDialog);
                    }
                });
    }
}
