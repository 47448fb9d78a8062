/*
 * Help screen for trouble joining the robot's hotspot. Both of its buttons close it and open
 * ChooseRobotActivity, so the user restarts setup from choosing a robot. The View.OnClickListener
 * implementation has an empty body; clicks are handled by the anonymous listeners.
 */
package com.fennevex.disnetwork.activity;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.disnetwork.R;
import com.xuexiang.xutil.app.ActivityUtils;

public class HotWifiHelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initUI() {
        setContentView(R.layout.activity_bhelp);
        titleBar=findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();
        findViewById(R.id.resetRobot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules this screen to close, so the following startActivity
                // still opens the robot chooser.
                finish();
                ActivityUtils.startActivity(ChooseRobotActivity.class);
            }
        });
        findViewById(R.id.suppertInfoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityUtils.startActivity(ChooseRobotActivity.class);
            }
        });

    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }
}
