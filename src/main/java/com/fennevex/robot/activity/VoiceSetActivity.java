/*
 * Settings screen for the robot's speaker volume and voice language, each change sent to the robot
 * on channel 0 through SendMqttEventBus. The volume slider shows the stored set_voice inverted as
 * 7 minus set_voice and sends the inverse when a drag ends. The language row opens a bottom sheet
 * whose items depend on the app flavor and package name. A pick sends a command, updates the
 * cached language, records that a choice was made and refreshes the row text through
 * setRobotLanguage.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.slider.Slider;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.FlavorsUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.AppUtils;

public class VoiceSetActivity extends BaseActivity implements View.OnClickListener {


    Slider voice_slider; // 音量调节滑块
    SuperTextView changeLanguageVoice;// 头部语言切换文本框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_set);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                VoiceSetActivity.this.finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        initChangeLanguageView();
        setRobotLanguage();
        // 滑块音量设置
        voice_slider = findViewById(R.id.voice_slider);
        // The thumb sits at 7 minus set_voice, e.g. set_voice 2 puts it at 5; the same conversion
        // is undone when sending.
        voice_slider.setValue(7 - GlobalBean.getInstance().getLRobotModel().set_voice);
        voice_slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                /**
                 * 音量设置
                 */
                SendMqttEventBus.robotWithChannel0(103, 1, (int) (7 - slider.getValue()));
            }
        });
    }

    @Override
    public void initUI() {

    }
    /**
     * 头部语言切换文本框
     */
    private void initChangeLanguageView() {
        changeLanguageVoice = findViewById(R.id.changeLanguageVoice);
        changeLanguageVoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Continues only when ClickUtils.isFastClick returns true; otherwise the click is ignored.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.changeLanguageVoice) {//语言切换文本框
            /**
             * 底部展开弹窗
             */
            showSimpleBottomSheetList();
        }
    }

    /**
     * 底部展开弹窗
     */
    private void showSimpleBottomSheetList() {
        String title;
        // Two package name substrings switch the first item to the title_5 label; every other
        // package shows title_1.
        if (AppUtils.getAppInfo().getPackageName().contains("lbiclebo") || AppUtils.getAppInfo().getPackageName().contains("shinilcc")) {
            title = getResources().getString(R.string.robot_set_voice_title_5);
        } else {
            title = getResources().getString(R.string.robot_set_voice_title_1);
        }
        BottomSheet.BottomListSheetBuilder mBuilder =
                new BottomSheet.BottomListSheetBuilder(this)

                        .setTitle(getResources().getString(R.string.robot_set_voice_title))
                        .addItem(title)
                        .addItem(getResources().getString(R.string.robot_set_voice_title_2));// item 1
        // The third item is added only for one exact package name, so in other builds the sheet
        // has two items.
        if ("com.lynkbeyhw.app".equals(AppUtils.getAppInfo().getPackageName())){
            mBuilder.addItem(getResources().getString(R.string.robot_set_voice_title_3));
        }
             mBuilder.setIsCenter(true)
                        // 设置文字的对齐方式为居中对齐
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            // With the Kr flavor, position 0 sends and caches language 3 and
                            // position 1 language 2, and any other position changes nothing but
                            // the flag; otherwise the code is position + 1, e.g. the second item
                            // sends 2.
                            if (FlavorsUtils.INSTANCE.getCurrentFlavor().isKr()){
                                if (position == 0){
                                    SendMqttEventBus.robotWithChannel0(120, 3, 3);
                                    GlobalBean.getInstance().getLRobotModel().setLanguage(3);
                                }
                                if (position==1){
                                    SendMqttEventBus.robotWithChannel0(120, 3, 2);
                                    GlobalBean.getInstance().getLRobotModel().setLanguage(2);
                                }
                            }else {
                                SendMqttEventBus.robotWithChannel0(120, 3, position + 1);
                                GlobalBean.getInstance().getLRobotModel().setLanguage(position + 1);
                            }
                            // Records that a language was picked; for defaultt in the two special
                            // packages, setRobotLanguage then shows the single title_5 label
                            // instead of the combined one.
                            SharedPreferencesUtils.put(VoiceSetActivity.this,"firstVoicePage",true);
                            setRobotLanguage();
                            dialog.dismiss();
                        });
        mBuilder.build().show();

    }

    /**
     * 设置语言菜单文本
     */
    private void setRobotLanguage() {
        // Maps the cached Language to the row's right text; for defaultt the result depends on the
        // package name and the firstVoicePage flag, and any other value falls through to title_4.
        if (GlobalBean.getInstance().getLRobotModel().Language == LRobotModel.LANGUAGE.chinese) {
            changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_1));
        } else if (GlobalBean.getInstance().getLRobotModel().Language == LRobotModel.LANGUAGE.english) {
            changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_2));
        } else if (GlobalBean.getInstance().getLRobotModel().Language == LRobotModel.LANGUAGE.defaultt && (!AppUtils.getAppInfo().getPackageName().contains("lbiclebo") && !AppUtils.getAppInfo().getPackageName().contains("shinilcc"))) {
            changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_3));
        } else if (GlobalBean.getInstance().getLRobotModel().Language == LRobotModel.LANGUAGE.defaultt && (AppUtils.getAppInfo().getPackageName().contains("lbiclebo") || AppUtils.getAppInfo().getPackageName().contains("shinilcc"))) {
            // Until a language is picked, the combined label title_5/title_2 is shown.
            if (!SharedPreferencesUtils.getBoolean(this,"firstVoicePage")){
                changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_5) +"/"+ getResources().getString(R.string.robot_set_voice_title_2));
            }else {
                changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_5));
            }
        } else {
            changeLanguageVoice.setRightString(getResources().getString(R.string.robot_set_voice_title_4));
        }
    }

    @Override
    public void initData() {

    }
}
