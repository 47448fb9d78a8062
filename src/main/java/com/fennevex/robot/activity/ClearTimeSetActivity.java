/*
 * Edits one timed-cleaning schedule for the robot held by GlobalBean: its start time, how often it
 * repeats, and whether it cleans the whole area or chosen rooms. All edits go into one
 * ClearTimeModel, which is parsed from the launch parameters in onCreate and then changed by the
 * time picker, the repeat bottom sheet, the weekday dialog and the room-selection result. Work
 * mode "0" means whole-area cleaning and "5" means room cleaning; setGlobal and setRoom restyle
 * the two choice panels to match. The title bar's right button sends the model to the create
 * endpoint when it has no id and to the update endpoint otherwise, and the screen closes only
 * after a successful reply.
 */
package com.fennevex.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.ClearTimeModel;
import com.fennevex.robot.bean.GlobalBean;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearTimeSetActivity extends BaseActivity {
    private SuperTextView superTextViewTime;
    private SuperTextView superTextViewRate;
    /**
     * Built on first use in showTimePicker and reused afterwards, so its initial date is taken
     * from openTime only once.
     */
    private TimePickerView mTimePicker;

    private LinearLayout llRoom;
    private LinearLayout llGlobal;

    private ImageView ivRoom;
    private ImageView ivGlobal;

    private TextView tvRoomTitle;
    private TextView tvRoomDetail;
    private TextView tvGlobal;

    /**
     * Holds every field this screen edits or sends. Its codes are strings: workMode "0" or "5",
     * and repeatRate "1", "2" or "3".
     */
    private ClearTimeModel clearTimeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below must already be bound when super.onCreate returns, because nothing
        // in this class calls initUI directly.
        super.onCreate(savedInstanceState);
        // Gson returns null for a null or empty parameter string, which sends control into the
        // defaults branch.
        clearTimeModel = new Gson().fromJson(paramsStr, ClearTimeModel.class);
        // A new schedule starts as whole-area mode with repeatRate "1". Neither setGlobal nor
        // setTextValue runs here, so the panels keep the layout's initial look.
        if (clearTimeModel == null) {
            clearTimeModel = new ClearTimeModel();
            clearTimeModel.workMode = "0";
            clearTimeModel.repeatRate = "1";
        }else{
            // The stored rooms arrive as a JSON string and are parsed into Room objects. The
            // result is kept only in room mode, which makes roomList non-null only if that string
            // held a list.
            List<ClearTimeModel.Room> rooms = new Gson().fromJson(clearTimeModel.rooms, new TypeToken<List<ClearTimeModel.Room>>() {}.getType());
            if ("5".equals(clearTimeModel.workMode)) {
                clearTimeModel.roomList = rooms;
                setRoom();
            } else {
                setGlobal();
            }
            // Fills the time and repeat rows from the parsed model. This is only needed for an
            // existing schedule.
            setTextValue();
        }
        Log.i("ClearTimeSetActivity", "clearTimeModel=" + new Gson().toJson(clearTimeModel));
        superTextViewTime.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView view) {
                showTimePicker();
            }
        });
        superTextViewRate.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView view) {
                showSimpleBottomSheetList();
            }
        });
        llGlobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps when whole-area mode is already selected, so the room list is not
                // cleared for nothing.
                if ("0".equals(clearTimeModel.workMode)) {
                    return;
                }
                clearTimeModel.workMode = "0";
                // Drops the chosen rooms so that a later save in mode "0" does not carry stale
                // room data.
                clearTimeModel.roomList = null;
                setGlobal();
            }
        });
        llRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClearTimeSetActivity.this, ClearTimeSetAreaActivity.class);
                // The area screen receives the whole current model as JSON under "params", the
                // same key the shared paramsStr appears to come from.
                String paserIntentFlag = new Gson().toJson(clearTimeModel);
                intent.putExtra("params", paserIntentFlag);
                ActivityUtils.startActivityForResult(ClearTimeSetActivity.this, intent, 2001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2001 with the custom result code 200 counts as a confirmed room choice. Any
        // other result leaves the mode and rooms unchanged.
        if (requestCode == 2001 && resultCode == 200) {
            String rooms = data.getStringExtra("rooms");
            List<ClearTimeModel.Room> roomArrayList = new Gson().fromJson(rooms, new TypeToken<ArrayList<ClearTimeModel.Room>>() {}.getType());
            // Switching to room mode happens only here, after rooms and a mapId have come back.
            // This keeps mode "5" paired with a room list for the save request.
            clearTimeModel.workMode = "5";
            clearTimeModel.mapId = data.getStringExtra("mapId");
            clearTimeModel.roomList = roomArrayList;
            setRoom();
        }
    }

    /**
     * Highlights the whole-area panel and resets the room panel, including replacing its detail
     * text with the no-room message.
     */
    private void setGlobal() {

        llGlobal.setBackgroundResource(R.drawable.shape_blue_round_5);
        ivGlobal.setVisibility(View.VISIBLE);
        tvGlobal.setTextColor(getResources().getColor(R.color.mainThemeColor));

        llRoom.setBackgroundResource(R.drawable.shape_grey_round_5);
        ivRoom.setVisibility(View.INVISIBLE);
        tvRoomDetail.setText(getResources().getString(R.string.common_no_room));
        tvRoomDetail.setTextColor(getResources().getColor(R.color.color888));
        tvRoomTitle.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Mirror of setGlobal, except that it leaves tvRoomDetail's text as it is and only recolours
     * it.
     */
    private void setRoom() {

        llGlobal.setBackgroundResource(R.drawable.shape_grey_round_5);
        ivGlobal.setVisibility(View.INVISIBLE);
        tvGlobal.setTextColor(getResources().getColor(R.color.black));

        llRoom.setBackgroundResource(R.drawable.shape_blue_round_5);
        ivRoom.setVisibility(View.VISIBLE);

        tvRoomDetail.setTextColor(getResources().getColor(R.color.mainThemeColor));
        tvRoomTitle.setTextColor(getResources().getColor(R.color.mainThemeColor));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_clear_time_set);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // An empty id marks a schedule that has not been saved yet, so it is created;
                // otherwise the existing one is updated by id.
                if (StringUtils.isEmpty(clearTimeModel.id)) {
                    timerClean();
                } else {
                    updateClean(clearTimeModel.id);
                }
            }
        });
        // Pads the title bar for the status bar so the immersive layout does not draw under it.
        ImmersionBar.with(this).titleBar(titleBar).init();

        superTextViewTime = findViewById(R.id.superTextViewTime);
        superTextViewRate = findViewById(R.id.superTextViewRate);

        llRoom = findViewById(R.id.ll_room);
        llGlobal = findViewById(R.id.ll_global);

        ivRoom = findViewById(R.id.iv_room);
        ivGlobal = findViewById(R.id.iv_global);

        tvRoomTitle = findViewById(R.id.tv_room_title);
        tvRoomDetail = findViewById(R.id.tv_room_detail);
        tvGlobal = findViewById(R.id.tv_global);
    }

    private void setTextValue() {
        superTextViewTime.setLeftBottomString(StringUtils.getString(clearTimeModel.openTime));
        // repeatRate "1" and "2" map to fixed strings, and "3" shows the weekdays in rateValue.
        // Any other value, including null read as empty, shows an empty label.
        String rateStr = StringUtils.getString(clearTimeModel.repeatRate).equals("1") ? getResources().getString(R.string.robot_clear_time_repeatrate_1) :
                StringUtils.getString(clearTimeModel.repeatRate).equals("2") ? getResources().getString(R.string.robot_clear_time_repeatrate_2) :
                        StringUtils.getString(clearTimeModel.repeatRate).equals("3") ? String.valueOf(LStringUtils.weakArrToChineseStr(StringUtils.getString(clearTimeModel.rateValue))) : "";
        superTextViewRate.setLeftBottomString(rateStr);
    }

    private void showTimePicker() {
        // The initial time comes from openTime, parsed with the same HHmm format used when a time
        // is chosen; without one it uses the current time.
        if (mTimePicker == null) {
            Calendar mCalendar = Calendar.getInstance();
            if (clearTimeModel != null && !StringUtils.isEmpty(clearTimeModel.openTime)) {
                mCalendar.setTime(DateUtils.string2Date(clearTimeModel.openTime, DateUtils.HHmm.get()));
            } else {
                mCalendar.setTime(DateUtils.getNowDate());
            }
            mTimePicker = new TimePickerBuilder(getContext(), (date, v) -> {//选中事件回调
                clearTimeModel.openTime = DateUtils.date2String(date, DateUtils.HHmm.get());
                setTextValue();
            })
                    .setTimeSelectChangeListener(date -> {
                    })// 选中项发生变化时回调
                    .setType(false, false, false, true, true, false)// 只显示时、分
                    .setTitleText(getResources().getString(R.string.common_open_time))
                    .setLabel("", "", "", getResources().getString(R.string.hour), getResources().getString(R.string.min), "")// 时、分显示标签
                    .setCancelText(getResources().getString(R.string.dialog_cancle))//取消按钮文字
                    .setSubmitText(getResources().getString(R.string.click_btn_confirm))//确认按钮文字
                    .setDate(mCalendar)
                    .build();
        }
        // Recomputed on every show, this lifts the picker above the navigation bar by that bar's
        // height.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mTimePicker.getDialogContainerLayout().getLayoutParams();
        mLayoutParams.bottomMargin = ImmersionBar.getNavigationBarHeight(this);
        mTimePicker.show();
    }

    private void showSimpleBottomSheetList() {
        new BottomSheet.BottomListSheetBuilder(this)
                .setTitle(getResources().getString(R.string.common_repeat))
                .addItem(getResources().getString(R.string.robot_clear_time_repeatrate_1))
                .addItem(getResources().getString(R.string.robot_clear_time_repeatrate_2))
                .addItem(getResources().getString(R.string.common_customize))
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // Sheet positions 0 and 1 map to repeatRate "1" and "2". Position 2 opens the
                    // weekday picker, which sets repeatRate "3" and rateValue once confirmed.
                    if (position == 2) {
                        showWeekDialog();
                    } else {
                        // Position 0 gives "1" and position 1 gives "2". rateValue is left
                        // untouched, but setTextValue ignores it for these rates.
                        clearTimeModel.repeatRate = String.valueOf(position + 1);
                        setTextValue();
                    }
                    // The sheet closes in every case. For position 2 the weekday dialog has
                    // already been opened as a separate window.
                    dialog.dismiss();
                })
                .build().show();
    }

    private void showWeekDialog() {
        // With no stored rateValue the dialog opens with nothing preselected.
        String[] strWeakArr = new String[]{};
        if (clearTimeModel != null && !StringUtils.isEmpty(clearTimeModel.rateValue)) {
            strWeakArr = clearTimeModel.rateValue.split(",");
        }
        Integer[] integers = new Integer[strWeakArr.length];
        for (int i = 0; i < strWeakArr.length; i++) {
            // Day 7 is stored as 7 but sits at index 0 of the week array; other entries are used
            // directly as indices. For example, "1,3,7" preselects indices 1, 3 and 0, and every
            // such entry must parse as an integer.
            if (strWeakArr[i].equals("7")) {
                integers[i] = 0;
            } else {
                integers[i] = Integer.parseInt(strWeakArr[i]);
            }
        }
        new MaterialDialog.Builder(getContext()).title(getResources().getString(R.string.common_customize)).items(R.array.chinese_week_string_array).itemsCallbackMultiChoice(integers, (dialog, which, text) -> {
            // Reverse mapping: selected indices 0 and 2 become 7 and 2, so rateValue becomes "7,2"
            // joined in the order the dialog reports them.
            Integer[] charSore = new Integer[which.length];
            for (int i = 0; i < which.length; i++) {
                if (which[i] == 0) {
                    charSore[i] = 7;
                } else {
                    charSore[i] = which[i];
                }
            }
            String[] weekIntArr = new String[charSore.length];
            for (int i = 0; i < charSore.length; i++) {
                weekIntArr[i] = String.valueOf(charSore[i]);
            }
            clearTimeModel.rateValue = LStringUtils.List2String(weekIntArr, ",");
            // The custom rate is set even when no day is selected. Returning true accepts the
            // selection.
            clearTimeModel.repeatRate = "3";
            setTextValue();
            return true;
        }).positiveText(getResources().getString(R.string.click_btn_sure)).negativeText(getResources().getString(R.string.dialog_cancle)).show();
    }

    public void timerClean() {
        // Without a current robot model the save button does nothing, and no loading dialog or
        // message appears.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }
        // Every path after this point must reach mMinLoadingDimiss in a callback, or the loading
        // dialog stays on screen.
        mMiniLoadingDialog.show();
        JSONObject subparams = new JSONObject();
        try {
            subparams.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
            subparams.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
            // org.json drops a key whose value is null, so an unset openTime or rateValue is left
            // out of the body instead of being sent as null.
            subparams.put("openTime", clearTimeModel.openTime);
            subparams.put("repeatRate", clearTimeModel.repeatRate);
            subparams.put("rateValue", clearTimeModel.rateValue);
            subparams.put("workMode", clearTimeModel.workMode);
            // Room mode adds mapId and one object per room with its id and cleaning settings,
            // which requires roomList to be non-null here.
            if (clearTimeModel.workMode.equals("5")) {
                subparams.put("mapId", clearTimeModel.mapId);
                List<ClearTimeModel.Room> list = clearTimeModel.roomList;
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject sub = new JSONObject();
                    sub.put("roomId", list.get(i).roomId);
                    sub.put("cleanSuction", list.get(i).cleanSuction);
                    sub.put("cleanCistern", list.get(i).cleanCistern);
                    sub.put("cleanMode", list.get(i).cleanMode);
                    jsonArray.put(sub);
                }
                subparams.put("rooms", jsonArray);
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so the request is never sent.
            throw new RuntimeException(e);
        }
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/timerClean", subparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                // Closes the screen only on a success reply. Otherwise the user stays on it with
                // their edits intact.
                if (isSuccess200(jsonObject)) {
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a failed request only the loading dialog is dismissed, and the screen stays
                // open for another try.
                mMinLoadingDimiss();
            }
        });
    }

    public void updateClean(String id) {
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }
        mMiniLoadingDialog.show();
        JSONObject subparams = new JSONObject();
        try {
            // Same body as timerClean plus the schedule id, which selects the record to overwrite.
            subparams.put("id", id);
            subparams.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
            subparams.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
            subparams.put("openTime", clearTimeModel.openTime);
            subparams.put("repeatRate", clearTimeModel.repeatRate);
            subparams.put("rateValue", clearTimeModel.rateValue);
            subparams.put("workMode", clearTimeModel.workMode);
            if ("5".equals(clearTimeModel.workMode)) {
                subparams.put("mapId", clearTimeModel.mapId);
                List<ClearTimeModel.Room> list = clearTimeModel.roomList;
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject sub = new JSONObject();
                    sub.put("roomId", list.get(i).roomId);
                    sub.put("cleanSuction", list.get(i).cleanSuction);
                    sub.put("cleanCistern", list.get(i).cleanCistern);
                    sub.put("cleanMode", list.get(i).cleanMode);
                    jsonArray.put(sub);
                }
                subparams.put("rooms", jsonArray);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The callbacks behave exactly like those in timerClean: dismiss the loader, and finish
        // only on success.
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/updateClean", subparams, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), true, true);
                if (isSuccess200(jsonObject)) {
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }
}
