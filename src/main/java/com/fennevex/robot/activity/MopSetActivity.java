/*
 * Shows the mop settings layout with a back-only title bar and an immersive status bar styled
 * around it.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.robot.R;

/**
 * 抹布设置界面
 */
public class MopSetActivity extends BaseActivity {

    /**
     * Adds nothing to the base teardown; there is no subscription here to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mop);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // The title bar passed to ImmersionBar gets padding so it sits below the status bar.
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }
}
