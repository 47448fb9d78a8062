/*
 * First step of adding a robot. It reads the params JSON from the intent, picks a plain or
 * QR-flavored layout and hint animation depending on whether a QRCodeJsonStr entry is present, and
 * requires a confirmation checkbox before moving on. The next button forwards the same params
 * string unchanged to AddRobotPrepareActivity.
 */
package com.fennevex.disnetwork.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.StringUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.disnetwork.R;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRobotOnDeviceActivity extends BaseActivity implements View.OnClickListener {

    private SmoothCheckBox checkBox;
    private SuperButton nextBtn;
    private LinearLayout checkLayoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {

        // paramsStr and paramsJson are inherited fields; a parse failure is only logged, so
        // paramsJson keeps whatever value it already had.
        paramsStr = getIntent().getStringExtra("params");
        if (!StringUtils.isEmpty(paramsStr)) {
            try {
                paramsJson = new JSONObject(paramsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or absent QRCodeJsonStr selects the default layout; any non-empty value selects
        // the QR layout, which must also contain every id looked up below.
        if (TextUtils.isEmpty(JsonOptKey.getStrKey(paramsJson, "QRCodeJsonStr"))) {
            setContentView(R.layout.activity_add_robot_on_device);
            Glide.with(getContext()).load(R.drawable.power_robot_hint_gif).into((ImageView) findViewById(R.id.iv));
        } else {
            setContentView(R.layout.activity_add_robot_on_device_qr);
            Glide.with(getContext()).load(R.drawable.power_robot_camera_hint_gif).into((ImageView) findViewById(R.id.iv));
        }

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
        // nextBtn is bound further down, but this listener only fires on a later check change, by
        // which time it is set; the button's enabled state then follows the box.
        checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                nextBtn.setEnabled(checkBox.isChecked());
            }
        });

        checkLayoutBtn = findViewById(R.id.ll_switch);
        checkLayoutBtn.setOnClickListener(this);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ClickUtils.isFastClick() returns true; tapping the row
        // toggles the box, which in turn updates nextBtn through the listener above.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.ll_switch) {
                checkBox.setChecked(!checkBox.isChecked(), true);
            } else if (id == R.id.nextBtn) {
                ActivityUtils.startActivity(AddRobotPrepareActivity.class, "params", paramsStr);
            }
        }
    }
}
