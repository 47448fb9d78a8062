/*
 * Second step of adding a robot: the user ticks a checkbox to confirm preparation, which enables
 * the next button, and next routes to either the Wi-Fi connection screen or the QR-code connection
 * screen. The route depends on whether the inherited paramsJson has a non-empty QRCodeJsonStr, and
 * paramsStr is passed on unchanged.
 */
package com.fennevex.disnetwork.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.disnetwork.R;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

public class AddRobotPrepareActivity extends BaseActivity implements View.OnClickListener {

    private SmoothCheckBox checkBox;
    private Button checkLayoutBtn;
    private SuperButton nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initUI() {

        setContentView(R.layout.activity_add_robot_prepare);
        //设置BaseTopBar
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

        });
        //关联title_bar
        ImmersionBar.with(this).titleBar(titleBar).init();

        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);

        checkLayoutBtn = findViewById(R.id.checkLayoutBtn);
        checkLayoutBtn.setOnClickListener(this);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Acts only when isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.checkbox || id == R.id.checkLayoutBtn) {
                // The button is set from the negated current state before the box flips, so both
                // end up equal: an unchecked box gives setEnabled(true) and then becomes checked.
                // Swapping these two lines would leave them opposite.
                nextBtn.setEnabled(!checkBox.isChecked());
                checkBox.setChecked(!checkBox.isChecked(), true);
            } else if (id == R.id.nextBtn) {
                // An empty QRCodeJsonStr leads to ConnectionRobotWifiActivity, any other value to
                // ConnectionByQRCodeActivity.
                if (TextUtils.isEmpty(JsonOptKey.getStrKey(paramsJson, "QRCodeJsonStr"))) {
                    ActivityUtils.startActivity(ConnectionRobotWifiActivity.class, "params", paramsStr);
                } else {
                    ActivityUtils.startActivity(ConnectionByQRCodeActivity.class, "params", paramsStr);
                }

            }
        }
    }
}
