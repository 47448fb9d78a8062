/*
 * Shows the remaining life of the filter and lets the user reset it after confirming a dialog. The
 * robot model's filter value is read as minutes and drawn as hours left out of 150 plus a
 * percentage of 9000 minutes. The reset button only sends a robot command; redrawing waits for an
 * rxResetFilter bus event, whose subscription lives from onCreate to onDestroy.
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

public class FilterSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 150 hours and 9000 minutes are the same span, keeping both figures on one scale.
     */
    private static final int filterHourMax = 150;  //总时间
    private static final int filterMinutesMax = 9000;
    SuperButton resetBtn;
    TextView hour;
    TextView per;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters all rxResetFilter subscribers so no reset event reaches views of a destroyed
        // screen.
        RxBusUtils.get().unregisterAll("rxResetFilter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_set);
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

        rxResetFilter();

        // Assumes a robot model is held; its filter minutes are shown immediately.
        updateShowView(GlobalBean.getInstance().getLRobotModel().filter);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            if (v.getId() == R.id.resetBtn) {
                showSimpleConfirmDialog();
            }
        }

    }

    private void showSimpleConfirmDialog() {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getString(R.string.robot_reset_filter_dialog_title),
                getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    // Sends command 22 to the robot; nothing is redrawn until the bus event
                    // arrives.
                    SendMqttEventBus.robotWithChannel0(22, 0, 1);
                    dialog.dismiss();
                },
                getString(R.string.dialog_cancle),
                (dialog, which) -> dialog.dismiss()
        );
    }

    public void updateShowView(int hourStr) {
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        // Hours left are 150 minus minutes divided by 60, one decimal: 3000 minutes gives 150 - 50
        // = "100.0", 30 gives "149.5".
        String num = df.format(filterHourMax - hourStr/60f);//返回的是String类型

        hour.setText(num);
        // The percentage comes from CalculateUtils.getPercent with the same minutes over 9000,
        // with its percent sign removed so only the number is set.
        per.setText(CalculateUtils.getPercent(hourStr, filterMinutesMax).replace("%",""));
    }

    public void rxResetFilter() {
        RxBusUtils.get().onMainThread("rxResetFilter", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent event) throws Exception {
                // The event payload is ignored; the handler always redraws with the full 9000
                // minutes on the main thread.
                updateShowView(filterMinutesMax);
            }
        });
    }
}
