/*
 * Shows the remaining days and percentage for the high_polymer counter of the current robot and
 * lets the user reset it. The reset button opens a confirm dialog whose OK sends an MQTT command
 * on channel 0. The view is redrawn with the full-scale value only when the "rxResetHightPolymer"
 * RxBus event arrives.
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

/**
 * 高汞维护
 */
public class HighPolymerSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Day count that updateShowView subtracts the elapsed days from.
     */
    private static final int polymerHourMax = 365;
    /**
     * 365 days in minutes (365 × 1440 = 525600), the denominator for the percentage.
     */
    private static final int polymerMinutesMax = 365 * 1440;

    TextView hour, per;
    SuperButton resetBtn;

    /**
     * The key is cleared with unregisterAll because the subscription returned at registration is
     * not stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //必须先解除
        RxBusUtils.get().unregisterAll("rxResetHightPolymer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_polymer_set);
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

        hour = findViewById(R.id.hour);
        per = findViewById(R.id.per);

        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);


        rxResetHightPolymer();

        // Requires GlobalBean to already hold a robot model; the value is read once here and is
        // not refreshed while the screen stays open.
        updateShowView(GlobalBean.getInstance().getLRobotModel().high_polymer);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.resetBtn) {
            showSimpleConfirmDialog();
        }
    }

    /**
     * 显示确认对话框
     */
    private void showSimpleConfirmDialog() {
        // Confirming only sends the reset command; the displayed values change later, when the
        // reset event arrives.
        DialogLoader.getInstance().showConfirmDialog(getContext(),
                getString(R.string.robot_high_polymer_dialog_title),
                getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    SendMqttEventBus.robotWithChannel0(24, 0, 1);
                    dialog.dismiss();
                }, getString(R.string.dialog_cancle),
                (dialog, which) -> dialog.dismiss());
    }

    /**
     * For high_polymer = 144000 minutes, 144000 / 60 / 24 = 100 days, so "265.0" is shown. The
     * percent text from getPercent(144000, 525600) is shown with its "%" removed.
     */
    public void updateShowView(int high_polymer) {
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        String hourStr = df.format(polymerHourMax - (high_polymer / 60f) / 24f);

        hour.setText(hourStr);
        String str = CalculateUtils.getPercent(high_polymer, polymerMinutesMax);
        per.setText(str.replace("%", ""));
    }

    public void rxResetHightPolymer() {
        RxBusUtils.get().onMainThread("rxResetHightPolymer", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent event) throws Exception {
                // Redraws as if the counter equals polymerMinutesMax: 365 − 365 gives "0.0", and
                // the percent is that of the full value.
                updateShowView(polymerMinutesMax);
            }
        });
    }
}
