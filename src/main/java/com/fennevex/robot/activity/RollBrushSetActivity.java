/*
 * Shows roll brush wear from the robot model's remaining minutes and lets the user reset it after
 * a confirmation. updateShowView turns the remaining minutes into elapsed hours out of 300 and a
 * remaining percentage of 18000 minutes. Confirming the reset only sends an MQTT command. The
 * numbers change only when an "rxResetRollBrush" RxBus event arrives, which redraws them as for a
 * new brush.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.CalculateUtils;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;

public class RollBrushSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two limits describe the same life, 300 hours × 60 = 18000 minutes, and must be changed
     * together.
     */
    private static final int rollHourMax = 300;
    private static final int rollMinutesMax = 18000;

    TextView hour;

    TextView per;

    SuperButton resetBtn;

    @Override
    public void initData() {

    }

    @Override
    public void initUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the subscription made in rxResetRollBrush so that later events do not reach this
        // destroyed screen.
        RxBusUtils
                .get()
                .unregisterAll("rxResetRollBrush");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_brush);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {

                RollBrushSetActivity.this.finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        hour = findViewById(R.id.hour);
        per = findViewById(R.id.per);

        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);

        rxResetRollBrush();

        // The initial values come from the shared model's current roll_brush minutes.
        updateShowView(GlobalBean.getInstance().getLRobotModel().roll_brush);
    }

    @Override
    public void onClick(View view) {

        if (!ClickUtils.isFastClick()) {
            return;
        }


        if (view.getId() == R.id.resetBtn) {
            showSimpleConfirmDialog();
        }
    }

    private void showSimpleConfirmDialog() {

        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getString(R.string.robot_roll_brush_dialog_title),
                getString(R.string.click_btn_sure),
                (dialog, witch) -> {

                    // The displayed values are left unchanged here and wait for the reset event.
                    SendMqttEventBus.robotWithChannel0(20, 0, 1);
                    dialog.dismiss();
                },
                getString(R.string.dialog_cancle),
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    public void updateShowView(int remMinutes) {

        // Example: 6000 remaining minutes is 100 hours, so the view shows 300 − 100 = 200.0 hours
        // used.
        float v = rollHourMax - (remMinutes / 60f);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        hour.setText(decimalFormat.format(v));

        // The percent sign is stripped, and the layout is left to present the unit.
        String s = CalculateUtils.getPercent(remMinutes, rollMinutesMax).replace("%", "");
        per.setText(s);
    }

    public void rxResetRollBrush() {
        RxBusUtils
                .get()
                .onMainThread("rxResetRollBrush", new Consumer<RxEvent>() {
                    @Override
                    public void accept(RxEvent rxEvent) throws Exception {
                        // After a reset the view shows 0.0 hours used and the full 18000 minutes
                        // remaining.
                        updateShowView(rollMinutesMax);
                    }
                });
    }
}
