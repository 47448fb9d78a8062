/*
 * Waits for the phone to join the robot's own Wi-Fi hotspot, then moves on to binding. While the
 * screen is resumed, a countdown checks isConnectRobotHot on every tick. On the first true result
 * it stops the countdown, forwards paramsStr unchanged to BindRobotActivity and closes. The
 * buttons open the system Wi-Fi settings or the hotspot help screen, and the title bar's right
 * action shows a tip dialog.
 */
package com.fennevex.disnetwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.disnetwork.R;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ConnectionRobotWifiActivity extends BaseActivity {
    private Disposable countDownDisposable;

    @Override
    protected void onResume() {
        super.onResume();
        // Checks every 2 seconds over a 30-second countdown; once it ends without a match, polling
        // stops until the next resume.
        countDownDisposable = RxJavaUtils.countDown(30, 2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        if(isConnectRobotHot()){
                            // Disposing before starting BindRobotActivity keeps a later tick from
                            // opening it a second time.
                            dispose();
                            ActivityUtils.startActivity(BindRobotActivity.class,"params",paramsStr);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispose();
    }

    private void dispose(){
        // Guards against both null and an already-disposed handle, since this runs from the tick
        // and again from onPause.
        if(countDownDisposable!=null&&!countDownDisposable.isDisposed()){
            countDownDisposable.dispose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups assume the content view is already set when super.onCreate returns;
        // otherwise they return null and setOnClickListener throws.
        SuperButton gotoConnect =  findViewById(R.id.gotoConnect);
        TextView gotoHelp =  findViewById(R.id.gotoHelp);
        gotoConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        gotoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(HotWifiHelpActivity.class);
            }
        });
        String pageName = LStringUtils.getPackageName();
        // Package names containing the checked string show an extra instruction layout.
        if(pageName.contains("iroom")){
            View topView = findViewById(R.id.detail5Layout);
            topView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void initUI() {
        setContentView(R.layout.activity_connection_robot_wifi);
        titleBar=findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                connectHotWifiTip();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();
        ImageView img = findViewById(R.id.img);
        Glide.with(this).load(R.drawable.disnet_select_wifi).into(img);
        ((TextView)findViewById(R.id.tv_tip)).setText(getResources().getString(
                R.string.current_wifi)+":"+getCurrentSSID()
        );

    }

    @Override
    public void initData() {
    }

    private void connectHotWifiTip(){
        // The tip can only be closed with its button, because cancelable(false) blocks back-press
        // and outside taps.
        new MaterialDialog.Builder(this)
                .cancelable(false) // defaults to true
                .title(getResources().getString(R.string.connect_robot_hot_tip_title))
                .content(getResources().getString(R.string.connect_robot_hot_tip_content))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .show();
    }

}
